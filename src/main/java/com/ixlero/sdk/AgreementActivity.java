/*
 * Loads either the agreement or the about page into a JavaScript-enabled WebView, chosen by the
 * "about" extra, and shows a loading dialog while progress is below 100.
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
 * 用户服务协议 (H5)；extra "about" 为 true 时显示关于页面
 */
public class AgreementActivity extends PPSBaseActivity implements View.OnClickListener {
	private Button backBtn;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PPSResourcesUtil.getLayoutId(this, "pps_activity_agreement"));
		// The same flag picks both the subtitle string and the url loaded below.
		boolean about = getIntent().getBooleanExtra("about", false);

		backBtn = (Button) findViewById(PPSResourcesUtil.getViewID(this, "agreement_back"));
		backBtn.setOnClickListener(this);
		((TextView) findViewById(PPSResourcesUtil.getViewID(this, "agreement_subtitle")))
				.setText(PPSResourcesUtil.getStringId(this, about ? "pps_about" : "pps_agreement"));

		WebView webView = (WebView) findViewById(PPSResourcesUtil.getViewID(this, "agreement_webview"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				if (progress < 100) {
					// Checks the inherited dialog first so repeated progress events do not open a
					// new dialog while one is showing.
					if (dialog == null || !dialog.isShowing()) {
						showDialog("正在加载");
					}
				} else {
					// At 100 the page is done and message 0x313 goes to the inherited handler.
					handler.sendMessage(Message.obtain(handler, 0x313));
				}
			}
		});
		// Without a network a toast is shown and no url is loaded, so the WebView stays blank.
		if (GeneraryUsing.isNetworkAvailable(this)) {
			webView.loadUrl(PublicDefine.url(about ? PublicDefine.kIPhoneAboutURL : PublicDefine.kIPhoneAgreementURL));
		} else {
			Toast.makeText(this, "当前网络不可用,请检查网络设置", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		if (backBtn.getId() == v.getId()) {
			finish();
		}
	}
}
