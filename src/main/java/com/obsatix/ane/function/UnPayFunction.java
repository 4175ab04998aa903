/*
 * Starts an SDK payment from five ActionScript arguments and reports the outcome later as a
 * "pay_result" XML event that holds the SDK's code and message. Unlike init, every callback code
 * is forwarded, so ActionScript must use the code to tell success from failure. The call itself
 * always returns null.
 */
package com.obsatix.ane.function;

import android.util.Log;
import android.util.Xml;

import cn.cw.unionsdk.open.PayInfo;
import cn.cw.unionsdk.open.UnionPayListener;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class UnPayFunction implements FREFunction {

	@Override
	public FREObject call(final FREContext context, FREObject[] arg1) {
		FREObject freResult = null;
		Log.i("test", "---------Pay------------");
			try {
				// arg1[0] converts to an int and arg1[1..4] to strings, passed to PayInfo in that
				// order. If a conversion fails, the exception is printed and pay is never called,
				// so no event follows.
				PayInfo payInfo = new PayInfo(arg1[0].getAsInt(),arg1[1].getAsString(),arg1[2].getAsString(),arg1[3].getAsString(),arg1[4].getAsString());
				UnInitFunction.unionSdk.pay(context.getActivity(), payInfo,  new UnionPayListener(){
						@Override
						public void callback(int code, String msg){
							Log.i("pay", "code="+code + " msg="+msg);
							try{
								//创建对象
								XmlSerializer xml = Xml.newSerializer();
								StringWriter writer = new StringWriter();  
								xml.setOutput(writer);
							//设置开头和结尾
								xml.startDocument("utf-8", null);
							
								xml.startTag("", "root");
								
								xml.startTag("", "code");
								
								xml.text(code + "");
								
								xml.endTag("", "code");
								
								xml.startTag("", "msg");
								
								// Payload shape: <root><code>…</code><msg>…</msg></root>, with the
								// code written as decimal text. If serializing fails, the
								// exception is printed and the event is dropped.
								xml.text(msg);
								
								xml.endTag("", "msg");
								
								xml.endTag("", "root");
								
								xml.endDocument();
								
								context.dispatchStatusEventAsync("pay_result", writer.toString());
							} catch (Exception e) {
			                    e.printStackTrace();
			                }
						}
					});
			} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (FRETypeMismatchException e) {
			e.printStackTrace();
		} catch (FREInvalidObjectException e) {
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		
		Log.i("test", "---------Pay over ------------");
		return freResult;
	}
}
