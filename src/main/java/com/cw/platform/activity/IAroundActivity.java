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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.cw.platform.base.BaseActivity;
import com.cw.platform.login.IAroundLogin;
import com.cw.platform.model.IAround;
import com.cw.platform.ui.WebPageView;
import com.cw.platform.util.ApkInstaller;
import com.cw.platform.util.Logger;
import com.cw.platform.util.ResourceIds;

/**
 * iAround第三方登录
 */
public class IAroundActivity extends BaseActivity implements OnClickListener {
	/**
	 * Result code passed to setResult along with the parsed IAround stored under EXTRA_IAROUND.
	 */
	public static final int RESULT_AUTH = 256;
	
	public static final String EXTRA_IAROUND = "iaround";
	public static final String EXTRA_FROM_PAGE = "from_page";
	/**
	 * A from_page equal to this returns through finish and setResult; any other value, including
	 * the default 0, goes to PlLoginActivity.
	 */
	public static final int FROM_PAGE_FOR_RESULT = 1;
	
	protected static final String TAG = IAroundActivity.class.getSimpleName();
	
	private int fromPage = 0;
	private WebView webView;
	private WebPageView iAroundView;
	private ProgressDialog loadingDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Logger.logInfo(TAG, "onCreate");
		if (null != getIntent()){
			fromPage = getIntent().getIntExtra(EXTRA_FROM_PAGE, 0);
		}
		
		iAroundView = new WebPageView(this);
		setContentView(iAroundView);
		setupWebView();
	}
	
	private void setupWebView(){
		iAroundView.getContentTv().setText("第三方登录");
		iAroundView.getBackBtn().setOnClickListener(this);
		webView = iAroundView.getWebView();
		webView.requestFocus(View.FOCUS_DOWN);
		// Turns off the WebView application cache.
		webView.getSettings().setAppCacheEnabled(false);
		webView.setWebViewClient(new AroundWebViewClient());
	
		loadingDialog=new ProgressDialog(this);
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setMessage("加载中...");
		// Any key event on the dialog dismisses it, and returning false leaves the key to normal
		// handling.
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				dismissLoadingDialog();
				return false;
			}
		});
		
		webView.loadUrl(IAroundLogin.getLoginUrl());
	}
	
	/**
	 * Any exception thrown by dismiss is ignored.
	 */
	protected void dismissLoadingDialog(){
		try {
			loadingDialog.dismiss();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		Logger.logInfo(TAG, "onDestroyonDestroy");
		// The dialog is dismissed and set to null, so the client's null checks skip it after
		// destruction.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		exit();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if ((KeyEvent.KEYCODE_BACK == keyCode) && (event.getRepeatCount() == 0)) {
			exit();
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	private void exit(){
		if (webView != null) {
			webView.stopLoading();
			webView.setVisibility(View.GONE);
		}
		Toast.makeText(IAroundActivity.this, ResourceIds.StringRes.loginCancelled, Toast.LENGTH_SHORT).show();
		if (FROM_PAGE_FOR_RESULT == fromPage){
			finish();
		}else{
			switchActivity(this, PlLoginActivity.class);
		}
	}
	
	private class AroundWebViewClient extends WebViewClient{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Logger.logInfo(TAG, url);
			// This page is only hidden; no loading dialog is shown for it.
			if (url.equals("http://www.iaround.com/m/android.html")) {
				view.setVisibility(View.INVISIBLE);
				return;
			} else if (ApkInstaller.isNetworkAvailable(IAroundActivity.this)){
				if(loadingDialog!=null){
					loadingDialog.show();
				}
				super.onPageStarted(view, url, favicon);
			} else {
				view.loadUrl("error");
				showToast("网络不可用，请检查.");
				view.setVisibility(View.GONE);
				return;
			}
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			Logger.logInfo(TAG, url);
			super.onPageFinished(view, url);
			if(loadingDialog!=null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.logInfo(TAG, url);
			if (url.equals("http://www.iaround.com/m/android.html")) {
				view.setVisibility(View.INVISIBLE);
				return false;
			} 
			if ("http".equals(Uri.parse(url).getScheme())
					&& "www.iaround.com".equals(Uri.parse(url).getHost())) {
				if(loadingDialog!=null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				//授权回调
				view.setVisibility(View.INVISIBLE);
				Logger.logInfo(TAG, "遇见授权="+url);
				handleAuthCallback(url);
				return false;
			}
			// Any other URL is loaded into this same WebView, and true marks the navigation as
			// handled.
			view.loadUrl(url);
			return true;
		}
		
		/**
		 * On any certificate error, handler.cancel() stops the page load.
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			//证书校验失败时取消加载
			handler.cancel();
		}
		
		private void handleAuthCallback(String url){
			//解析授权回调参数
			String queryString = url.substring(url.indexOf('?') + 1);
			// The query is taken from the text after the first '?'; with no '?', indexOf gives -1,
			// so the whole URL is split. For example, "...?openid=a&expires_in=60" sets openid "a"
			// and expires 60.
			String[] queries = queryString.split("&");
			IAround iAround = new IAround();
			for (String query : queries) {
				// The limit of 2 keeps a value that contains '=' in one piece; pieces without '='
				// are skipped and unknown keys are ignored.
				String[] data = query.split("=", 2);
				if (data.length != 2) {
					//无效授权
					continue;
				}
				if ("openid".equals(data[0])) {
					iAround.setOpenid(data[1]);
				} else if ("access_token".equals(data[0])) {
					iAround.setToken(data[1]);
				} else if ("expires_in".equals(data[0])) {
					// A non-numeric expires_in makes Long.parseLong throw NumberFormatException.
					iAround.setExpires(Long.parseLong(data[1]));
				} else if ("state".equals(data[0])) {
					iAround.setState(data[1]);
				} else if ("error".equals(data[0])) {
					iAround.setError(data[1]);
				} else if ("error_description".equals(data[0])) {
					iAround.setErrorDesc(data[1]);
				}
			}
			// The timestamp records when the callback was parsed.
			iAround.setTimestamp(System.currentTimeMillis());
			final IAround ia = iAround;
			// The result or screen switch runs on the UI thread through runOnUiThread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Bundle extras = new Bundle();
					extras.putParcelable(EXTRA_IAROUND, ia);
					if (FROM_PAGE_FOR_RESULT == fromPage){
						Intent result = new Intent();
						result.putExtras(extras);
						setResult(RESULT_AUTH, result);
						finish();
					}else{
						switchActivity(IAroundActivity.this, PlLoginActivity.class, extras);
					}
				}
			});
		}
	}
}
