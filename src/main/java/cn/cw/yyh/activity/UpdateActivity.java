/*
 * Guides the user through an app update as a four-state dialog: confirm, downloading, confirm
 * cancel and exit. onClick moves between states and refreshViews redraws buttons and text for the
 * current one, so each state change is followed by refreshViews. DownloadManager runs the download
 * and reports progress, completion and interruption to the handler; on completion the handler
 * switches to the exit state and installs the file. State, downloading flag and percent are saved
 * in onSaveInstanceState and restored in onCreate, where the handler is re-attached if a download
 * was running.
 */
package cn.cw.yyh.activity;

import android.app.ActivityManager;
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

import cn.cw.yyh.base.BaseActivity;
import cn.cw.yyh.download.DownloadManager;
import cn.cw.yyh.download.SessionStore;
import cn.cw.yyh.login.UpdateDialogView;
import cn.cw.yyh.model.DownloadInfo;
import cn.cw.yyh.open.YyhPlatform;
import cn.cw.yyh.util.ApkInstaller;
import cn.cw.yyh.util.AppConfig;
import cn.cw.yyh.util.Logger;
import cn.cw.yyh.util.ResIds;

import java.io.File;

public class UpdateActivity extends BaseActivity implements OnClickListener {
	/**
	 * Constants are saved by name() and parsed back with valueOf, so renaming one breaks restoring
	 * a saved instance.
	 */
	enum UpdateState {
		sureDown, downling, cancelDown, exit
	}

	private float downloadPercent;
	private boolean downloading;
	private static final String KEY_SAVE_PAGE = "save_page";
	private static final String KEY_SAVE_DOWN = "save_down";
	private static final String KEY_SAVE_DOWN_POS = "save_down_pos";
	private UpdateDialogView updateView;
	private UpdateState updateState = UpdateState.sureDown;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 49: { // 下载进度
				downloading = true;
				DownloadInfo backDownLoad = (DownloadInfo) msg.obj;

				updateView.getDownloadBar().setProgress(
						(int) backDownLoad.getCurDown());

				// The bar max becomes the total size and progress is max times the fraction; the
				// label keeps one decimal. Example: 1234 of 5000 gives 0.2468, times 1000 is
				// 246.8, rounded 247, divided by 10 is 24.7%. An unknown total of zero or less
				// shows zero.
				if (backDownLoad.getTotalSize() > 0) {
					updateView.getDownloadBar().setMax(
							(int) backDownLoad.getTotalSize());
					float curPercent = (float) backDownLoad.getCurDown()
							/ backDownLoad.getTotalSize();
					int myUpdatePos = (int) (updateView.getDownloadBar()
							.getMax() * curPercent);

					updateView.getDownloadBar().setProgress(myUpdatePos);
					downloadPercent = Math.round(curPercent * 1000) / (float) 10;
					updateView.getTipTv().setText(
							getResources().getString(ResIds.StringRes.downloadProgress,
									String.valueOf(downloadPercent) + "%"));
				} else {
					updateView.getDownloadBar().setProgress(0);
					updateView.getTipTv().setText(
							getResources().getString(ResIds.StringRes.downloadProgress,
									"0.0%"));
				}

			}
				break;
			case 50: { // 下载完成
				DownloadInfo finishDownLoad = (DownloadInfo) msg.obj;
				downloading = true;
				// The bar is forced full whatever sizes came before; the state moves to exit
				// before installing, so only the confirm-and-exit button is left behind the
				// installer.
				updateView.getDownloadBar().setMax(100);
				updateView.getDownloadBar().setProgress(100);
				updateView.getTipTv().setText(
						getResources().getString(ResIds.StringRes.downloadProgress, "100.0%"));

				updateState = UpdateState.exit;
				refreshViews();

				String fileName = DownloadManager.getFileName(finishDownLoad);
				// Path is rebuilt from DOWNLOAD_DIR and DownloadManager's name for this task; a
				// missing file only writes a log line.
				File downFile = new File(AppConfig.DOWNLOAD_DIR
						+ System.getProperty("file.separator") + fileName);
				if (downFile.exists()) {
					ApkInstaller
							.install(UpdateActivity.this, downFile.getPath());
				} else {
					Logger.info("install", "安装文件已不存在.");
				}
			}
				break;

			case 54: { // 下载中断
				// Only the label changes; state and buttons stay, so the cancel button remains.
				updateView.getTipTv().setText("下载中断了，请检查网络后，重新进入游戏。");
			}
				break;

			default:
				break;

			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		updateView = new UpdateDialogView(this);
		setContentView(updateView);
		// A fresh start is the confirm state; a saved bundle overrides it along with the download
		// flag and percent.
		updateState = UpdateState.sureDown;

