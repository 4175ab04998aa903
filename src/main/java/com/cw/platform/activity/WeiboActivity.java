/*
 * Shows the Weibo authorisation page in a WebView and intercepts the redirect that carries the
 * token. WeiboWebViewClient checks every page start. A URL on the redirect address goes to
 * handleCallbackUrl, which builds a Weibo from the fragment and either returns it as an activity
 * result or passes it on to PlLoginActivity, depending on the from_page extra. Other pages show a
 * loading dialog, which onPageFinished dismisses. The back key and the back button both leave
 * through exit, which makes the same from_page choice.
 */
package com.cw.platform.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.cw.platform.base.BaseActivity;
import com.cw.platform.login.WeiboLogin;
import com.cw.platform.model.Weibo;
import com.cw.platform.ui.WebPageView;
import com.cw.platform.util.ApkInstaller;
import com.cw.platform.util.Logger;
import com.cw.platform.util.ResourceIds;
import com.cw.platform.util.StringUtils;

/**
 * 微博授权: 授权页跳回 WeiboLogin.getRedirectUrl() 时从地址片段取出令牌, 以 Weibo 交回
 */
public class WeiboActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = WeiboActivity.class.getSimpleName();
	/**
	 * Result code set with the Weibo when the caller opened this screen with from_page equal to
	 * FROM_PAGE_RESULT.
	 */
	public static final int RESULT_WEIBO_CODE = 512;
	public static final String EXTRA_WEIBO = "weibo";
	public static final String FROM_PAGE_KEY = "from_page";
	public static final int FROM_PAGE_RESULT = 1;

	private WebPageView webPageView;
	private WebView webView;
	private ProgressDialog progressDialog;
	/**
	 * Stays 0 without the extra, which sends both a token and a left login on to PlLoginActivity
	 * instead of returning a result.
	 */
	private int fromPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (getIntent() != null) {
			fromPage = getIntent().getIntExtra(FROM_PAGE_KEY, 0);
		}
		webPageView = new WebPageView(this);
		setContentView(webPageView);

		webPageView.getContentTv().setText("第三方登录");
		webPageView.getBackBtn().setOnClickListener(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("加载中...");
		// Any key press dismisses the dialog. Returning false lets the key still reach the
		// dialog's own handling.
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				dismissProgress();
				return false;
			}
		});
		webView = webPageView.getWebView();
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setWebViewClient(new WeiboWebViewClient());
		webView.loadUrl(WeiboLogin.getAuthUrl());
	}

	@Override
	protected void dismissProgress() {
		// Overrides the base version to dismiss this screen's own dialog. Any exception, such as
		// from a call after onDestroy has set the field to null, is ignored.
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		super.onDestroy();
	}

	/** 地址片段: access_token、remind_in、expires_in(秒)与 uid */
	private void handleCallbackUrl(String url) {
		// Without a '#', indexOf gives -1, so the whole URL is parsed as parameters.
		String params = url.substring(url.indexOf('#') + 1);
		Weibo weibo = new Weibo();
		for (String parameter : params.split("&")) {
			// Limit 2 keeps any '=' inside a value, and pairs without '=' are skipped. For
			// #access_token=abc&expires_in=3600&uid=42 the Weibo gets token abc, expiresIn 3600000
			// ms and uid 42.
			String[] values = parameter.split("=", 2);
			if (values.length != 2) {
				continue;
			}
			if ("access_token".equals(values[0])) {
				weibo.setToken(values[1]);
			} else if ("remind_in".equals(values[0])) {
				weibo.setRemindIn(StringUtils.parseLong(values[1]) * 1000);
			} else if ("expires_in".equals(values[0])) {
				weibo.setExpiresIn(StringUtils.parseLong(values[1]) * 1000);
			} else if ("uid".equals(values[0])) {
				weibo.setUid(StringUtils.parseLong(values[1]));
			}
		}
		weibo.setTimestamp(System.currentTimeMillis());
		Bundle extras = new Bundle();
		extras.putParcelable(EXTRA_WEIBO, weibo);
		// A result caller gets code 512 with the Weibo extra and this screen closes. Otherwise the
		// tab content is swapped to PlLoginActivity carrying the same extras.
		if (FROM_PAGE_RESULT == fromPage) {
			Intent result = new Intent();
			result.putExtras(extras);
			setResult(RESULT_WEIBO_CODE, result);
			finish();
		} else {
			switchActivity(this, PlLoginActivity.class, extras);
		}
	}

	private class WeiboWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// A URL counts as the redirect only if it starts with the redirect address and has the
			// same host. Loading is then stopped and the page hidden before the token is read, so
			// the redirect page itself is never shown.
			if (url.startsWith(WeiboLogin.getRedirectUrl())
					&& Uri.parse(WeiboLogin.getRedirectUrl()).getHost().equals(Uri.parse(url).getHost())) {
				view.setVisibility(View.INVISIBLE);
				view.stopLoading();
				handleCallbackUrl(url);
				return;
			}
			Logger.logInfo(TAG, url);
			super.onPageStarted(view, url, favicon);
			// Without a network, the page is hidden and a toast shown instead of the loading
			// dialog.
			if (ApkInstaller.isNetworkAvailable(WeiboActivity.this)) {
				if (progressDialog != null) {
					progressDialog.show();
				}
			} else {
				view.loadUrl("error");
				showToast("网络不可用，请检查.");
				view.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dismissProgress();
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any SSL error cancels the load rather than proceeding.
			handler.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		exit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stops and hides the page and shows the exitTip toast. It then either finishes back to the
	 * caller or swaps to PlLoginActivity, using the same from_page rule as a successful login.
	 */
	private void exit() {
		if (webView != null) {
			webView.stopLoading();
			webView.setVisibility(View.GONE);
		}
		Toast.makeText(this, ResourceIds.StringRes.exitTip, Toast.LENGTH_SHORT).show();
		if (FROM_PAGE_RESULT == fromPage) {
			finish();
		} else {
			switchActivity(this, PlLoginActivity.class);
		}
	}
}
