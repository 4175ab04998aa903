/*
 * Opens a full-screen payment web page from intent extras. It loads KEY_URL with KEY_PARAM, either
 * as a GET query or as a POST body depending on KEY_METHOD. It closes itself as soon as navigation
 * reaches a URL that starts with KEY_CALLBACK. Before building the page it makes sure Res is
 * initialized, and finishes at once otherwise. It registers with ActivityStack in onCreate and
 * unregisters in onDestroy. reportResult sends orderNo with the current user, session and server
 * ids, and ignores the reply.
 */
package cn.cw.anzhi.activity;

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
import android.widget.LinearLayout;

import cn.cw.yyh.base.ActivityStack;
import cn.cw.anzhi.callback.ApiCallback;
import cn.cw.anzhi.download.AccountManager;
import cn.cw.anzhi.download.ApiRequests;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.util.Res;
import cn.cw.anzhi.view.WebPageView;

public class TenpayActivity extends Activity {

    public static final String KEY_URL = "url",KEY_PARAM = "param",KEY_CALLBACK = "callback",KEY_ORDER_NO = "orderno",KEY_METHOD = "method";
    private Button backBtn;
    private WebView webView;
    private WebPageView pageView;
    private String callbackUrl, orderNo;

	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A state of 0 triggers an initialize attempt; a negative state skips it. Either way, a
        // state that is still not positive finishes the activity before any view is built.
        if (Res.Session.state == 0) {
            Res.initialize(this);
        }

        if (Res.Session.state <= 0) {
            finish();
            return;
        }

        ActivityStack.register(this);

        // Must run before bindBackButton, which uses the backBtn assigned here.
        initWebView();

        setContentView(pageView);
        
        bindBackButton();
    }
    
    protected void onDestroy() {
        super.onDestroy();

        ActivityStack.unregister(this);
    }

    /**
     * 绑定后退按钮
     */
    private void bindBackButton() {
	backBtn.setOnClickListener(new OnClickListener() {
	    public void onClick(View v) {
		finish();
	    }
	});
    }

    /**
     * 初始化WebView相关
     */
	private void initWebView() {
    	pageView = new WebPageView(this);
    	pageView.getContentTv().setText("");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        pageView.setLayoutParams(params);
        
        backBtn = pageView.getBackBtn();
        webView = pageView.getWebView();

	String url = getIntent().getStringExtra(KEY_URL);
	String param = getIntent().getStringExtra(KEY_PARAM);
	callbackUrl = getIntent().getStringExtra(KEY_CALLBACK);
	orderNo = getIntent().getStringExtra(KEY_ORDER_NO);
	String method = getIntent().getStringExtra(KEY_METHOD);

	webView.setWebViewClient(new WebViewClient() {
	    // A URL starting with the callback closes the activity. Any other URL is loaded into this
	    // same view, and true is returned to tell WebView the app has handled it.
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean load = false;
		if (url.startsWith(callbackUrl)) {
		    // 到达回调地址时关闭页面
		    finish();
		    return load;
		}
		load = true;
		view.loadUrl(url);
		return load;
	    }

	    @Override
	    public void onReceivedSslError(WebView view,
		    SslErrorHandler handler, SslError error) {
		Log.i("alipay", "error=" + error.toString());
		// cancel() stops loading any page whose certificate check fails; the error is only logged.
		handler.cancel();
	    }
	});

	// The match ignores case, so "GET" or "get" builds url?param. Any other method posts param as
	// the body, encoded with the platform default charset.
	if (method.toLowerCase().equals("get")) {
	    webView.loadUrl(url + "?" + param);
	} else {
	    webView.postUrl(url, param.getBytes());
	}
    }

    protected void reportResult(String result) {
	ApiRequests.reportPayResult(this,
		AccountManager.getInstance(this).getUserId(),
		AccountManager.getInstance(this).getSessionId(),
		AccountManager.getInstance().getServerId(), orderNo, result,
		new ApiCallback() {
		    @Override
		    public void onSuccess(BaseResponse response) {
		    }

		    @Override
		    public void onFailure(int errorCode, String msg) {
		    }
		});
    }
}
