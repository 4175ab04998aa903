/*
 * Runs AnzhiPayments' UI steps on the handler's Looper thread, so background downloads and checks
 * can post numbered messages. It reads and writes mgr.progressDialog directly. Every case that
 * closes the dialog also nulls it, so that a later message 1 creates a fresh one.
 */
package com.priravan.pay.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class PaymentsHandler extends Handler {

	/**
	 * This is the payment object whose dialog, context and methods every case uses.
	 */
	final AnzhiPayments mgr;

	PaymentsHandler(AnzhiPayments anAnzhiPayments) {
		super();
		this.mgr = anAnzhiPayments;
	}

	/**
	 * Unknown what values are ignored.
	 */
	@Override
    public void handleMessage(Message msg) {
        /*
         * what = 0: show the install dialog for the local plugin
         * what = 1: create the progress dialog; if it is showing, set its max to arg1
         * what = 2: advance the download progress by arg1
         * what = 3: close the progress dialog, install the downloaded apk
         * what = 4, 8: close the progress dialog, show the notice dialog
         * (arg1 == 0 update notice, otherwise download notice)
         * what = 5: call sendPayIntent
         * what = 6: close the progress dialog, show the connection failure toast
         * what = 7: start pay
         * what = 9: show the update failure toast, close the progress dialog, call sendPayIntent
         * what = 10: progressDialog.dismiss
         * what = 11: call checkVersion
         */
        switch (msg.what) {
            // The spinner is dismissed before the install prompt so that two dialogs are never
            // stacked.
            case 0: {
                if ((this.mgr.progressDialog != null) && this.mgr.progressDialog.isShowing()) {
                    this.mgr.progressDialog.dismiss();
                    this.mgr.progressDialog = null;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this.mgr.context);
                builder.setMessage("为保证您的交易安全，需要您安装安智支付服务，才能进行付款。点击确定，立即安装。");
                builder.setPositiveButton("确定", new InstallConfirmListener(this));
                builder.setNegativeButton("返回", new InstallCancelListener(this));
                builder.show();
            }
                break;
            case 1: {
                // The first message 1 of a download creates a horizontal, non-cancelable dialog
                // and ignores arg1. A later message 1, while it shows, sets its maximum from arg1.
                if (this.mgr.progressDialog == null) {
                    this.mgr.progressDialog = new ProgressDialog(this.mgr.context);
                    this.mgr.progressDialog.setTitle("\u63d0\u793a");
                    this.mgr.progressDialog.setMessage("\u6b63\u5728\u8fde\u63a5\u7f51\u7edc\uff0c\u8bf7\u7a0d\u7b49...");
                    this.mgr.progressDialog.setProgressStyle(1);
                    this.mgr.progressDialog.setCancelable(false);
                    this.mgr.progressDialog.show();
                } else if (this.mgr.progressDialog != null && this.mgr.progressDialog.isShowing()) {
                	mgr.progressDialog.setMessage("\u6b63\u5728\u5feb\u901f\u4e0b\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u7b49...");
                	mgr.progressDialog.setMax(msg.arg1);
                }

            }
                break;
            case 2: {
                if ((this.mgr.progressDialog != null) && this.mgr.progressDialog.isShowing()) {
                	// Progress is cumulative: each message adds its chunk size to the current
                	// value instead of setting it.
                	this.mgr.progressDialog.setProgress(mgr.progressDialog.getProgress() + msg.arg1);
                }
            }
                break;
            case 3: {
                if ((this.mgr.progressDialog != null) && this.mgr.progressDialog.isShowing()) {
                	mgr.progressDialog.cancel();
                	mgr.progressDialog = null;
                }
                // The dialog is closed first, then the installer opens cache/temp.apk.
                this.mgr.installApk();
            }
                break;
            // Messages 4 and 8 run identical code and pass arg1 straight through as the notice
            // code.
            case 4:
                if ((this.mgr.progressDialog != null) && this.mgr.progressDialog.isShowing()) {
                	mgr.progressDialog.cancel();
                	mgr.progressDialog = null;
                }
                this.mgr.showNoticeDialog(msg.arg1);
                break;
            case 5: {
                this.mgr.sendPayIntent();
            }
                break;
            case 6: {
                if ((this.mgr.progressDialog != null) && this.mgr.progressDialog.isShowing()) {
                	mgr.progressDialog.cancel();
                	mgr.progressDialog = null;
                }
                Toast.makeText(this.mgr.context, "\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
            }
                break;
            case 7: {
                // This is the entry point posted by startPay. When the pay app is missing,
                // ensurePayServiceInstalled has already started its own check, so nothing else
                // happens here.
                boolean result = this.mgr.ensurePayServiceInstalled();
                if (result) {
                    if (this.mgr.autoUpgrade) {
                        this.mgr.checkEnvironment();
                    } else {
                	    if (this.mgr.isNetworkAvailable()) {
                		    this.mgr.sendPayIntent();
                	    } else {
                        	Toast.makeText(this.mgr.context, "\u6ca1\u6709\u53ef\u7528\u7684\u7f51\u7edc\uff0c\u65e0\u6cd5\u5b8c\u6210\u652f\u4ed8\uff01", Toast.LENGTH_SHORT).show();
                	    }
                    }
                }
            }
                break;
            case 8:
                if ((this.mgr.progressDialog != null) && this.mgr.progressDialog.isShowing()) {
                	mgr.progressDialog.cancel();
                	mgr.progressDialog = null;
                }
                this.mgr.showNoticeDialog(msg.arg1);
                break;
            // After a failed update, payment still proceeds with the pay app already installed.
            case 9:
                Toast.makeText(this.mgr.context, "更新版本失败！", Toast.LENGTH_SHORT).show();
                if ((this.mgr.progressDialog != null) && this.mgr.progressDialog.isShowing()) {
                	mgr.progressDialog.cancel();
                	mgr.progressDialog = null;
                }
                this.mgr.sendPayIntent();
                break;
            case 10:
                if (this.mgr.progressDialog != null && this.mgr.progressDialog.isShowing()) {
                	mgr.progressDialog.dismiss();
                	mgr.progressDialog = null;
                }

                break;
            // Reached from downloadApk with a non-network URL and from a failed local plugin copy.
            case 11:
                this.mgr.checkVersion();
                break;
        }
    }
}
