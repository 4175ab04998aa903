/*
 * Shows the customer service web page by reusing the agreement layout with its subtitle switched
 * to the customer care string. The service URL is loaded only when a network is available;
 * otherwise a toast is shown and the WebView stays empty. Loading progress drives the inherited
 * dialog the same way as on other web screens, and the back button just finishes the activity.
 */
package com.ixlero.sdk;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlero.sdk.util.GeneraryUsing;
import com.ixlero.sdk.util.PPSResourcesUtil;
import com.ixlero.sdk.util.PublicDefine;

/**
 * 客户服务 (H5)
 */
public class CustomerCareActivity extends PPSBaseActivity implements View.OnClickListener
{

	private WebView mWebView;

	private TextView title;
	private Button backBtn;
	
	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(PPSResourcesUtil.getLayoutId(this, "pps_activity_agreement"));
		
		backBtn = ((Button) findViewById(PPSResourcesUtil
				.getViewID(this, "agreement_back")));
		backBtn.setOnClickListener(this);
		
		title = ((TextView) findViewById(PPSResourcesUtil
				.getViewID(this, "agreement_subtitle")));
		// Passes a resource id, so TextView.setText(int) looks up the string resource.
		title.setText(PPSResourcesUtil.getStringId(this, "pps_customercare"));
		
		mWebView = (WebView) findViewById(PPSResourcesUtil.getViewID(this, "agreement_webview"));

		if (GeneraryUsing.isNetworkAvailable(this)) {
			mWebView.loadUrl(PublicDefine.url(PublicDefine.kServiceURL));
		} else {
			Toast.makeText(this, "当前网络不可用,请检查网络设置", Toast.LENGTH_LONG).show();
		}

		// JavaScript and the progress client are set even when nothing was loaded.
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Below 100 percent a dialog is shown if none is visible; at 100 message 0x313 is
                // posted to the inherited handler.
                if (progress>=0 && progress<100) {
                    if (dialog == null || !dialog.isShowing()) {
                        showDialog("正在加载");
                    }
                }else {
                    Message msg = new Message();
                    msg.what = 0x313;
                    handler.sendMessage(msg);
                }
            }
        });
	}

	@Override
	public void onClick(View v) {
		// Unlike the recharge screen, closing here sends no listener callback.
		if (backBtn.getId() == v.getId()){
			finish();
		}
	}
}
