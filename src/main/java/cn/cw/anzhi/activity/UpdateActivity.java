/*
 * Runs the app update dialog as a small state machine over UpdateState: confirm, downloading,
 * confirm-cancel and exit. Each click in onClick moves the state and calls refreshButtons, which
 * shows the matching buttons, texts and progress area. startDownload gives DownloadManager this
 * handler, which then receives progress, completion and failure messages. On completion, the APK
 * in AppConfig.DOWNLOAD_PATH goes to the installer and the state becomes exit. The state, the
 * downloading flag and the percentage survive recreation, and Back is swallowed, so the dialog can
 * only be left through its buttons.
 */
package cn.cw.anzhi.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import cn.cw.anzhi.base.BaseActivity;
import cn.cw.anzhi.download.AccountManager;
import cn.cw.anzhi.download.DownloadManager;
import cn.cw.anzhi.model.DownloadInfo;
import cn.cw.anzhi.open.AnzhiPlatform;
import cn.cw.anzhi.util.AppConfig;
import cn.cw.anzhi.util.Logger;
import cn.cw.anzhi.util.Res;
import cn.cw.anzhi.util.StorageUtils;
import com.cw.platform.ui.UpdateDialogView;

import java.io.File;

public class UpdateActivity extends BaseActivity implements OnClickListener {

    /**
     * Constant names are saved with name() and read back with valueOf, so renaming one breaks
     * restoring saved state.
     */
    enum UpdateState {
	sureDown, downling, cancelDown, exit
    };

