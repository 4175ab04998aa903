/*
 * Base for the third-party sign-in pages. It shows a web page at loginUrl() and collects key=value
 * pairs from the query string or fragment of every address the page moves to. When an address
 * starts with redirectUrl(), it turns the collected pairs into a Parcelable through
 * authorization(). Opened with from_page 1, it returns that object under extraKey() with
 * resultCode() and closes; otherwise it opens PlLoginActivity with the object as extras. The back
 * key and the back button cancel in the same two ways.
 */
package cn.cw.anzhi.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.cw.anzhi.base.BaseActivity;
import cn.cw.anzhi.view.WebPageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方授权页: 在网页里授权, 跳到授权服务的回调地址时取出地址里(查询串或片段)带的授权参数.
 * 从登录界面打开(from_page=1)时把授权作为结果返回, 否则带着授权回到标签页里的登录.
 */
abstract class AuthPageActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Pairs from every address seen on this page pile up here and are never cleared, so a later
	 * pair of the same name overwrites an earlier one.
	 */
	private final Map<String, String> params = new HashMap<String, String>();
	private WebPageView pageView;
	private int fromPage;
	/**
	 * Set by the first redirect match, so the result is delivered once even when both
	 * WebViewClient hooks see the same address.
	 */
	private boolean done;

	/** 授权页地址 */
	protected abstract String loginUrl();

	/** 授权结束后跳到的地址 */
	protected abstract String redirectUrl();

	/** 由授权参数得到授权 */
	protected abstract Parcelable authorization(Map<String, String> params);

	/** 授权在结果里的名字 */
	protected abstract String extraKey();

	protected abstract int resultCode();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 1 means the page was opened for a result; any other value, including a missing extra
		// (0), leads on to PlLoginActivity.
		fromPage = getIntent().getIntExtra("from_page", 0);
		pageView = new WebPageView(this);
		setContentView(pageView);
		pageView.getContentTv().setText("第三方登录");
		pageView.getBackBtn().setOnClickListener(this);
		WebView webView = pageView.getWebView();
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handle(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (!handle(view, url)) {
					super.onPageStarted(view, url, favicon);
				}
			}
		});
		webView.loadUrl(loginUrl());
	}

	/** 记下地址带的参数; 是回调地址时结束授权 */
	private boolean handle(WebView view, String url) {
		// Parsing starts after '?' or, when there is none, after '#'. Splitting on both & and #
		// also reads a fragment that follows a query, so "cb?a=1#b=2&c" gives a=1 and b=2, while
		// c, which has no '=', is dropped; values are kept without decoding.
		int start = url.indexOf('?');
		if (start < 0) {
			start = url.indexOf('#');
		}
		if (start >= 0) {
			for (String pair : url.substring(start + 1).split("[&#]")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) {
					params.put(kv[0], kv[1]);
				}
			}
		}
		if (!url.startsWith(redirectUrl())) {
			return false;
		}
		view.stopLoading();
		view.setVisibility(View.INVISIBLE);
		if (!done) {
			done = true;
			Bundle extras = new Bundle();
			extras.putParcelable(extraKey(), authorization(params));
			if (fromPage == 1) {
				setResult(resultCode(), new Intent().putExtras(extras));
				finish();
			} else {
				startPage(this, PlLoginActivity.class, extras);
			}
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		cancel();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			cancel();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void cancel() {
		pageView.getWebView().stopLoading();
		showToast("操作已取消");
		if (fromPage == 1) {
			finish();
		} else {
			openActivity(this, PlLoginActivity.class);
		}
	}
}
