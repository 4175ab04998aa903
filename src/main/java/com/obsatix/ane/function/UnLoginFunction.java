/*
 * Opens the SDK login flow and, on success, sends the openid, timestamp and sign to ActionScript
 * as XML in a "login_result" event. The call returns null right away. Errors from the SDK or the
 * serializer are only logged, so ActionScript gets no event when login fails.
 */
package com.obsatix.ane.function;

import android.util.Log;
import android.util.Xml;

import cn.cw.unionsdk.open.UnionLogin;
import cn.cw.unionsdk.open.UnionLoginListener;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class UnLoginFunction implements FREFunction {

	/**
	 * Kept so that the listener, which runs after call has returned, dispatches on the same
	 * context; each new call overwrites it.
	 */
	private FREContext fcontext;

	@Override
	public FREObject call(FREContext context, FREObject[] arg1) {
		FREObject freResult = null;
		Log.i("test", "---------login------------");
		fcontext = context;
		// Depends on unionSdk having been set by an earlier UnInit call.
		UnInitFunction.unionSdk.login(context.getActivity(),new UnionLoginListener(){
			@Override
		public void onSuccess(UnionLogin login) {
				Log.i("test", "login="+login.toString());
				try {
					//创建对象
					XmlSerializer xml = Xml.newSerializer();
						StringWriter writer = new StringWriter();  
					xml.setOutput(writer);
							
							//设置开头和结尾
					xml.startDocument("utf-8", null);
								
					xml.startTag("", "root");
									
					xml.startTag("", "Openid");
								
					xml.text(login.getOpenid());
								
					xml.endTag("", "Openid");
					xml.startTag("", "Timestamp");
					// The timestamp is written as its String.valueOf text.
					xml.text(String.valueOf(login.getTimestamp()));
					xml.endTag("", "Timestamp");
					xml.startTag("", "Sign");
					xml.text(login.getSign());
					xml.endTag("", "Sign");
								
					xml.endTag("", "root");
									
					xml.endDocument();
								
					// Payload shape:
					// <root><Openid>…</Openid><Timestamp>…</Timestamp><Sign>…</Sign></root>.
					// UnUserInfoFunction sends the same shape under the same event name.
					fcontext.dispatchStatusEventAsync("login_result",writer.toString());
								
				} catch (Exception e) {
						Log.e("test", "Exception="+e.getMessage());
				}
			}
			@Override
		public void onError(int code, String msg) {
					Log.e("test", "onError  msg="+msg);
		}
	});
		Log.i("test", "---------login  over ------------");
		return freResult;
	}
}
