/*
 * Shows a full-screen web page for a payment. onCreate makes sure resource ids are loaded,
 * registers the activity with ActivityStack, builds a WebPageView and loads the pay URL from the
 * intent extras. Navigation stays inside the WebView until a URL begins with the callback extra,
 * and then the activity finishes. onDestroy unregisters the activity. submitPayResult reports a
 * result for the stored order number to the server and ignores the reply.
 */
package cn.cw.yyh.activity;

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
import android.widget.LinearLayout.LayoutParams;

import cn.cw.yyh.base.ActivityStack;
import cn.cw.yyh.download.SdkApi;
import cn.cw.yyh.download.SessionStore;
import cn.cw.yyh.login.WebPageView;
import cn.cw.yyh.model.BaseResponse;
import cn.cw.yyh.network.Callback;
import cn.cw.yyh.util.Logger;
import cn.cw.yyh.util.ResIds;
import cn.cw.yyh.util.ResIds.LayoutRes;

import java.io.UnsupportedEncodingException;

public class AliPayActivity extends Activity {
	private String orderNo;
	private WebPageView contentLayout;
	private WebView webView;
	private String callbackUrl;
	private Button backBtn;
	private final static String TAG = AliPayActivity.class.getSimpleName();
	/**
	 * Intent extra keys; initWebView reads all five from the intent that started the activity.
	 */
	public final static String EXTRA_URL = "url";
	public final static String EXTRA_PARAM = "param";
	public final static String EXTRA_CALLBACK = "callback";
	public final static String EXTRA_ORDERNO = "orderno";
	public final static String EXTRA_METHOD = "method";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 加载界面资源
		if (LayoutRes.main_layout == 0)
			ResIds.load(this);
		// 加载界面资源失败,则关闭当前界面
		if (LayoutRes.main_layout <= 0) {
			finish();
			return;
		}
		// 活动加入管理器
		ActivityStack.register(this);
		initWebView();
		setContentView(contentLayout);
		// 设置返回监听器
		setBackListener();
	}

	@Override
	protected void onDestroy() {
		// 活动退出管理器
		super.onDestroy();
		ActivityStack.unregister(this);
	}

	/**
	 * 设置返回监听器
	 */
	private void setBackListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void initWebView() {
		contentLayout = new WebPageView(this);
		// FILL_PARENT is the older name for MATCH_PARENT, and the deprecation warning is
		// suppressed on this method.
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		contentLayout.setLayoutParams(params);
		contentLayout.getContentTv().setText("");
		backBtn = contentLayout.getBackBtn();
		webView = contentLayout.getWebView();

		String payUrl = getIntent().getStringExtra(EXTRA_URL);
		String param = getIntent().getStringExtra(EXTRA_PARAM);
		callbackUrl = getIntent().getStringExtra(EXTRA_CALLBACK);
		orderNo = getIntent().getStringExtra(EXTRA_ORDERNO);
		String method = getIntent().getStringExtra(EXTRA_METHOD);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.info(TAG, "shouldOverrideUrlLoading=" + url);
				// A URL counts as the callback if it starts with callbackUrl. The activity then
				// finishes without loading the URL.
				if (url.startsWith(callbackUrl)) {
					finish();
					return false;
				}
				// Any other URL is loaded into the same WebView, and returning true tells WebView
				// that the app has handled it.
				view.loadUrl(url);
				return true;
			};

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the request for that page.
				Log.i(TAG, "error=" + error.toString());
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logger.info(TAG, "onPageStarted=" + url);
				super.onPageStarted(view, url, favicon);
			}
		});

		// The method is compared case-insensitively. For "get", param is appended as the query
		// string. Any other value posts param as the form body as it is, so "a=1&b=2" is sent as
		// "a=1&b=2".
		if (method.toLowerCase().equals("get")) {
			webView.loadUrl(payUrl + "?" + param);
		} else {
			try {
				webView.postUrl(payUrl,
						param.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Sends the result with the session's user id, session id, the channel server id and the order
	 * number from the intent. Both callbacks are empty, so success and failure look the same to
	 * the caller.
	 */
	public void submitPayResult(final String result) {

		SdkApi.notifyPayResult(this, SessionStore.getLogin(this).getUserId(),
				SessionStore.getLogin(this).getSessionId(), SessionStore
						.getChannels().getServerId(), orderNo, result, new Callback() {
					@Override
					public void onSuccess(BaseResponse response) {
					}

					@Override
					public void onError(int errorCode, String msg) {

					}
				});
	}
}
