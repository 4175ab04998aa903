/*
 * Reusable web page screen. A title bar sits on top, and below it a body fills the remaining
 * height with a thin progress strip above a WebView. A WebChromeClient resizes the strip to match
 * the loading percentage and shows it only while loading. The screen width used for that sizing is
 * read once, when the view is built. Callers get the back button, the WebView, the progress strip
 * and the title text through getters, to load pages and handle navigation.
 */
package cn.cw.anzhi.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cw.anzhi.util.BitmapUtils;

import com.cw.platform.ui.TitleBarView;

/**
 * WEB页抽象出来做成一个通用的组件
 *
 */
public class WebPageView extends LinearLayout {

	private WebView webView;
	private Button backBtn;
	private TextView progressTv;
	private TextView contentTv;

	public WebPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public WebPageView(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context) {
		setOrientation(VERTICAL);
		setBackgroundColor(0xffdfdfdf);
		//取得屏幕宽度最为父控件的最大宽度值
		final int width = getScreenWidth(context);
		//标题栏
		TitleBarView barView = new TitleBarView(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, BitmapUtils.dip2px(context, 45));
		barView.setLayoutParams(lp);
		barView.getRightBtn().setVisibility(View.INVISIBLE);
		backBtn = barView.getLeftBtn();
		contentTv = barView.getTitleTv();
		
		addView(barView);
		FrameLayout bodyFl = new FrameLayout(context);
		// A zero height with weight 1 makes the body take all the vertical space left under the
		// title bar.
		LayoutParams lpBody = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		lpBody.weight = 1;
		bodyFl.setLayoutParams(lpBody);
		addView(bodyFl);
		
		LinearLayout llBody = new LinearLayout(context);
		llBody.setOrientation(VERTICAL);
		llBody.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		bodyFl.addView(llBody);
		
		//web页进度
		progressTv = new TextView(context);
		// 5 is raw pixels, not dp, so the strip is thinner on denser screens.
		progressTv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 5));
		progressTv.setBackgroundColor(0xff33ff33);
		llBody.addView(progressTv);
		progressTv.setVisibility(View.GONE);
		
		
		//web页
		webView = new WebView(context);
		LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(webParams);
		webView.setHorizontalScrollBarEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Form data and passwords typed into pages are not stored by the WebView.
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        // Every request reports this fixed user-agent string instead of the device default.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Android; iPad; U; CPU OS 3_2 like Mac OS X; en-us) AppleWebKit/531.21.10 (KHTML, like Gecko) Version/4.0.4 Mobile/7B334b Safari/531.21.10");	
        
	    WebChromeClient client = new WebChromeClient(){
	        @Override
	        public void onProgressChanged(WebView view, int newProgress) {
	            super.onProgressChanged(view, newProgress);
	            android.widget.LinearLayout.LayoutParams lpProgress = (android.widget.LinearLayout.LayoutParams) progressTv.getLayoutParams();
	            // The multiplication runs before the division so integer maths does not truncate
	            // to 0. For example, width 1080 at 40 percent gives 1080*40/100 = 432 px.
	            lpProgress.width = width * newProgress / 100;
	            progressTv.setLayoutParams(lpProgress);
	            // Shown only while loading is strictly between 0 and 100, so it hides both before
	            // loading starts and once a page finishes.
	            if(newProgress > 0 && newProgress < 100){
	                progressTv.setVisibility(View.VISIBLE);
	            }else{
	            	progressTv.setVisibility(View.GONE);
	            }
	        }
	    };
	    webView.setWebChromeClient(client);
		llBody.addView(webView);
		
		// FrameLayout draws later children above earlier ones, so this strip is layered over the
		// top edge of the body.
		LinearLayout llShadow = new LinearLayout(context);
		llShadow.setBackgroundColor(0xffdfdfdf);
		llShadow.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		bodyFl.addView(llShadow);
	}
	
	/**
	 * 获取屏幕的宽度
	 */
	private int getScreenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		int width = 0;
		// Only an Activity context with a window manager yields the real width. Any other context
		// gives 0.
		if (context instanceof Activity) {
			WindowManager window = ((Activity) context).getWindowManager();
			if (window == null) {
				width = 0;
			} else {
				window.getDefaultDisplay().getMetrics(dm);
				width = dm.widthPixels;
			}
		}
		return width;
	}
	
	public Button getBackBtn() {
		return backBtn;
	}
	
	public WebView getWebView() {
		return webView;
	}

	public TextView getProgressTv() {
		return progressTv;
	}

	/**
	 * Returns the title bar's title view, so setting its text changes the page heading.
	 */
	public TextView getContentTv() {
		return contentTv;
	}
}
