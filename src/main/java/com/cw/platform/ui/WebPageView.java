/*
 * Builds a vertical page with a title bar on top and, below it, a frame taking the remaining
 * height. The frame holds a WebView with a thin progress strip above it. A WebChromeClient resizes
 * that strip as pages load, using the screen width read once at build time. Callers load content,
 * set the title and handle the back button through the getters.
 */
package com.cw.platform.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cw.platform.util.DensityUtil;

public class WebPageView extends LinearLayout {
	private WebView webView;
	private TextView progressTv;
	private Button backBtn;
	private TextView contentTv;

	public WebPageView(Context context) {
		super(context);
		buildLayout(context);
	}

	public WebPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		buildLayout(context);
	}

	private void buildLayout(final Context context) {

		setOrientation(LinearLayout.VERTICAL);
		

		setBackgroundColor(0xFFDFDFDF);
		// Captured by the progress callback below. It is 0 when the context is not an Activity.
		final int width = getScreenWidth(context);
		// 头部
		TitleBarView titleView = new TitleBarView(context);
		RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(context, 45));
		titleView.setLayoutParams(lpTitle);
		// INVISIBLE keeps the right button's space in the title bar.
		titleView.getRightBtn().setVisibility(View.INVISIBLE);
		backBtn = titleView.getLeftBtn();
		contentTv = titleView.getTitleTv();
		addView(titleView);
		FrameLayout flWeb = new FrameLayout(context);
		LinearLayout.LayoutParams lpFlWeb = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		// A height of 0 with weight 1 makes the frame take whatever height the title bar leaves.
		lpFlWeb.weight = 1;
		flWeb.setLayoutParams(lpFlWeb);
		addView(flWeb);

		LinearLayout llTop = new LinearLayout(context);
		llTop.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams lpLlTop = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		llTop.setLayoutParams(lpLlTop);
		flWeb.addView(llTop);

		progressTv = new TextView(context);
		llTop.addView(progressTv);
		LinearLayout.LayoutParams lpProgressTv = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 5);
		progressTv.setLayoutParams(lpProgressTv);
		progressTv.setBackgroundColor(0xFF33FF33);

		progressTv.setVisibility(View.GONE);
		webView = new WebView(context);
		LinearLayout.LayoutParams lpWebView = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(lpWebView);
		webView.setHorizontalScrollBarEnabled(true);
		webView.setVerticalScrollBarEnabled(false); // 垂直不显示小方块
		webView.getSettings().setBuiltInZoomControls(true);
		// JavaScript and DOM storage are on, while saving form data and passwords is off. The user
		// agent is a fixed string, so pages see the same agent on every device.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setUserAgentString(
				"Mozilla/5.0 (Android; iPad; U; CPU OS 3_2 like Mac OS X; en-us) AppleWebKit/531.21.10 (KHTML, like Gecko) Version/4.0.4 Mobile/7B334b Safari/531.21.10");
		final WebChromeClient cwWebChromeClient = new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				LinearLayout.LayoutParams lp = (LayoutParams) progressTv
						.getLayoutParams();
				// The cast holds because progressTv was given LinearLayout params above. The
				// multiplication runs before the division: at width 720 and progress 37 the strip
				// is 720 * 37 / 100 = 266 px.
				lp.width = width * newProgress / 100;
				progressTv.setLayoutParams(lp);
				// Shown only strictly between 0 and 100, so the strip disappears once a load
				// reports 100.
				if (newProgress > 0 && newProgress < 100) {
					progressTv.setVisibility(View.VISIBLE);
				} else {
					progressTv.setVisibility(View.GONE);
				}
			}

		};

		webView.setWebChromeClient(cwWebChromeClient);

		llTop.addView(webView);
		LinearLayout llBottom = new LinearLayout(context);
		llBottom.setBackgroundColor(0xFFDFDFDF);
		FrameLayout.LayoutParams lpLlBottom = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llBottom.setLayoutParams(lpLlBottom);
		flWeb.addView(llBottom);
	}

	/**
	 * Reads widthPixels from the default display's metrics. Returns 0 when the context is not an
	 * Activity or it yields no WindowManager.
	 */
	private int getScreenWidth(Context context) {
		int screenWidth = 0;
		if (!(context instanceof Activity)) {
			return screenWidth;
		}
		Activity currentActivity = (Activity) context;

		WindowManager wm = currentActivity.getWindowManager();

		if (wm == null) {
			return screenWidth;
		}

		Display display = wm.getDefaultDisplay();

		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);

		screenWidth = dm.widthPixels;
		return screenWidth;
	}

	/**
	 * The title bar's left button. No click handling is attached here, so callers must add their
	 * own.
	 */
	public Button getBackBtn() {
		return backBtn;
	}

	public WebView getWebView() {
		return webView;
	}

	public TextView getProgressTv() {
		return progressTv;
	}

	public TextView getContentTv() {
		return contentTv;
	}

}
