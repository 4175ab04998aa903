/*
 * Runs a third-party login inside a WebView. It loads the login URL from IAroundAuth and watches
 * each navigation for a redirect to the provider's host. When that redirect arrives, the query
 * string is parsed into an IAround object. The object is returned to the caller under RESULT_LOGIN
 * when the screen was opened in FROM_PAGE_FINISH mode; otherwise it is handed to PlLoginActivity.
 * Cancelling with the back button or back key follows the same two routes without data. A progress
 * dialog is shown while pages load and dismissed when they finish or the auth redirect is caught.
 */
package cn.cw.yyh.activity;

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

import cn.cw.yyh.base.BaseActivity;
import cn.cw.yyh.login.WebPageView;
import cn.cw.yyh.model.IAround;
import cn.cw.yyh.oauth.IAroundAuth;
import cn.cw.yyh.util.ApkInstaller;
import cn.cw.yyh.util.Logger;
import cn.cw.yyh.util.ResIds;

public class IAroundActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Result code passed to setResult when auth data goes back to the caller.
	 */
	public static final int RESULT_LOGIN = 256;

	public static final String KEY_IAROUND_RESULT = "iaround";

	/** 从哪个页面跳转到爱就在页面 ,fromPage-0 platform login,fromPage-1  finish */
	public static final String EXTRA_FROM_PAGE = "from_page";

	/** fromPage-1  finish */
	public static final int FROM_PAGE_FINISH = 1;

	protected static final String TAG = IAroundActivity.class.getSimpleName();

	private WebView webView;
	private ProgressDialog progressDialog2;
	/**
	 * 0, the default, sends the user on to PlLoginActivity; FROM_PAGE_FINISH closes this screen
	 * and returns a result instead.
	 */
	private int fromPage = 0;
	private WebPageView view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Logger.info(TAG, "onCreate");

		if (null != getIntent()) {
			// A missing extra falls back to 0.
			fromPage = getIntent().getIntExtra(EXTRA_FROM_PAGE, 0);
		}	
		view = new WebPageView(this);
		setContentView(view);
		
		initViews();

	}

	private void initViews() {
	    view.getContentTv().setText("第三方登录");
		view.getBackBtn().setOnClickListener(this);

		webView = view.getWebView();
		webView.requestFocus(View.FOCUS_DOWN);
		webView.getSettings().setAppCacheEnabled(false);
		webView.setWebViewClient(new AroundWebViewClient());
		progressDialog2 = new ProgressDialog(this);
		progressDialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog2.setMessage("加载中...");
		// Any key on the progress dialog dismisses it. Returning false leaves the key event to the
		// dialog's normal handling.
		progressDialog2.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				dismissProgress();
				return false;
			}
		});
		webView.loadUrl(IAroundAuth.getLoginUrl());

	}

	/**
	 * 隐藏进度条
	 */
	protected void dismissProgress() {
		// Any exception from dismiss is ignored.
		try {
			progressDialog2.dismiss();
		} catch (Exception e) {

		}

	}

	@Override
	protected void onDestroy() {
		Logger.info(TAG, "onDestroyonDestroy");
		if (progressDialog2 != null && progressDialog2.isShowing()) {
			progressDialog2.dismiss();
		}
		// Cleared after dismissing, so any later client callback that checks for null skips the
		// dialog.
		progressDialog2 = null;
		super.onDestroy();
	}

	private class AroundWebViewClient extends WebViewClient {

		public AroundWebViewClient() {

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Logger.info(TAG, url);
		
			// The fixed mobile page only hides the WebView, with no progress dialog. Other pages
			// first need a network: without one the view loads "error", shows a toast and is
			// hidden.
			if (url.equals("http://www.iaround.com/m/android.html")) {
				view.setVisibility(View.INVISIBLE);
			} else {
				if (ApkInstaller.isNetworkAvailable(IAroundActivity.this)) {
					if (progressDialog2 != null)
						progressDialog2.show();
					super.onPageStarted(view, url, favicon);
				} else {
					view.loadUrl("error");
					showToast("网络不可用，请检查.");
					view.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Logger.info(TAG, url);
			super.onPageFinished(view, url);
			if (progressDialog2 != null && progressDialog2.isShowing()) {
				progressDialog2.dismiss();
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.info(TAG, url);
			boolean finished = false;
			// Three cases. The fixed page hides the view. An http URL on the provider host is
			// treated as the auth redirect and parsed; both return false, so the WebView still
			// loads the URL itself. Any other URL is loaded here and true is returned.
			if (url.equals("http://www.iaround.com/m/android.html")) {
				view.setVisibility(View.INVISIBLE);
				finished = false;

			} else if ("http".equals(Uri.parse(url).getScheme())
					&& "www.iaround.com".equals(Uri.parse(url).getHost())) {
				if (progressDialog2 != null && progressDialog2.isShowing()) {
					progressDialog2.dismiss();
				}
				view.setVisibility(View.INVISIBLE);
				Logger.info(TAG, "遇见授权=" + url);
				parseAuthCallback(url);
				finished = false;
			} else {
				view.loadUrl(url);
				finished = true;
			}

			return finished;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// On any SSL error the load is cancelled.
			handler.cancel();
		}

		private void parseAuthCallback(String url) {
			// Takes everything after the first '?'. With no '?', indexOf returns -1 and the whole
			// URL is used.
			String search = url.substring(url.indexOf('?') + 1);
			String[] items = search.split("&");
			final IAround iAround = new IAround();
			for (String str : items) {
				// Limit 2 splits only at the first '=', so "state=a=b" gives the key state with
				// the value "a=b". Pairs without '=' and unknown keys are skipped, and values are
				// stored as they appear.
				String[] keyValue = str.split("=", 2);
				if (keyValue.length != 2) {
					continue;
				}
				if ("openid".equals(keyValue[0])) {
					iAround.setOpenid(keyValue[1]);
				} else if ("access_token".equals(keyValue[0])) {
					iAround.setToken(keyValue[1]);
				} else if ("expires_in".equals(keyValue[0])) {
					// Long.parseLong throws NumberFormatException if expires_in is not a whole
					// number.
					iAround.setExpires(Long.parseLong(keyValue[1]));
				} else if ("state".equals(keyValue[0])) {
					iAround.setState(keyValue[1]);
				} else if ("error".equals(keyValue[0])) {
					iAround.setError(keyValue[1]);
				} else if ("error_description".equals(keyValue[0])) {
					iAround.setErrorDesc(keyValue[1]);
				}

			}
			iAround.setTimestamp(System.currentTimeMillis());

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Bundle bundle = new Bundle();
					bundle.putParcelable(KEY_IAROUND_RESULT, iAround);
					// Mirrors the route taken in exit, but carries the parsed result in the
					// bundle.
					if (FROM_PAGE_FINISH == fromPage) {

						Intent loginIntent = new Intent();
						loginIntent.putExtras(bundle);
						setResult(IAroundActivity.RESULT_LOGIN, loginIntent);
						finish();

					} else {
						// Go to login page
						switchTab(IAroundActivity.this, PlLoginActivity.class,
								bundle);
					}
				}
			});

		}
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view with this listener, so any click cancels the login.
		exit();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the first back-key event (repeat count 0) cancels; it is consumed here.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			exit();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void exit() {
		// Stops and hides the page before leaving, so it cannot trigger the auth redirect handling
		// after the cancel.
		if (webView != null) {
			webView.stopLoading();
			webView.setVisibility(View.GONE);
		}
		// 算取消
		Toast.makeText(this, ResIds.StringRes.loginCanceled, Toast.LENGTH_SHORT).show();
		if (FROM_PAGE_FINISH == fromPage) {
			finish();
		} else {
			switchTab(this, PlLoginActivity.class);
		}
	}

}
