/*
 * Shows a payment page in a full-screen WebView and closes it when navigation reaches a callback
 * URL. The page URL, parameters, callback URL, order number and HTTP method all come from intent
 * extras and are read in initWebView. The request is sent as GET with the parameters in the query
 * string, or else posted as the request body. The activity needs Res to reach a positive session
 * state and registers with ActivityStack while it lives. reportPayResult sends a result for the
 * stored order number and ignores the server's reply.
 */
package cn.cw.anzhi.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout.LayoutParams;

import cn.cw.yyh.base.ActivityStack;
import cn.cw.anzhi.callback.ApiCallback;
import cn.cw.anzhi.download.AccountManager;
import cn.cw.anzhi.download.ApiRequests;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.util.Logger;
import cn.cw.anzhi.util.Res;
import cn.cw.anzhi.view.WebPageView;

import java.io.UnsupportedEncodingException;

public class AliPayActivity extends Activity {

	private static final String TAG = AliPayActivity.class.getSimpleName();
	/**
	 * Intent extra keys that the caller must fill; initWebView reads all five.
	 */
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_PARAM = "param";
	public static final String EXTRA_CALLBACK = "callback";
	public static final String EXTRA_ORDER_NO = "orderno";
	public static final String EXTRA_METHOD = "method";
	private WebView webView;
	private WebPageView webPageView;
	private Button backButton;
	/**
	 * Prefix that marks the end of the payment flow in shouldOverrideUrlLoading.
	 */
	private String callbackUrl;
	private String orderNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Res is initialized only when its state is exactly 0. If the state is still 0 or below
		// afterward, the activity finishes before building any view.
		if (Res.Session.state == 0) {
			Res.initialize(this);
		}
		if (Res.Session.state <= 0) {
			finish();
			return;
		}
		ActivityStack.register(this);
		initWebView();
		setContentView(webPageView);
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.unregister(this);
	}

	private void bindListeners() {
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void initWebView() {
		webPageView = new WebPageView(this);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		webPageView.setLayoutParams(params);
		// The header text of the page view is cleared, so no title shows above the web content.
		webPageView.getContentTv().setText("");
		backButton = webPageView.getBackBtn();
		webView = webPageView.getWebView();
		String payUrl = getIntent().getStringExtra(EXTRA_URL);
		String param = getIntent().getStringExtra(EXTRA_PARAM);
		callbackUrl = getIntent().getStringExtra(EXTRA_CALLBACK);
		orderNo = getIntent().getStringExtra(EXTRA_ORDER_NO);
		String method = getIntent().getStringExtra(EXTRA_METHOD);
		
		// The client is set before the first load, so every navigation the page triggers goes
		// through this prefix check.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.debug(TAG, "shouldOverrideUrlLoading=" + url);
				// A URL matches when it starts with the callback URL. A
				// match closes the screen. Any other URL is loaded in this same WebView.
				if (url.startsWith(callbackUrl)) {
					finish();
					return false;
				} else {
					view.loadUrl(url);
				} 
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				Log.i(TAG, "error=" + error.toString());
				// cancel() stops loading any page whose certificate fails validation, and the
				// error is only logged.
				handler.cancel();
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logger.debug(TAG, "onPageStarted=" + url);
				super.onPageStarted(view, url, favicon);
			}
		});
		
		// For GET, param is appended after "?" as is, so it must already be query-encoded.
		// Otherwise param is posted as the form body as it is; "a=1&b=2" is sent as "a=1&b=2".
		if(method.toLowerCase().equals("get")){
			webView.loadUrl(payUrl+"?"+param);
		}else{
			try {
				// UTF-8 is supported on every Java platform, so this catch is not expected to run.
				webView.postUrl(payUrl, param.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses the orderNo read from the intent. Both callbacks are empty, so success and failure are
	 * treated alike.
	 */
	public void reportPayResult(String result){
		ApiRequests.reportPayResult(this,
				AccountManager.getInstance(this).getUserId(), AccountManager
						.getInstance(this).getSessionId(),AccountManager.getInstance().getServerId(), orderNo, result,
						new ApiCallback() {
							@Override
							public void onSuccess(
									BaseResponse response) {
								
							}
							@Override
							public void onFailure(
									int errorCode, String msg) {
								
							}
						});
	}
}
