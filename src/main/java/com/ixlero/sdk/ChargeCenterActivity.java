/*
 * Hosts a web recharge page in a WebView. onCreate reads the isLeavePlatform, money and
 * customParameter extras, copies the last login name into a cookie when a user is logged in, and
 * loads the pay URL with user, game, server and role query parameters. A WebViewClient takes over
 * every navigation: the alipay prefix starts a native AlixPay payment, the payover page reports a
 * payment result and closes, and other links reload in the same view. A WebChromeClient shows the
 * inherited loading dialog below 100 percent progress and posts message 0x313 to the inherited
 * handler at 100. The back button, the close button and the hardware back key call leavePlatform
 * when isLeavePlatform is set.
 */
package com.ixlero.sdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixlero.sdk.alipay.AlixPay;
import com.ixlero.sdk.platform.PPSPlatform;
import com.ixlero.sdk.services.LoginService;
import com.ixlero.sdk.services.PPSMobileStatus;
import com.ixlero.sdk.util.GeneraryUsing;
import com.ixlero.sdk.util.PPSHttpClient;
import com.ixlero.sdk.util.PPSLog;
import com.ixlero.sdk.util.PPSResourcesUtil;
import com.ixlero.sdk.util.PublicDefine;
import com.ixlero.sdk.util.SimpleCrypto;

import java.util.HashMap;
import java.util.Map;

/**
 * 充值中心 (H5)
 */
