/*
 * Base activity for the platform's screens: showDialog builds one progress dialog per activity on
 * first use and reuses it after that. Posting message 0x313 to handler closes the dialog.
 */
package com.ixlero.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.ixlero.sdk.services.RegisterService;

/**
 * 平台界面的基类：提供进度框 dialog，handler 收到 0x313 时关闭它。
 */
public class PPSBaseActivity extends Activity {
	protected ProgressDialog dialog;
	protected boolean isRegister;
	protected RegisterService registerService;

	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A 0x313 that arrives before any showDialog call is ignored, because dialog is still
			// null.
			if (msg.what == 0x313 && dialog != null) {
				dialog.dismiss();
			}
		}
	};

	/** 显示进度框 */
	protected void showDialog(String message) {
		// Touching outside the dialog does not close it, so only the handler message or code in a
		// subclass dismisses it.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.setMessage(message);
		dialog.show();
	}
}
