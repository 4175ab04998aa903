/*
 * Shows a payment web page full screen and closes itself when the page navigates to a given
 * callback address. onCreate makes sure layout ids are loaded, registers with ActivityStack,
 * builds the page from intent extras and wires the back button to finish; onDestroy unregisters.
 * initView loads the URL by GET with the parameters as a query string, or by POST with them as the
 * body, depending on the method extra. reportResult sends a result for the stored order number
 * through SdkApi with the current session.
 */
package cn.cw.yyh.activity;

import android.app.Activity;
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
import cn.cw.yyh.download.SdkApi;
import cn.cw.yyh.download.SessionStore;
import cn.cw.yyh.login.WebPageView;
import cn.cw.yyh.model.BaseResponse;
import cn.cw.yyh.network.Callback;
import cn.cw.yyh.util.ResIds;

public class TenpayActivity extends Activity {
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_PARAM = "param";
	public static final String EXTRA_CALLBACK = "callback";
	public static final String EXTRA_ORDERNO = "orderno";
	public static final String EXTRA_METHOD = "method";

	private String callbackUrl;
	private String orderNo;

	private WebPageView tenpayView;
	private Button backBtn;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// A zero id means ResIds has not been filled yet; if init still leaves it zero or below,
		// the activity finishes before registering or building any view.
		if (ResIds.LayoutRes.webPage == 0) {
			ResIds.init(this);
		}
		if (ResIds.LayoutRes.webPage <= 0) {
			finish();
			return;
		}
		ActivityStack.register(this);
		initView();
		setContentView(tenpayView);
		setupBackButton();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.unregister(this);
	}

	private void setupBackButton() {
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		tenpayView = new WebPageView(this);
		tenpayView.getContentTv().setText("");
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		tenpayView.setLayoutParams(params);
		backBtn = tenpayView.getBackBtn();
		webView = tenpayView.getWebView();
		final String url = this.getIntent().getStringExtra(EXTRA_URL);
		String param = this.getIntent().getStringExtra(EXTRA_PARAM);
		callbackUrl = this.getIntent().getStringExtra(EXTRA_CALLBACK);
		orderNo = this.getIntent().getStringExtra(EXTRA_ORDERNO);
		String method = this.getIntent().getStringExtra(EXTRA_METHOD);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A URL beginning with the callback prefix ends the activity; every other link is
				// loaded in this same WebView instead of going to another app.
				if (url.startsWith(callbackUrl)) {
					finish();
					return false;
				} else {
					view.loadUrl(url);
					return true;
				}
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				Log.i("alipay", "error=" + error.toString());
				handler.cancel(); // 证书错误时停止加载
			}
		});
		// The method is lower-cased first, so "GET" and "get" both take the query path: url "U"
		// with param "a=1&b=2" loads "U?a=1&b=2". Any other method posts param's bytes in the
		// platform default charset.
		if (method.toLowerCase().equals("get")) {
			webView.loadUrl(url + "?" + param);
		} else {
			webView.postUrl(url, param.getBytes());
		}
	}

	protected void reportResult(String result) {
		// User id and session id come from the stored login and server id from the stored
		// channels; both callback branches are empty, so the reply is not acted on.
		SdkApi.notifyPayResult(this, SessionStore.getLogin(this).getUserId(), SessionStore
				.getLogin(this).getSessionId(), SessionStore.getChannels().getServerId(), orderNo, result,
				new Callback() {

					@Override
					public void onSuccess(BaseResponse response) {
					}

					@Override
					public void onError(int errorCode, String msg) {
					}
				});
	}
}
