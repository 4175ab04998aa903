/*
 * Hosts a third-party login page in a WebView and turns the JSON the page shows into a login
 * result. onCreate builds the login URL from the login type passed in the Intent and loads it.
 * After each page finishes, injected JavaScript sends the body's innerHTML to showSource on the
 * bridge object. showSource accepts it only when the WebView is on the login or callback server
 * and the body parses as JSON. It then hands the JSON to a PPSHttpResultCallBack created with the
 * same loginType.
 */
package com.ixlero.sdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.ixlero.sdk.listener.PPSHttpResultCallBack;
import com.ixlero.sdk.util.PPSHttpClient;
import com.ixlero.sdk.util.PPSResourcesUtil;
import com.ixlero.sdk.util.PublicDefine;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class PPSThirdLoginActivity extends PPSBaseActivity implements View.OnClickListener {
    private Button backBtn;
	private WebView mWebView;  //需要用WebView来加载第三方登录页面
    private int loginType = -1;
/**
 * 完成界面布局
 * 
 * 获取数据，加载网页
 * 
 * 通过JS接口接收网页返回的登录结果并处理。
 * 
 * @param savedInstanceState
 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PPSResourcesUtil.getLayoutId(this,"pps_activity_thirdlogin"));
        // The "type" extra must be a numeric string; a missing or non-numeric value makes parseInt
        // throw before any view is set up.
        loginType = Integer.parseInt(getIntent().getStringExtra("type"));
        backBtn = (Button) findViewById(PPSResourcesUtil.getViewID(this, "thirdlogin_back"));
        backBtn.setOnClickListener(this);
        
        mWebView = (WebView) findViewById(PPSResourcesUtil.getViewID(this,"thirdlogin_webview"));
        mWebView.getSettings().setJavaScriptEnabled(true);  //设置JS支持
      //和javascript交互
        mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        // Keeping navigation inside this WebView matters because onPageFinished and the JavaScript
        // bridge only act on pages loaded here.
        mWebView.setWebViewClient(new WebViewClient(){
            /**
             * 防止加载网页时调用系统浏览器，
             * 在当前WebView中加载网页。
             */
        	@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		super.shouldOverrideUrlLoading(view, url);
        		view.loadUrl(url);
	            return true;
        	}
        	
        	/**
        	 * SSL证书校验失败时，拒绝访问。
        	 */
        	@Override
	    	public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
	    		handler.cancel();
	    	}
	    	
	    	/**
	    	 * 网页加载完成后，将页面body内容传递给showSource处理。
	    	 */
        	@Override
        	public void onPageFinished(WebView view, String url) {
        	 // 可以直接查询到HTML中元素值。
            	 view.loadUrl("javascript:window.local_obj.showSource(document.getElementsByTagName('body')[0].innerHTML);");
            	super.onPageFinished(view, url);
        	}
        });
        /**
         * 实现加载进度条
         */
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A progress of 0 to 99 shows the loading dialog only if none is showing, so
                // repeated progress events don't stack dialogs; any other value, such as 100,
                // posts message 787 to the base activity's handler instead.
                if(0<= newProgress && newProgress < 100){
                	if(dialog==null||!dialog.isShowing()){
                			 showDialog("正在加载");
                	}
                }
                else{
                	Message msg = new Message();
                    msg.what = 787;
                    handler.sendMessage(msg);
                }
            }
        });
        Map<String, String> param = new HashMap<String,String>();
    	param.put("type", String.valueOf(loginType));
    	param.put("isiframe", "0");
    	param.put("isapp", "1");
    	param.put("agenttype", PublicDefine.iQiyiAgentType);
    	// The query string comes from PPSHttpClient.buildParam over type, isiframe, isapp and
    	// agenttype, appended after "?" to the configured third-party login URL.
    	String loginUrl = PublicDefine.url(PublicDefine.iQiyiThirdLogin)+"?"+PPSHttpClient.buildParam(param);
    	mWebView.loadUrl(loginUrl);
    }

    /** 仅接受来自登录服务器或其回调页面的结果 */
    private boolean isLoginServerUrl(String url) {
        // A null URL, or one with no host, gives false; otherwise the host is compared, ignoring
        // case, with the hosts of the login URL and the callback URL, so a page on any other host
        // returns false.
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && (host.equalsIgnoreCase(Uri.parse(PublicDefine.url(PublicDefine.iQiyiThirdLogin)).getHost())
                || host.equalsIgnoreCase(Uri.parse(PublicDefine.url(PublicDefine.iQiyiThirdCallBack)).getHost()));
    }

    @Override
    public void onClick(View v) {
        // Back returns to LoginActivity and finishes this screen, so it leaves the back stack.
        if (backBtn.getId() == v.getId()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            this.finish();
        }
    }

    /**
     * 和javascript交互的对象
     */
    class InJavaScriptLocalObj{
    	/**
    	 * Built once, when the bridge object is created in onCreate after loginType is read, so it
    	 * gets loginType and whatever the dialog field holds at that moment.
    	 */
    	private PPSHttpResultCallBack callBack ;
    	InJavaScriptLocalObj(){
        	callBack = new PPSHttpResultCallBack(PPSThirdLoginActivity.this, dialog, loginType);
    	}
    	/** 由网页的 JS 在 JavaBridge 线程调用，结果交给界面线程处理 */
    	@JavascriptInterface
    	public void showSource(final String html){
    		runOnUiThread(new Runnable() {
    			public void run() {
    				if(PublicDefine.isDebug){
    					Log.d("HTML",html);
    				}
    				// The check uses the WebView's current URL, so body text reported while
    				// another host is shown is dropped.
    				if(!isLoginServerUrl(mWebView.getUrl())){
    					return;
    				}
    				JSONObject json;
    				try {
    					// Ordinary pages such as the login form are not JSON, so the JSONException
    					// is caught and nothing happens; only a body that parses as a JSON object
    					// reaches the callback.
    					json = new JSONObject(html);
    					// The page is cleared before the result is handled.
    					mWebView.clearView();
    					if(callBack != null){
    						callBack.dealLoginResult(json);
    					}
    				} catch (JSONException e) {
    				}
    			}
    		});
    	}
    }
}
