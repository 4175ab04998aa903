/*
 * Builds a vertical page with a title bar on top and, below it, a body that fills the remaining
 * height: a thin green bar above a WebView with JavaScript and DOM storage on and form and
 * password saving off. The WebChromeClient resizes that bar to the load progress as a share of the
 * screen width read once at build time, and hides it outside a load. Callers reach the back
 * button, title text, progress bar and WebView through getters and drive page loading themselves.
 */
package cn.cw.yyh.login;

import android.annotation.SuppressLint;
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
import cn.cw.yyh.util.DimenUtil;

/**
 * 网页页面布局类，使用LinearLayout的方式
 * 
 */
public class WebPageView extends LinearLayout {
    public WebPageView(Context context) {
        super(context);
        buildLayout(context);
    }

    /**
     * Both constructors build the layout, so the view is complete whether created in code or
     * inflated from XML.
     */
    public WebPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout(context);
    }

    private TextView progressTv;
    private WebView webView;
    private TextView contentTv;
    private Button backBtn;

    @SuppressLint("SetJavaScriptEnabled")
    private void buildLayout(Context context) {

        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(0xFFDFDFDF);

        int width = getScreenWidth(context);

        TitleBarView titleBarView1 = new TitleBarView(context);

        RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(
                context, 45));

        titleBarView1.setLayoutParams(titleBarParams);
        titleBarView1.getRightBtn().setVisibility(View.INVISIBLE);
        backBtn = titleBarView1.getLeftBtn();
        contentTv = titleBarView1.getTitleTv();
        this.addView(titleBarView1);

        FrameLayout flBody = new FrameLayout(context);
        // Height 0 with weight 1 gives the frame all the height left under the 45 dp title bar.
        LinearLayout.LayoutParams lpBody = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        lpBody.weight = 1;
        flBody.setLayoutParams(lpBody);
        addView(flBody);

        LinearLayout llBody = new LinearLayout(context);
        llBody.setOrientation(LinearLayout.VERTICAL);
        llBody.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        flBody.addView(llBody);

        progressTv = new TextView(context);
        // 5 raw pixels tall, not dp; kept GONE until a load reports progress.
        progressTv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 5));
        progressTv.setBackgroundColor(0xFF33FF33);
        llBody.addView(progressTv);
        progressTv.setVisibility(View.GONE);

        webView = new WebView(context);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(lp3);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true); // 开启 DOM storage API 功能
        webView.getSettings().setSaveFormData(false); // 不保存表单数据
        webView.getSettings().setSavePassword(false); // 不保存密码
        // Replaces the WebView's default user agent with this fixed string for every request.
        webView.getSettings().setUserAgentString(
                "Mozilla/5.0 (Android; iPad; U; CPU OS 3_2 like Mac OS X; en-us) AppleWebKit/531.21.10 (KHTML, like Gecko) Version/4.0.4 Mobile/7B334b Safari/531.21.10");
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) progressTv.getLayoutParams();
                // Multiplying before dividing keeps integer precision: a 720 px screen at 33%
                // gives 720 * 33 / 100 = 237 px. When getScreenWidth returned 0 the bar is always
                // 0 wide.
                lp4.width = width * newProgress / 100;
                progressTv.setLayoutParams(lp4);
                // Shown only for progress 1 to 99; at 0 and at 100 it is hidden, so the bar
                // disappears once a page finishes loading.
                if (newProgress > 0 && newProgress < 100) {
                    progressTv.setVisibility(View.VISIBLE);
                } else {
                    progressTv.setVisibility(View.GONE);
                }
            }
        };
        webView.setWebChromeClient(webChromeClient);
        llBody.addView(webView);
        
        // Added after llBody, so the FrameLayout draws it on top of the body's upper edge in the
        // page background colour.
        LinearLayout llShadow = new LinearLayout(context);
        llShadow.setBackgroundColor(0xFFDFDFDF);
        llShadow.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        flBody.addView(llShadow);
    }

    /**
     * Returns 0 when the context is not an Activity or the window manager is null, which leaves
     * the progress bar with no width.
     */
    private int getScreenWidth(Context context) {
        Activity activity;
        DisplayMetrics metric = new DisplayMetrics();
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            return 0;
        }
        final WindowManager mWindowManager = activity.getWindowManager();
        if (mWindowManager == null) {
            return 0;
        }
        mWindowManager.getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }

    /**
     * @return the backBtn
     */
    public Button getBackBtn() {
        return backBtn;
    }

    /**
     * @return the webView
     */
    public WebView getWebView() {
        return webView;
    }

    public TextView getProgressTv() {
        return progressTv;
    }

    /**
     * @return the contentTv
     */
    public TextView getContentTv() {
        return contentTv;
    }

}
