package cn.cw.yyh.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.cw.yyh.base.BaseActivity;
import cn.cw.yyh.login.WebPageView;
import cn.cw.yyh.model.QQ;
import cn.cw.yyh.oauth.QQAuth;
import cn.cw.yyh.util.ApkInstaller;
import cn.cw.yyh.util.Logger;
import cn.cw.yyh.util.ResIds;
import com.cw.platform.util.StringUtils;

public class QQActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = QQActivity.class.getSimpleName();
	public static final String QQ_KEY = "qq";
	/**
	 * Set only when fromPage is FROM_PAGE_LOGIN; the caller finds the QQ parcelable in the extras
	 * under QQ_KEY.
	 */
	public static final int RESULT_CODE_QQ = 0x0300;
	public static final String FROM_PAGE = "from_page";
	public static final int FROM_PAGE_LOGIN = 1;
	private WebView webView;
	private WebPageView contentView;
	private ProgressDialog progressDialog3;
	private QQ qqInfo;
	/**
	 * Stays 0 when the Intent lacks FROM_PAGE, which sends both the hand-off and exit to
	 * PlLoginActivity instead of returning a result.
	 */
	private int fromPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (getIntent() != null) {
			fromPage = getIntent().getIntExtra(FROM_PAGE, 0);
		}
		contentView = new WebPageView(this);
		setContentView(contentView);
		// Must follow setContentView, because initWebView takes the WebView, title and back button
		// out of contentView.
		initWebView();
	}

	private void initWebView() {
		contentView.getContentTv().setText("\u7b2c\u4e09\u65b9\u767b\u5f55");
		webView = contentView.getWebView();
		webView.requestFocus(View.FOCUS_DOWN);
		progressDialog3 = new ProgressDialog(this);
		progressDialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog3.setMessage("\u52a0\u8f7d\u4e2d...");
		// Any key on the dialog, back included, dismisses it; returning false leaves the key to
		// the dialog's default handling.
		progressDialog3.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
				dismissProgress();
				return false;
			}
		});
		contentView.getBackBtn().setOnClickListener(this);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.info(TAG, "shouldOverrideUrlLoading====" + url);
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Logger.info(TAG, "onPageFinished====" + url);
				super.onPageFinished(view, url);
				if (progressDialog3 != null && progressDialog3.isShowing()) {
					progressDialog3.dismiss();
				}
			}

			@Override
			public void onPageStarted(final WebView view, String url,
					Bitmap favicon) {
				// The network check runs on every page start; when offline, no URL is parsed and
				// the view is hidden instead.
				if (ApkInstaller.isNetworkAvailable(QQActivity.this)) {
					if (null != progressDialog3) {
						progressDialog3.show();
					}
					Logger.info(TAG, "onPageStarted====" + url);
					// The openid test comes first, so a URL that has both the callback prefix and
					// "openid" is parsed but not handed off on that call.
					if (url.contains("openid")) {
						parseOpenIdUrl(url);
					} else if (url
							.startsWith("auth://tauth.qq.com/")) {
						if (progressDialog3 != null && progressDialog3.isShowing()) {
							progressDialog3.dismiss();
						}
						// Hiding and stopping the view keeps the callback URL from being rendered
						// before the result is sent.
						view.setVisibility(View.INVISIBLE);
						view.stopLoading();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Bundle qqData = new Bundle();
								// If no openid URL was parsed earlier, qqInfo is still null and
								// the Bundle carries null under QQ_KEY.
								qqData.putParcelable(QQ_KEY, qqInfo);
								if (FROM_PAGE_LOGIN == fromPage) {
									Intent qqIntent = new Intent();
									qqIntent.putExtras(qqData);
									setResult(RESULT_CODE_QQ, qqIntent);
									finish();
								} else {
									switchTab(QQActivity.this,
											PlLoginActivity.class, qqData);
								}
							}
						});
						// Returning here skips super.onPageStarted for the callback URL.
						return;
					}
					super.onPageStarted(view, url, favicon);
				} else {
					view.loadUrl("error");
					showToast("\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5.");
					view.setVisibility(View.GONE);
				}
			}
		});
		webView.loadUrl(QQAuth.getAuthUrl());
	}

	private void parseOpenIdUrl(String url) {
		// Takes everything after the first '#'; with no '#', indexOf gives -1 and the whole URL is
		// used. Example: "...#openid=A&access_token=B&expires_in=7776000" yields openid A, access
		// token B and expiresIn 7776000.
		String openidStr = url.substring(url.indexOf('#') + 1);
		// qqInfo is filled only once, so later openid URLs are ignored.
		if (qqInfo != null || StringUtils.isEmpty(openidStr)) {
			return;
		}
		Logger.info(TAG, "QQ需要解释的数据=" + openidStr);
		String[] params = openidStr.split("&");
		qqInfo = new QQ();
		for (String param : params) {
			// The limit of 2 keeps any '=' inside a value; a pair without '=' is skipped, and
			// unknown keys are ignored.
			String data[] = param.split("=", 2);
			if (data.length != 2) {
				continue;
			}
			if ("openid".equals(data[0])) {
				qqInfo.setOpenid(data[1]);
			} else if ("access_token".equals(data[0])) {
				qqInfo.setAccessToken(data[1]);
			} else if ("key".equals(data[0])) {
				qqInfo.setKey(data[1]);
			} else if ("expires_in".equals(data[0])) {
				qqInfo.setExpiresIn(StringUtils.parseLong(data[1]));
			}
		}
		Logger.error(TAG, qqInfo.toString());
	}

	protected void dismissProgress() {
		// Any exception is swallowed, including the one thrown when progressDialog3 is already
		// null after onDestroy.
		try {
			progressDialog3.dismiss();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		dismissProgress();
		progressDialog3 = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		exit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first press of back acts; held-down repeats and other keys fall through to
		// super.onKeyDown.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			exit();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void exit() {
		if(webView != null){
			webView.stopLoading();
			webView.setVisibility(View.GONE);
		}
		Toast.makeText(QQActivity.this, ResIds.StringRes.msg_qq_exit, Toast.LENGTH_SHORT)
				.show();
		// From login this only finishes, without calling setResult, so the caller never gets
		// RESULT_CODE_QQ; otherwise it switches to PlLoginActivity with no data.
		if (FROM_PAGE_LOGIN == fromPage) {
			finish();
		} else {
			switchTab(QQActivity.this, PlLoginActivity.class);
		}
	}
}
