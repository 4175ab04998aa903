/*
 * Runs a Weibo OAuth login inside a full-screen WebView. onCreate builds the WebPageView,
 * initViews loads the authorization page, and the inner WebClient inspects every page start. When
 * a page starts on the app's callback host, the WebView is hidden and stopped, and
 * handleCallbackUrl reads the token fields after '#' into a Weibo model. The model goes back
 * either as an activity result (fromPage 1) or by switching the tab to PlLoginActivity. The back
 * button and the Back key take the same two exits, but carry no model. progressDialog4 is shared
 * by the page callbacks, its key listener and onDestroy.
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
import android.widget.Button;
import android.widget.Toast;

import cn.cw.yyh.base.BaseActivity;
import cn.cw.yyh.login.WebPageView;
import cn.cw.yyh.model.Weibo;
import cn.cw.yyh.oauth.WeiboAuth;
import cn.cw.yyh.util.Logger;
import cn.cw.yyh.util.ApkInstaller;
import cn.cw.yyh.util.ResIds;
import com.cw.platform.util.StringUtils;

public class WeiboActivity extends BaseActivity {

	
	/**
	 * Intent extra read into fromPage. The value FROM_PAGE_RESULT (1) makes the activity return
	 * through setResult instead of switching tabs.
	 */
	public static final String KEY_FROM_PAGE = "from_page";
	public static final int FROM_PAGE_RESULT = 1;
	
	
	 /** 新浪微博认证成功后的返回码 */
    public static final int RESULT_WEIBO_CODE = 512;
    /**
     * Bundle key for the parcelable Weibo model, used both in the result intent and in the
     * tab-switch extras.
     */
    public static final String EXTRA_WEIBO = "weibo";
    private static final String TAG = WeiboActivity.class.getSimpleName();

    private WebView webView;
    private WebPageView layout;
    private Button backBtn;
    private ProgressDialog progressDialog4;
    

    /**
     * Stays 0 unless the starting intent sets it. Only 1 is tested, so every other value takes the
     * tab-switch path.
     */
    private int fromPage = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// BaseActivity.onCreate already tries this and calls finish on failure, but it does not
		// return. The check is repeated here so no views are built on a finishing activity.
		if (ResIds.LayoutRes.sentinelLayout == 0) {
        	ResIds.initRes(this);
        }
		if (ResIds.LayoutRes.sentinelLayout <= 0) {
        	finish();
        	return;
        } 
		if(getIntent() != null) {
			fromPage = getIntent().getIntExtra(KEY_FROM_PAGE, 0);
		}
		layout = new WebPageView(this);
		setContentView(layout);
		 // initViews must run first, because bindListeners sets listeners on backBtn and
		 // progressDialog4, which initViews creates; the reverse order throws
		 // NullPointerException.
		 initViews();
	      bindListeners();
	}
    
    /**
     * 关闭加载进度框
     */
    protected void dismissProgress() {
        // The catch absorbs the NullPointerException once onDestroy has cleared the field, along
        // with any other exception from dismiss.
        try {
        	progressDialog4.dismiss();
        } catch (Exception ce) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(progressDialog4!=null && progressDialog4.isShowing()){
        	progressDialog4.dismiss();
        }
        // With the field cleared, the null checks in onPageStarted and onPageFinished skip the
        // dialog for callbacks that arrive after destruction.
        progressDialog4 = null;
    }

    private void bindListeners() {
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               exit();
            }

        });
        // Any key on the dialog, Back included, closes it. Returning false still lets the dialog
        // handle the key itself.
        progressDialog4.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
                dismissProgress();
                return false;
            }
        });
    }

    private void initViews() {
        layout.getContentTv().setText("第三方登录");
        backBtn = layout.getBackBtn();
        webView = layout.getWebView();
        // Created once and reused: each page start shows it and each page finish hides it.
        progressDialog4 = new ProgressDialog(this);
        progressDialog4.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog4.setMessage("加载中...");
        webView.requestFocus(View.FOCUS_DOWN);
        // The client is set before loadUrl so the first page already passes through onPageStarted.
        webView.setWebViewClient(new WebClient());
        webView.loadUrl(WeiboAuth.getAuthUrl());
    }

    /**
     * 去掉url中#后面的部分，避免把令牌写入日志
     */
    private static String stripFragment(String url) {
        if (url == null) {
            return null;
        }
        // Example: "a/b#token" has '#' at index 3 and gives "a/b". A URL without '#' comes back
        // unchanged.
        int hashIndex = url.indexOf('#');
        return hashIndex < 0 ? url : url.substring(0, hashIndex);
    }

    /**
     * 处理回调的url
     * 
     * @param callbackStr
     */
    private void handleCallbackUrl(String callbackStr) {
        // Without '#', indexOf gives -1, so the substring starts at 0 and the whole URL is split
        // into pairs.
        String params = callbackStr.substring(callbackStr.indexOf('#') + 1);
        // A URL ending in '#' leaves nothing to parse, so no result is sent and the activity stays
        // open.
        if(StringUtils.isEmpty(params)) return;
        String[] strs = params.split("&");
        Weibo weibo = new Weibo();
        for (String parameter : strs) {
        	String[] values = parameter.split("=", 2); 
        	// A pair without '=' is skipped; a value may itself contain '='.
        	if(values.length != 2) continue;
        	if ("access_token".equals(values[0])) {
                weibo.setToken(values[1]);
            } else if ("remind_in".equals(values[0])) {
            	long time = StringUtils.parseLong(values[1]);
                // Times arrive in seconds and are stored in milliseconds, e.g. expires_in=3600
                // becomes 3600000. Unknown keys are ignored, and for a repeated key the last value
                // wins.
                weibo.setRemindIn(time * 1000);
            } else if ("expires_in".equals(values[0])) {
            	long time = StringUtils.parseLong(values[1]);
                weibo.setExpiresIn(time * 1000);
            }else if ("uid".equals(values[0])) {
            	long uid = StringUtils.parseLong(values[1]);
            	weibo.setUid(uid);
            }
        }
        // Stamped with the receive time in milliseconds, the same unit as remindIn and expiresIn.
        weibo.setTimestamp(System.currentTimeMillis());
        final Weibo wb = weibo;
        // runOnUiThread runs the block at once when already on the main thread, and otherwise
        // queues it there.
        runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Bundle bundle = new Bundle();
	            bundle.putParcelable(EXTRA_WEIBO, wb);
	            if(1 == fromPage){
	            	Intent intent = new Intent();
	                intent.putExtras(bundle);
	            	setResult(RESULT_WEIBO_CODE, intent);
		        	finish();
		        }else{
		        	// switchTab needs this activity to be hosted in an ActivityGroup tab.
		        	switchTab(WeiboActivity.this, PlLoginActivity.class, bundle);
		        }
			}
        	
        });
    }

    /**
     * Intercepts sms links, detects the callback redirect, drives the shared progress dialog and
     * refuses certificate errors.
     */
    private class WebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.debug("Weibo-WebView", "Redirect URL: " + stripFragment(url));
            Logger.info(TAG, "url=" + stripFragment(url));
            boolean result = false;
            // sms: links open the messaging app with a preset body. Returning true keeps the
            // WebView from loading them; all other URLs get the default handling.
            if (url.startsWith("sms:")) {
            		Uri geoLocation = Uri.parse(url);  
	                Intent it = new Intent(Intent.ACTION_SENDTO,geoLocation);  
	                it.putExtra("sms_body", "我正在使用@示例游戏中心 分享游戏到新浪微博，还是挺简单方便滴，独乐乐不如众乐乐，分享好游戏也是快乐。");
	                startActivity(it);
	                result = true;
            }else{
            	result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }

        @Override
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
        public void onPageStarted(WebView view, String url, Bitmap icon) {
        	Logger.info(TAG, "onPageStarted="+stripFragment(url));
            // Both the scheme and the host must match. Loading stops before the callback page
            // renders, and the hidden view is made visible again only by a later onPageFinished.
            if ("http".equals(Uri.parse(url).getScheme())
                    && "sdk.platform.example".equals(Uri.parse(url).getHost())) {
                view.setVisibility(View.INVISIBLE);
                view.stopLoading();
                handleCallbackUrl(url);
            } else {

                // When the logout page starts, the authorization page is loaded again so the user
                // can sign in anew.
                if(url.contains("http://api.weibo.cn/interface/f/login/logout.php")){
                    view.loadUrl(WeiboAuth.getAuthUrl());
                }

                super.onPageStarted(view, url, icon);
                // With a network, the dialog stays up until onPageFinished. Without one, a toast
                // is shown and the WebView is hidden.
                if (ApkInstaller.isNetworkAvailable(WeiboActivity.this)) {
                    if(progressDialog4!=null){
                        progressDialog4.show();
                    }
                } else {
                    view.loadUrl("error");
                    showToast("网络不可用，请检查.");
                    view.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.debug(TAG, "onPageFinished URL: " + stripFragment(url));
            super.onPageFinished(view, url);
            if (progressDialog4 != null && progressDialog4.isShowing()) {
                progressDialog4.dismiss();
            }
            // Runs after every finished page, so it also undoes the hiding done on the callback
            // path.
            webView.setVisibility(View.VISIBLE);
        }
        
        @Override
    	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    		// Any certificate error cancels the load rather than proceeding.
    		handler.cancel();
    	}

    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the first Back event runs exit; repeats from holding the key are ignored. Other
		// keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	        exit();
			handled = true;
		}else{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}



	/**
	 * Stops and hides the WebView, then leaves like the callback path but with no model. With
	 * fromPage 1, no setResult call is made, so the caller receives the default cancelled result.
	 */
	private void exit() {
		if (webView != null) {
        	webView.stopLoading();
        	webView.setVisibility(View.GONE);
        }
        Toast.makeText(WeiboActivity.this, ResIds.StringRes.exitTip, Toast.LENGTH_SHORT).show();
        if(1 == fromPage){
        	finish();
        }else{
        	switchTab(WeiboActivity.this, PlLoginActivity.class);
        }
		
	}
}