public class ChargeCenterActivity extends PPSBaseActivity implements
		View.OnClickListener {
	static String TAG = ChargeCenterActivity.class.getSimpleName();
	private WebView mWebView;
	private Button closeBtn;
	/**
	 * When true, every exit path also calls the platform listener's leavePlatform before or as the
	 * activity ends: close, back with no web history, the back key and the payover page.
	 */
	private boolean isLeavePlatform;
	/**
	 * Amount from the launch intent, 0 when absent; only a value above 0 adds the money, timer and
	 * sign parameters.
	 */
	private int money = 0;
	
	/**
	 * Sent as return_dev_info and passed to AlixPay.pay; onCreate turns null or the text "null"
	 * into an empty string.
	 */
	private String customParameter = "";
	
	private Button backBtn;

	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PPSResourcesUtil.getLayoutId(this,
				"pps_activity_chargecenter"));
		Intent intent = getIntent();
		isLeavePlatform = intent.getBooleanExtra("isLeavePlatform", false);
		money = intent.getIntExtra("money", 0);
		customParameter = intent.getStringExtra("customParameter");

		backBtn = ((Button) findViewById(PPSResourcesUtil.getViewID(this,
				"chargecenter_back")));
		backBtn.setOnClickListener(this);

		closeBtn = ((Button) findViewById(PPSResourcesUtil.getViewID(this,
				"chargecenter_close")));
		closeBtn.setOnClickListener(this);

		showDialog("正在加载");

		mWebView = (WebView) findViewById(PPSResourcesUtil.getViewID(this,
				"chargecenter_webview"));

		// The background color is replaced only when the activity leaves the platform on exit and
		// the WebView's layout tag is "1".
		if (isLeavePlatform && "1".equals(mWebView.getTag())) {
			RelativeLayout context = (RelativeLayout) findViewById(PPSResourcesUtil
					.getViewID(ChargeCenterActivity.this,
							"pps_platform_content"));
			context.setBackgroundResource(PPSResourcesUtil.getColorId(this,
					"background_color"));
		}

		// 判断网络如果不好不连接平台
		if (GeneraryUsing.isNetworkAvailable(this)) {
			// 同步cookie
			if (LoginService.isLogin()) {
				// createInstance has to run before CookieSyncManager.getInstance() at the sync
				// step, because getInstance throws IllegalStateException without it.
				CookieSyncManager.createInstance(this);
				CookieManager cookieManager = CookieManager.getInstance();
				String lastUserName = GeneraryUsing.getLastLoginUser(this);
				// Scopes the cookie to every path on the pay domain so the page receives the last
				// logged-in user name.
				String cookie = "user_name=" + lastUserName
						+ "; Path=/; Domain=" + "pay.game.example";
				cookieManager.setCookie(PublicDefine.kIPhonePayURL, cookie);
				CookieSyncManager.getInstance().sync();
			} else {
				Toast.makeText(ChargeCenterActivity.this, "充值前请您先登录",
						Toast.LENGTH_SHORT).show();
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", LoginService.getUser().uid);
			params.put("game_id", PublicDefine.gameId);
			params.put("server_id", PublicDefine.serverId);
			params.put("dev_server_id", PublicDefine.dev_serverId);
			params.put("role_id", PublicDefine.roleId);

			params.put("device", "android");
			// 来源
			params.put("pay_ad_source", PPSMobileStatus.SOURCE);
			// A missing extra and the literal "null" are treated alike, so return_dev_info is
			// always put into the query, possibly as an empty value.
			if (customParameter == null) {
				customParameter = "";
			}else if (customParameter.equals("null")) {
				customParameter = "";
			}
			params.put("return_dev_info", customParameter);
			params.put("sdk_version", PPSPlatform.getSDKVersion());
			// 加密验证
			if (money > 0) {
				// The key is the fields joined with no separators, then MD5-hashed; uid "42", game
				// "7", server "1", money 10 and timer "123456" give "427110123456" followed by the
				// salt.
				String timer = String.valueOf(System.currentTimeMillis());
				String key = LoginService.getUser().uid + PublicDefine.gameId
						+ PublicDefine.serverId + money + timer
						+ "YOUR_PAY_SIGN_SALT";
				String sign = SimpleCrypto.toMd5(key);
				params.put("money", String.valueOf(money));
				params.put("timer", timer);
				params.put("sign", sign);
			}

			String url = PublicDefine.url(PublicDefine.kIPhonePayURL) + "?"
					+ PPSHttpClient.buildParam(params);
			// In debug mode the same parameters are sent to the debug pay base instead.
			if (PublicDefine.isDebug) {
				url = PublicDefine.url(PublicDefine.kDebugPayURL) + "?"
						+ PPSHttpClient.buildParam(params);
				Log.i(TAG, "is debug url => " + url);
			}
			PPSLog.log("pps payment => " + PublicDefine.kDebugPayURL + "?"
					+ PPSHttpClient.buildParam(params));

			mWebView.loadUrl(url);
		} else {
			Toast.makeText(ChargeCenterActivity.this, "当前网络不可用,请检查网络设置",
					Toast.LENGTH_LONG).show();
		}

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			// Always returns true, so the WebView never navigates by itself; each branch either
			// loads the URL explicitly, starts Alipay, or finishes the activity.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				super.shouldOverrideUrlLoading(view, url);
				// 针对支付宝的处理
				String urlString = "http://pay.game.example/alipay/";
				if (PublicDefine.isDebug) {
					Log.i("Payment", "url => " + url);
					urlString = "http://pay.game.test.example/alipay/";
				}
				if (url.startsWith(urlString)) {
					if (LoginService.isLogin()) {
						// The text after the prefix is used as the amount, so the prefix followed
						// by "30" passes "30"; this local variable hides the money field.
						String money = url.substring(urlString.length());
						if (PublicDefine.isDebug) {
							Log.i("Payment alipay", "money => " + money);
						}
						AlixPay alixPay = new AlixPay(ChargeCenterActivity.this);

						alixPay.pay(money, customParameter);
					} else {
						Toast.makeText(ChargeCenterActivity.this, "充值前请您先登录",
								Toast.LENGTH_SHORT).show();

					}
				} else if (url.startsWith("http://pay.game.example/payover")) {
					// Reports result code 2 to the game listener, then closes the recharge screen.
					PPSPlatform.getInstance().getListener()
							.paymentResult(2);
					if (isLeavePlatform) {
						PPSPlatform.getInstance().getListener().leavePlatform();
					}
					finish();
				} else if (url
						.startsWith("http://pay.game.example/payment/api/receive")) {
					// On the receive page the back button is hidden only when a non-empty custom
					// parameter was supplied.
					if (customParameter != null && customParameter.length() > 0){
						backBtn.setVisibility(View.GONE);
					}
					view.loadUrl(url);
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				// The dialog is shown only when none is already showing, so progress updates do
				// not stack dialogs; at 100 the 0x313 message goes to the inherited handler.
				if (progress >= 0 && progress < 100) {
					if (dialog == null || !dialog.isShowing()) {
						showDialog("正在加载");
					}
				} else {
					Message msg = new Message();
					msg.what = 0x313;
					handler.sendMessage(msg);
				}

			}
		});
	}


	@Override
	public void onClick(View v) {
		if (backBtn.getId() == v.getId()) {
			// Steps back through web history first; the activity exits only when no earlier page
			// remains.
			if (!mWebView.canGoBack()) {
				if (isLeavePlatform) {
					PPSPlatform.getInstance().getListener().leavePlatform();
				}
				finish();
			} else {
				mWebView.goBack();
			}
		}
		if (closeBtn.getId() == v.getId()) {
			if (isLeavePlatform) {
				PPSPlatform.getInstance().getListener().leavePlatform();
			}
			finish();
		}
	}

	// 重写back事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Posts the same 0x313 message as the progress callback and notifies leavePlatform, then
		// leaves the default back handling to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Message msg = new Message();
			msg.what = 0x313;
			handler.sendMessage(msg);
			if (isLeavePlatform) {
				PPSPlatform.getInstance().getListener().leavePlatform();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