		if (savedInstanceState != null) {
			String curType = savedInstanceState.getString(KEY_SAVE_PAGE);
			updateState = UpdateState.valueOf(curType);
			downloading = savedInstanceState.getBoolean(KEY_SAVE_DOWN);
			downloadPercent = savedInstanceState.getFloat(KEY_SAVE_DOWN_POS);
		}
		setupListeners();
	}

	private void setupListeners() {
		refreshViews();
		// After a restore a download may still be running, so DownloadManager is given this
		// instance's handler to report to.
		if (downloading) {
			DownloadManager.getInstance().updateHandler(handler);
		}
		updateView.getLeftBtn().setOnClickListener(this);
		updateView.getCenterBtn().setOnClickListener(this);
		updateView.getRightBtn().setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press is consumed and ignored, so the dialog is left only through its
		// buttons.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void startDownload() {
		// The handler is attached before the task starts so the first progress message reaches
		// this activity; the task takes app id 1 and the update URL from the init session.
		DownloadManager.getInstance().updateHandler(handler);
		DownloadInfo downLoad = new DownloadInfo();
		downLoad.setAppId(1L);
		downLoad.setDownUrl(SessionStore.getInit(this).getUpdateUrl());
		downLoad.setDownType(DownloadInfo.DownType.wait);
		DownloadManager.getInstance().startTask(downLoad, this);
	}

	@Override
	public void onClick(View v) {
		// Any click while downloading asks for confirmation; in cancelDown the right button
		// returns to downloading without touching the task, and the left button stops all tasks
		// before exiting.
		switch (updateState) {
		case sureDown:
			if (v.equals(updateView.getLeftBtn())) {
				// Flag 1 offers only leaving the app; flag 2 reports 200 to the init listener and
				// closes the dialog. Other values make the left button do nothing.
				if (SessionStore.getInit(this).getUpdateFlag() == 1) {
					exit();
				} else if (SessionStore.getInit(this).getUpdateFlag() == 2) {
					YyhPlatform.getInstance().getInitListener()
							.callback(200);
					finish();
				}
			} else if (v.equals(updateView.getRightBtn())) {
				updateState = UpdateState.downling;
				refreshViews();
				startDownload();
			}
			break;
		case downling:
			updateState = UpdateState.cancelDown;
			refreshViews();
			break;
		case cancelDown:
			if (v.equals(updateView.getLeftBtn())) {
				DownloadManager.getInstance().stopAllTasks(null);
				exit();
			} else if (v.equals(updateView.getRightBtn())) {
				updateState = UpdateState.downling;
				refreshViews();
			}
			break;
		case exit:
			exit();
			break;
		default:
			break;
		}

	}

	private void exit() {
		// Above SDK level 7 the home screen is brought up and the process ends with System.exit;
		// older levels restart the package through ActivityManager.
		if (Build.VERSION.SDK_INT > 7) {
			Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(homeIntent);
			System.exit(0);
		} else {
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
		}
	}

	private void refreshViews() {
		switch (updateState) {
		case sureDown:
			// Left button text and background follow the same flag values as onClick; any other
			// flag leaves them as previously set.
			if (SessionStore.getInit(this).getUpdateFlag() == 1) {
				updateView.getLeftBtn().setText("退出游戏");
				updateView.getLeftBtn().setBackgroundResource(
						ResIds.DrawableRes.exitBtnBg);
			} else if (SessionStore.getInit(this).getUpdateFlag() == 2) {
				updateView.getLeftBtn().setText("稍后更新");
				updateView.getLeftBtn().setBackgroundResource(
						ResIds.DrawableRes.laterBtnBg);
			}
			updateView.getRightBtn().setText("立即更新");
			updateView.getRightBtn().setBackgroundResource(
					ResIds.DrawableRes.updateBtnBg);
			updateView.getLeftBtn().setVisibility(View.VISIBLE);
			updateView.getRightBtn().setVisibility(View.VISIBLE);
			updateView.getCenterBtn().setVisibility(View.GONE);
			updateView.getProgressLayout().setVisibility(View.GONE);
			updateView.getUpdateContentTv().setVisibility(View.VISIBLE);

			updateView.getUpdateContentTv().setText(
					SessionStore.getInit(this).getTipinfo());
			break;
		case downling:
			updateView.getUpdateContentTv().setVisibility(View.GONE);
			updateView.getProgressLayout().setVisibility(View.VISIBLE);
			updateView.getLeftBtn().setVisibility(View.GONE);
			updateView.getRightBtn().setVisibility(View.GONE);
			updateView.getCenterBtn().setVisibility(View.VISIBLE);
			updateView.getCenterBtn().setText("取消");
			updateView.getCenterBtn().setBackgroundResource(
					ResIds.DrawableRes.cancelBtnBg);
			break;

		case cancelDown:
			updateView.getLeftBtn().setText("退出游戏");
			updateView.getLeftBtn().setBackgroundResource(
					ResIds.DrawableRes.exitBtnBg);
			updateView.getRightBtn().setBackgroundResource(
					ResIds.DrawableRes.cancelBtnBg);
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

		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString(KEY_SAVE_PAGE, updateState.name());
		outState.putBoolean(KEY_SAVE_DOWN, downloading);
		outState.putFloat(KEY_SAVE_DOWN_POS, downloadPercent);
		super.onSaveInstanceState(outState);
	}

}
