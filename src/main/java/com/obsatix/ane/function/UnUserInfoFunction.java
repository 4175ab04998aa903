/*
 * Opens the SDK's own user platform screen when the chosen SDK has one, and passes what happens
 * there on to ActionScript. A login on the platform is sent as a "login_result" event with the
 * same XML shape that UnLoginFunction uses. Any callback from the platform is sent as
 * "logout_result". When the SDK has no platform, the call does nothing, and in every case it
 * returns null right away.
 */
package com.obsatix.ane.function;

import android.util.Log;
import android.util.Xml;

import cn.cw.unionsdk.open.UnionLogin;
import cn.cw.unionsdk.open.UnionPlatformListener;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class UnUserInfoFunction implements FREFunction{

	/**
	 * Stored so that both listener methods, which run after call has returned, dispatch on this
	 * context; each new call overwrites it.
	 */
	private FREContext fcontext;

	@Override
	public FREObject call(FREContext context, FREObject[] arg1) {
		FREObject freResult = null;
		Log.i("test", "---------UserInfo------------");
		fcontext = context;
    	// enterPlatform is reached only when isHasPlatform returns true. unionSdk must already
    	// have been set by UnInit.
    	if (UnInitFunction.unionSdk.isHasPlatform()) {
    		UnInitFunction.unionSdk.enterPlatform(context.getActivity(), new UnionPlatformListener() {
	              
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
    								xml.text(String.valueOf(login.getTimestamp()));
    								xml.endTag("", "Timestamp");
    								xml.startTag("", "Sign");
    								xml.text(login.getSign());
    								xml.endTag("", "Sign");
    											
    								xml.endTag("", "root");
    												
    								xml.endDocument();
    											
    								// This uses the same event name as UnLoginFunction, so one
    								// ActionScript handler can serve both login paths.
    								fcontext.dispatchStatusEventAsync("login_result",writer.toString());
    											
    							} catch (Exception e) {
    									Log.e("test", "Exception="+e.getMessage());
    							}
                  }  
                  @Override
                  public void callback(int code,String msg) {
        	            		   // Every code that reaches this callback is treated as a logout.
        	            		   // The code and msg are only logged, and the payload carries the
        	            		   // fixed text logout inside <root><logout>.
        	            		   Log.e("test", "logout  code="+code+" , msg = "+msg);
        	            		   try {
      	  							//创建对象
      								XmlSerializer xml = Xml.newSerializer();
          						      StringWriter writer = new StringWriter();  
      								xml.setOutput(writer);
      										
      										//设置开头和结尾
      								xml.startDocument("utf-8", null);
      											
      								xml.startTag("", "root");
      												
      								xml.startTag("", "logout");
      											
      								xml.text("logout");
      								xml.endTag("", "logout");
      								xml.endTag("", "root");   								
      								xml.endDocument();									
      								// ActionScript gets no code or message with this event, only
      								// its name.
      								fcontext.dispatchStatusEventAsync("logout_result",writer.toString());
      											
      							} catch (Exception e) {
      									Log.e("test", "Exception="+e.getMessage());
      							}
                  }  
          });  
	         
    	}
		Log.i("test", "---------UserInfo  over ------------");
		return freResult;
	}

}
