/*
 * Runs the update prompt as a four-state screen: sureDown asks whether to update, downloading
 * shows progress, cancelDown asks whether to abandon the download, and exit waits for a confirm
 * before quitting the process. onClick moves between states and calls refreshViews after each
 * change, and refreshViews picks the visible widgets and texts from the state alone. Download
 * progress reaches the screen through the Handler registered with DownloadManager. Its messages
 * update the bar and, on completion, switch to exit and launch the installer. The state and the
 * downloading flag survive recreation, so a restored instance can reattach its handler.
 */
package com.cw.platform.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cw.platform.base.BaseActivity;
import com.cw.platform.model.InitInfo2;
import com.cw.platform.open.CwErrorCode;
import com.cw.platform.open.CwPlatform;
import com.cw.platform.session.AccountCache;
import com.cw.platform.ui.UpdateDialogView;
import com.cw.platform.util.ApkInstaller;
import com.cw.platform.util.Logger;
import com.cw.platform.util.ResourceIds;

import cn.cw.unionsdk.api.DownloadManager;
import cn.cw.unionsdk.download.DownloadTask;
import cn.cw.unionsdk.util.SdkConfig;

import java.io.File;

/**
 * 平台更新: 应用信息(120020)要求更新时打开. 强制更新(1)只能更新或退出游戏, 可选更新(2)可以稍后更新.
 */
public class UpdateActivity extends BaseActivity implements View.OnClickListener {
	private static final String SAVE_KEY_PAGE = "save_page";
	private static final String SAVE_KEY_DOWN = "save_down";

	/**
	 * The page shown. onClick reads it to decide what a button means, and refreshViews reads it to
	 * decide what is visible.
	 */
	enum UpdateState {
		sureDown, downloading, cancelDown, exit
	}