    private UpdateDialogView updateView;
    /**
     * Set once progress or completion arrives. After recreation it decides whether the new handler
     * is reattached to DownloadManager.
     */
    private boolean downloading;
    private float downloadPercent;
    private UpdateState updateState = UpdateState.sureDown;
    private static final String SAVE_PAGE = "save_page", SAVE_DOWN = "save_down", SAVE_DOWN_POS = "save_down_pos";

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    switch (msg.what) {
	    case 49: {
		// 下载进度
		downloading = true;
		DownloadInfo backDownLoad = (DownloadInfo) msg.obj;
		updateView.getDownloadBar().setProgress(
			(int) backDownLoad.getCurDown());
		// Progress is first set to the raw byte count, then rescaled against the total when the
		// total is known. Example: 1234 of 10000 bytes gives curPercent 0.1234, progress 1234 of
		// max 10000, and downloadPercent round(123.4)/10 = 12.3, shown as "12.3%". Sizes are cast
		// to int for the bar.
		if (backDownLoad.getTotalSize() > 0) {
		    updateView.getDownloadBar().setMax(
			    (int) backDownLoad.getTotalSize());
		    float curPercent = backDownLoad.getCurDown()
			    / (float) backDownLoad.getTotalSize();
		    updateView.getDownloadBar().setProgress(
			    (int) (updateView.getDownloadBar().getMax() * curPercent));
		    downloadPercent = Math.round(curPercent * 1000) / 10f;
		    updateView
			    .getTipTv()
			    .setText(
				    getResources()
					    .getString(
						    Res.StringRes.downloadProgress,
						    downloadPercent + "%"));
		} else {
		    // A total of zero or less shows 0.0% instead of being divided by.
		    updateView.getDownloadBar().setProgress(0);
		    updateView
			    .getTipTv()
			    .setText(
				    getResources().getString(
					    Res.StringRes.downloadProgress,
					    "0.0%"));
		}
		break;
	    }
	    case 50: {
		// 下载完成
		downloading = true;
		DownloadInfo finishDownLoad = (DownloadInfo) msg.obj;
		updateView.getDownloadBar().setMax(100);
		updateView.getDownloadBar().setProgress(100);
		updateView
			.getTipTv()
			.setText(
				getResources().getString(
					Res.StringRes.downloadProgress, "100.0%"));
		// After completion only the center button is shown, and pressing it calls exit.
		updateState = UpdateState.exit;
		refreshButtons();
		// 检查安装文件是否存在
		String fileName = DownloadManager.getApkFileName(finishDownLoad);

		// The file name comes from DownloadManager for the finished task, so it must match where
		// the download was written.
		File downloadFile = new File(AppConfig.DOWNLOAD_PATH
			+ System.getProperty("file.separator") + fileName);
		if (downloadFile.exists()) {
		    StorageUtils.installApk(UpdateActivity.this, downloadFile.getPath());
		} else {
		    Logger.log("install", "安装文件已不存在.");
		}

		break;
	    }
	    // The state stays downling, so the one visible button still leads to the cancel prompt.
	    case 54: {
		// 下载失败
		updateView.getTipTv()
			.setText("下载中断了，请检查网络后，重新进入游戏。");
		break;
	    }
	    }
	}
    };

    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	updateView = new UpdateDialogView(this);
	setContentView(updateView);

	// Reset first, then overwritten by the saved name when the activity is being recreated.
	updateState = UpdateState.sureDown;
	// 恢复保存数据
	if (savedInstanceState != null) {
	    String curType = savedInstanceState.getString(SAVE_PAGE);
	    updateState = UpdateState.valueOf(curType);
	    downloading = savedInstanceState.getBoolean(SAVE_DOWN);
	    downloadPercent = savedInstanceState.getFloat(SAVE_DOWN_POS);
	}

	setupListeners();
    }

    private void setupListeners() {
	refreshButtons();

	// Reattaching lets a download started before recreation keep reporting to this new activity's
	// handler.
	if (downloading) {
	    DownloadManager.getInstance().setHandler(handler);
	}
	updateView.getLeftBtn().setOnClickListener(this);
	updateView.getCenterBtn().setOnClickListener(this);
	updateView.getRightBtn().setOnClickListener(this);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean isBack = false;

	if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
	    isBack = true;
	} else {
	    isBack = super.onKeyDown(keyCode, event);
	}
	return isBack;
    }

    private void startDownload() {
	DownloadManager.getInstance().setHandler(handler);

	DownloadInfo downLoad = new DownloadInfo();
	// The task has a fixed app id of 1 and takes its URL from the stored update info.
	downLoad.setAppId(1L);
	downLoad.setDownUrl(AccountManager.getUpdateInfo(this).getDownloadUrl());
	downLoad.setDownType(DownloadInfo.DownloadState.wait);
	DownloadManager.getInstance().startTask(downLoad, this);
    }

    public void onClick(View v) {
	switch (updateState) {
	case sureDown:
	    // In mode 1 the left button exits the whole app. In mode 2 it reports 200 to the
	    // platform's init listener and only closes this screen. In any other mode it does nothing.
	    if (v.equals(updateView.getLeftBtn())) {
		if (AccountManager.getUpdateInfo(this).getUpdateMode() == 1) {
		    exit();
		} else if (AccountManager.getUpdateInfo(this).getUpdateMode() == 2) {
		    // 关闭
		    AnzhiPlatform.getInstance().getInitListener().callback(200);
		    finish();
		}
	    } else if (v.equals(updateView.getRightBtn())) {
		updateState = UpdateState.downling;
		refreshButtons();
		startDownload();
	    }
	    break;
	// Only the center button is visible in this state, so any click opens the cancel prompt. The
	// download is not stopped.
	case downling:
	    updateState = UpdateState.cancelDown;
	    refreshButtons();
	    break;
	case cancelDown:
	    if (v.equals(updateView.getLeftBtn())) {
		DownloadManager.getInstance().stopTask(null);
		exit();
	    } else if (v.equals(updateView.getRightBtn())) {
		// Choosing "否" returns to the progress view without restarting anything, since the
		// download was never stopped.
		updateState = UpdateState.downling;
		refreshButtons();
	    }
	    break;
	case exit:
	    exit();
	    break;
	}
    }

    /**
     * 退出游戏
     */
    private void exit() {
	// Above API level 7 it opens the home screen and then ends the process with System.exit. On
	// older levels it asks ActivityManager to restart this package instead.
	if (Build.VERSION.SDK_INT > 7) {
	    Intent startMain = new Intent(Intent.ACTION_MAIN);
	    startMain.addCategory(Intent.CATEGORY_HOME);
	    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(startMain);
	    System.exit(0);
	} else {
	    // 2.1版本以下操作
	    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    am.restartPackage(getPackageName());
	}
    }

    /**
     * Each branch sets the visibility of every button and area, because the view otherwise keeps
     * what the previous state left. In sureDown, an update mode other than 1 or 2 leaves the left
     * button's text unchanged.
     */
    private void refreshButtons() {
	switch (updateState) {
	case sureDown:
	    if (AccountManager.getUpdateInfo(this).getUpdateMode() == 1) { // 强制更新
		updateView.getLeftBtn().setText("退出游戏");
		updateView.getLeftBtn().setBackgroundResource(
			Res.DrawableRes.exitBtnBg);
	    } else if (AccountManager.getUpdateInfo(this).getUpdateMode() == 2) { // 可选更新
		updateView.getLeftBtn().setText("稍后更新");
		updateView.getLeftBtn().setBackgroundResource(
			Res.DrawableRes.delayBtnBg);
	    }
	    updateView.getRightBtn().setText("立即更新");
	    updateView.getRightBtn().setBackgroundResource(
		    Res.DrawableRes.updateBtnBg);
	    updateView.getLeftBtn().setVisibility(View.VISIBLE);
	    updateView.getRightBtn().setVisibility(View.VISIBLE);
	    updateView.getCenterBtn().setVisibility(View.GONE);
	    updateView.getProgressLayout().setVisibility(View.GONE);
	    updateView.getUpdateContentTv().setVisibility(View.VISIBLE);
	    updateView.getUpdateContentTv().setText(
		    AccountManager.getUpdateInfo(this).getUpdateContent());
	    break;
	case downling:
	    updateView.getUpdateContentTv().setVisibility(View.GONE);
	    updateView.getProgressLayout().setVisibility(View.VISIBLE);
	    updateView.getLeftBtn().setVisibility(View.GONE);
	    updateView.getRightBtn().setVisibility(View.GONE);
	    updateView.getCenterBtn().setVisibility(View.VISIBLE);
	    updateView.getCenterBtn().setText("取消");
	    updateView.getCenterBtn().setBackgroundResource(
		    Res.DrawableRes.cancelBtnBg);
	    break;
	case cancelDown:
	    updateView.getLeftBtn().setText("退出游戏");
	    updateView.getLeftBtn().setBackgroundResource(
		    Res.DrawableRes.exitBtnBg);
	    updateView.getRightBtn().setBackgroundResource(
		    Res.DrawableRes.cancelBtnBg);
	    updateView.getLeftBtn().setVisibility(View.VISIBLE);
	    updateView.getCenterBtn().setVisibility(View.GONE);
	    updateView.getRightBtn().setVisibility(View.VISIBLE);
	    updateView.getUpdateContentTv().setVisibility(View.VISIBLE);
	    updateView.getUpdateContentTv().setText("取消下载并退出游戏？");
	    updateView.getRightBtn().setText("否");
	    updateView.getProgressLayout().setVisibility(View.GONE);
	    break;
	case exit:
	    updateView.getProgressLayout().setVisibility(View.GONE);
	    updateView.getLeftBtn().setVisibility(View.GONE);
	    updateView.getRightBtn().setVisibility(View.GONE);
	    updateView.getCenterBtn().setVisibility(View.VISIBLE);
	    updateView.getUpdateContentTv().setVisibility(View.VISIBLE);
	    updateView.getCenterBtn().setText("确认");
	    updateView.getUpdateContentTv().setText("点击确认后将会退出游戏。");
	    break;
	}
    }

    protected void onSaveInstanceState(Bundle outState) {
	// Stores the enum name that onCreate passes back to UpdateState.valueOf.
	outState.putString(SAVE_PAGE, updateState.name());
	outState.putBoolean(SAVE_DOWN, downloading);
	outState.putFloat(SAVE_DOWN_POS, downloadPercent);
	super.onSaveInstanceState(outState);
    }
}
