/*
 * Sends a username and password as a form POST to the registration endpoint and reports the
 * outcome to the callback given at construction. A body that parses as JSON goes to
 * dealRegisterResult. A body that is not JSON, or a failed request, goes to dealRequestError.
 */
package com.ixlero.sdk.services;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixlero.sdk.listener.PPSHttpResultCallBack;
import com.ixlero.sdk.util.PublicDefine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册服务类
 * 
 * 
 */
public class RegisterService {

	/**
	 * May be null; every use checks it first.
	 */
	private PPSHttpResultCallBack callBack;
	
	public RegisterService(PPSHttpResultCallBack callback) {
		this.callBack = callback;
	}
	
	/**
	 * 用户注册
	 * @param username 用户名
	 * @param password 密码
	 */
	public void register(String username, String password) {
		// Null or empty credentials return without a request or any callback, so the caller hears
		// nothing.
		if (username == null || "".equals(username) || password == null || "".equals(password)) {
			return;
		}
		postRegister(username, password);
	}
	
	/**
	 * 向爱奇艺服务端发起注册请求
	 */
	private void postRegister(String username, String password) {
		
		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.put("account", username);
		params.put("passwd", password);
		params.put("agenttype", PublicDefine.iQiyiAgentType);
		
		client.post(PublicDefine.url(PublicDefine.iQiyiRegister), params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				
				if (PublicDefine.isDebug) {
					Log.i("REGISTER", "注册结果：" + content);
				}
				
				try {
					// Any body that parses as a JSON object is passed on; judging success from its
					// fields is left to the callback.
					JSONObject obj = new JSONObject(content);
					if (callBack != null) {
						callBack.dealRegisterResult(obj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (callBack != null) {
						callBack.dealRequestError("注册请求异常");
					}
				}
			}
			
			@Override
			public void onFailure(Throwable t) {
				if (PublicDefine.isDebug) {
					Log.i("REGISTER", "注册失败");
				}
				if (callBack != null) {
					callBack.dealRequestError("注册失败");
				}
			}
		});
	}
}
