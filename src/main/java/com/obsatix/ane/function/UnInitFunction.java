/*
 * Chooses one SDK implementation by name, starts it with IDs from ActionScript, and reports
 * success back as an XML status event. call stores the context and the chosen SDK in static fields
 * that the other function classes read, so it has to run before any of them. A modal loading
 * dialog stays on screen until the SDK's init listener fires. The call itself returns null at
 * once, and the outcome arrives later as an "init_result" event.
 */
package com.obsatix.ane.function;

import android.app.ProgressDialog;
import android.util.Log;
import android.util.Xml;

import cn.cw.unionsdk.open.InitInfo;
import cn.cw.unionsdk.open.UnionAnzhiSdk;
import cn.cw.unionsdk.open.UnionCwSdk;
import cn.cw.unionsdk.open.UnionDorrevikSdk;
import cn.cw.unionsdk.open.UnionGfanSdk;
import cn.cw.unionsdk.open.UnionInitListener;
import cn.cw.unionsdk.open.UnionPpsSdk;
import cn.cw.unionsdk.open.UnionSdk;
import cn.cw.unionsdk.open.UnionWdjSdk;
import cn.cw.unionsdk.open.UnionYyhSdk;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class UnInitFunction implements FREFunction{
	
	/**
	 * Overwritten on every call; showLoading takes the dialog's activity from it.
	 */
	public static FREContext fcontext;
	/**
	 * Read by every other function class. If the name passed to init matches no SDK, it keeps its
	 * previous value, which is null on first use.
	 */
	public static UnionSdk unionSdk;
	/**
	 * Non-null only while a loading dialog is open; hideLoading dismisses it and clears this
	 * field.
	 */
	private ProgressDialog progressDialog;
	int cod;
	@Override
	public FREObject call(final FREContext context, FREObject[] arg1) {
		FREObject freResult = null;
		fcontext = context;
		Log.i("test","---------init------------");
            try{
    			// arg1[4] picks the SDK. arg1[0..3] fill InitInfo, in order, as app id, sign key,
    			// integer debug mode and packet id.
    			init(arg1[4].getAsString());
    			InitInfo initInfo = new InitInfo();
    			initInfo.setAppId(arg1[0].getAsString());
    			initInfo.setSignKey(arg1[1].getAsString());
    			initInfo.setDebugMode(arg1[2].getAsInt());
    			initInfo.setPacketid(arg1[3].getAsString());
    			Log.i("test", "code = "+cod);
    			Log.i("test","---------init---  in ---------");
    			// With no SDK chosen, the method returns before any dialog is shown, so no
    			// init_result event will follow.
    			if (unionSdk == null) return freResult;
    			showLoading("数据初始化中...");
    			unionSdk.init(context.getActivity(), initInfo, new UnionInitListener(){
    				@Override
    				public void callback(int code, String msg) {
    					hideLoading();
    					// Only code 100 produces an event. Any other code just closes the dialog,
    					// and ActionScript hears nothing.
    					switch (code) {
    					case 100:
    						// 通知游戏，SDK初始化已完成
    						
    							//创建对象
    							XmlSerializer xml = Xml.newSerializer();
    								StringWriter writer;
									writer = new StringWriter();
    							try {
									xml.setOutput(writer);
									 //设置开头和结尾
	    								xml.startDocument("utf-8", null);
	    								
	    								xml.startTag("", "root");
	    									
		    								xml.startTag("", "initresult");
		    								
		    								xml.text("initresult");
		    								
		    								xml.endTag("", "initresult");
		    								
	    								xml.endTag("", "root");
	    									
    								//结束xml文件     
    								xml.endDocument();
    								// The payload is
    								// <root><initresult>initresult</initresult></root> with a
    								// UTF-8 declaration. Its text is fixed, so the event name
    								// alone carries the result.
    								context.dispatchStatusEventAsync("init_result", writer.toString());	
    								} catch (IllegalArgumentException e){
    									e.printStackTrace();
    								} catch (IllegalStateException e) {
    									e.printStackTrace();
    								} catch (IOException e) {
    									e.printStackTrace();
    								}
    						
    						break;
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
			
    		Log.i("test","---------init over------------");
    		
    		
    		return freResult;
	}
	
	
	
	/**
	 * Names are matched exactly and case-sensitively: "wdj" selects UnionWdjSdk, while "WDJ"
	 * leaves unionSdk unchanged.
	 */
	private void init(String sdk) {
		if(sdk.equals("cw"))unionSdk = UnionCwSdk.getInstance();
		else if(sdk.equals("wdj"))unionSdk = UnionWdjSdk.getInstance();
		else if(sdk.equals("gfan"))unionSdk = UnionGfanSdk.getInstance();
		else if(sdk.equals("anzhi"))unionSdk = UnionAnzhiSdk.getInstance();
		else if(sdk.equals("dorrevik"))unionSdk = UnionDorrevikSdk.getInstance();
		else if(sdk.equals("pps"))unionSdk = UnionPpsSdk.getInstance();
		else if(sdk.equals("yyh"))unionSdk = UnionYyhSdk.getInstance();
		
	}

	/**
	 * hideLoading runs first so that only one dialog is kept open. A null or empty message falls
	 * back to a default text. The dialog is indeterminate and cannot be cancelled, so it stays
	 * until the init callback hides it.
	 */
	protected void showLoading(String message) {
		hideLoading();
		progressDialog = new ProgressDialog(fcontext.getActivity());
		if (message == null || "".equals(message)) {
			message = "正在处理...";
		}
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	protected void hideLoading() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
