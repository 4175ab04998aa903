/*
 * Loads a payment page in a full-screen WebView, using the URL, parameters, HTTP method, callback
 * URL and order number passed in the launching intent. onCreate sets up resource ids if needed,
 * registers the activity with ActivityRegistry, builds the view and loads the page, and onDestroy
 * unregisters it. The page closes when a navigation URL starts with the callback URL, or when the
 * back button is tapped. submitPayResult reports a result string for the order.
 */
package com.cw.platform.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cw.platform.base.ActivityRegistry;
import com.cw.platform.callback.ApiCallback;
import com.cw.platform.model.ApiResponse;
import com.cw.platform.session.AccountApi;
import com.cw.platform.session.AccountCache;
import com.cw.platform.ui.WebPageView;
import com.cw.platform.util.Logger;
import com.cw.platform.util.ResourceIds;

public class AliPayActivity extends Activity{

	/**要加载的支付页面url*/
	public static final String EXTRA_URL="url";
	/**提交的参数*/
	public static final String EXTRA_PARAM="param";
	public static final String EXTRA_METHOD="method";
	public static final String EXTRA_CALLBACK="callback";
	/**订单号*/
	public static final String EXTRA_ORDER_NO = "orderno";
	private final static String TAG = AliPayActivity.class.getSimpleName();

	private Button backBtn;

	private WebView webView;

	private WebPageView contentLayout;

	/**
	 * Prefix that marks the end of the payment flow, checked on every navigation.
	 */
	private String callbackUrl;

	private String orderNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// A probeLayout of 0 means the resource ids have not been looked up yet. If it is still
		// not above 0 after init, the activity finishes before registering or building anything.
		if (ResourceIds.LayoutRes.probeLayout == 0) {// 判断是否已经初始化
			ResourceIds.init(this);
		}
		if (ResourceIds.LayoutRes.probeLayout <= 0) {// 判断是否成功初始化
			finish();
			return;
		}
		ActivityRegistry.add(this);
		// loadPayPage creates contentLayout and backBtn, so it must run before setContentView and
		// bindListeners.
		loadPayPage();
		setContentView(contentLayout);
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityRegistry.remove(this);
	}
	
	private void bindListeners(){
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 加载得到支付地址后,记载支付页面 */
	private void loadPayPage() {
		contentLayout = new WebPageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(params);
		contentLayout.getContentTv().setText("");
		backBtn = contentLayout.getBackBtn();
		webView = contentLayout.getWebView();
		// The extras are read without defaults. method and callbackUrl are dereferenced below, so
		// the launching intent must supply both.
		String payUrl = this.getIntent().getStringExtra(EXTRA_URL);
		String param = this.getIntent().getStringExtra(EXTRA_PARAM);
		callbackUrl = this.getIntent().getStringExtra(EXTRA_CALLBACK);
		orderNo = this.getIntent().getStringExtra(EXTRA_ORDER_NO);
		String method = this.getIntent().getStringExtra(EXTRA_METHOD);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.logInfo(TAG, "shouldOverrideUrlLoading="+url);
				// A URL that starts with the callback URL ends this page.
				// Returning false lets the WebView handle that load.
				if (url.startsWith(callbackUrl)) {//如果是最终要返回的地址,本页面结束
					finish();
					return false;
				}
				// Any other URL is loaded in this same WebView instead of an outside browser.
				view.loadUrl(url);
				return true;
			}
			
	        @Override
	        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
	            Log.i(TAG, "error="+error.toString());
	            // 证书校验失败时不继续加载
	            handler.cancel();      
	        }
	        
	        @Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logger.logInfo(TAG, "onPageStarted="+url);
				super.onPageStarted(view, url, favicon);
			}
		});
		// The method match ignores case, and anything other than "get" is posted. With GET, param
		// "a=1&b=2" gives payUrl?a=1&b=2. With POST, param is the form body as it is.
		if (method.toLowerCase().equals("get")) {
			webView.loadUrl(payUrl+"?"+param);
		}else {
			// getBytes encodes param with the platform default charset.
			webView.postUrl(payUrl, param.getBytes());
		}
	}
	
	
	public void submitPayResult(final String result) {
		// Sends the cached user id, token and channel id, this page's order number and the given
		// result string. Both callbacks are empty, so the outcome is not shown on screen.
		AccountApi.reportPayResult(this, AccountCache.getLoginInfo(this).getUserId(), AccountCache.getLoginInfo(this).getToken(), AccountCache.getChannels().getChannelId(), orderNo, result, new ApiCallback() {
			
			@Override
			public void onSuccess(ApiResponse response) {
				
			}
			
			@Override
			public void onFailure(int errorCode, String msg) {
				
			}
		});
	}
}