	private UpdateDialogView view;
	private UpdateState state = UpdateState.sureDown;
	/**
	 * Becomes true on the first progress message, not when the download is requested. After a
	 * restore, onCreate uses it to hand the new handler to DownloadManager.
	 */
	private boolean downloading;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DownloadManager.WHAT_REFRESH_DOWNLOADING:
				downloading = true;
				DownloadTask task = (DownloadTask) msg.obj;
				String percent = "0.0%";
				// With an unknown or zero total, the bar is left alone and the text stays at 0.0%,
				// which also avoids dividing by zero.
				if (task.getTotalSize() > 0) {
					view.getDownloadBar().setMax((int) task.getTotalSize());
					view.getDownloadBar().setProgress((int) task.getCurDown());
					// Rounds to one decimal. curDown 1234 of total 5000 gives 0.2468 * 1000 =
					// 246.8, which rounds to 247 and divides by 10 to 24.7%.
					percent = Math.round((float) task.getCurDown() / task.getTotalSize() * 1000) / 10.0f + "%";
				}
				view.getTipTv().setText(getString(ResourceIds.StringRes.updating, percent));
				break;
			case DownloadManager.WHAT_FINISH_DOWNLOAD:
				DownloadTask finished = (DownloadTask) msg.obj;
				view.getDownloadBar().setMax(100);
				view.getDownloadBar().setProgress(100);
				view.getTipTv().setText(getString(ResourceIds.StringRes.updating, "100.0%"));
				// Switching to exit before the installer opens means the only choice left on this
				// screen is to confirm and quit.
				state = UpdateState.exit;
				refreshViews();
				// The file is looked up by the task name under the SDK download directory. If it
				// is gone, only a log line is written and the screen stays on exit.
				File file = new File(SdkConfig.apk_download_path + File.separator + finished.getName());
				if (file.exists()) {
					ApkInstaller.install(UpdateActivity.this, file.getPath());
				} else {
					Logger.logInfo("install", "安装文件已不存在.");
				}
				break;
			case DownloadManager.WHAT_STOP_DOWNLOAD:
				view.getTipTv().setText("下载中断了，请检查网络后，重新进入游戏。");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		view = new UpdateDialogView(this);
		setContentView(view);
		if (savedInstanceState != null) {
			state = UpdateState.valueOf(savedInstanceState.getString(SAVE_KEY_PAGE));
			downloading = savedInstanceState.getBoolean(SAVE_KEY_DOWN);
		}
		refreshViews();
		if (downloading) {
			// Reattach after recreation so messages from the running download reach this
			// instance's views.
			DownloadManager.getInstance().setHandler(handler);
		}
		view.getLeftBtn().setOnClickListener(this);
		view.getCenterBtn().setOnClickListener(this);
		view.getRightBtn().setOnClickListener(this);
	}

	private InitInfo2 initInfo() {
		return AccountCache.getInitInfo(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press is consumed so the prompt cannot be dismissed; repeated key events
		// still fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void startDownload() {
		DownloadManager.getInstance().setHandler(handler);
		DownloadTask task = new DownloadTask();
		task.setDownUrl(initInfo().getUpdateUrl());
		task.setDownType(DownloadTask.DownloadState.wait);
		DownloadManager.getInstance().startTask(task, this);
	}

	@Override
	public void onClick(View v) {
		switch (state) {
		case sureDown:
			if (v.equals(view.getLeftBtn())) {
				// Type 1 is the forced update, where the left button quits. Otherwise it postpones
				// the update and reports initialisation as successful to the registered listener
				// before closing.
				if (initInfo().getUpdateType() == 1) {
					exit();
				} else {
					// 稍后更新, 初始化完成
					if (CwPlatform.getInstance().getInitListener() != null) {
						CwPlatform.getInstance().getInitListener().callback(CwErrorCode.CW_SUCCESS);
					}
					finish();
				}
			} else if (v.equals(view.getRightBtn())) {
				state = UpdateState.downloading;
				refreshViews();
				startDownload();
			}
			break;
		// While downloading only the centre button is visible, so any click means cancel. The
		// download itself keeps running in DownloadManager.
		case downloading:
			state = UpdateState.cancelDown;
			refreshViews();
			break;
		case cancelDown:
			if (v.equals(view.getLeftBtn())) {
				// Stops the download before quitting. The right button instead only returns to the
				// progress page and restarts nothing.
				DownloadManager.getInstance().stopTask(null);
				exit();
			} else if (v.equals(view.getRightBtn())) {
				state = UpdateState.downloading;
				refreshViews();
			}
			break;
		case exit:
			exit();
			break;
		}
	}

	private void exit() {
		// On SDK levels above 7 it brings up the home screen and then ends the whole process with
		// System.exit. On lower levels it calls ActivityManager.restartPackage for this package
		// instead.
		if (Build.VERSION.SDK_INT > 7) {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(home);
			System.exit(0);
		} else {
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
		}
	}

	private void refreshViews() {
		// The text is hidden and the progress layout shown only while downloading. Two buttons
		// appear in sureDown and cancelDown, and the single centre button appears in downloading
		// and exit.
		boolean content = state != UpdateState.downloading;
		boolean twoButtons = state == UpdateState.sureDown || state == UpdateState.cancelDown;
		view.getUpdateContentTv().setVisibility(content ? View.VISIBLE : View.GONE);
		view.getProgressLayout().setVisibility(content ? View.GONE : View.VISIBLE);
		view.getLeftBtn().setVisibility(twoButtons ? View.VISIBLE : View.GONE);
		view.getRightBtn().setVisibility(twoButtons ? View.VISIBLE : View.GONE);
		view.getCenterBtn().setVisibility(twoButtons ? View.GONE : View.VISIBLE);
		switch (state) {
		case sureDown:
			view.getLeftBtn().setText(initInfo().getUpdateType() == 1 ? "退出游戏" : "稍后更新");
			view.getRightBtn().setText("立即更新");
			view.getUpdateContentTv().setText(initInfo().getTipInfo());
			break;
		case downloading:
			view.getCenterBtn().setText("取消");
			break;
		case cancelDown:
			view.getLeftBtn().setText("退出游戏");
			view.getRightBtn().setText("否");
			view.getUpdateContentTv().setText("取消下载并退出游戏？");
			break;
		case exit:
			view.getCenterBtn().setText("确认");
			view.getUpdateContentTv().setText("点击确认后将会退出游戏。");
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved by enum name and restored with valueOf in onCreate, so renaming a constant breaks
		// restoring a saved instance.
		outState.putString(SAVE_KEY_PAGE, state.name());
		outState.putBoolean(SAVE_KEY_DOWN, downloading);
		super.onSaveInstanceState(outState);
	}
}
