/*
 * Full-screen update screen driven by four UpdateState steps: refreshButtons redraws the buttons
 * for the current step, and onClick moves between steps according to which button was pressed. The
 * update flag in the stored init config decides the first step: flag 1 offers only exit, while
 * flag 2 lets the player continue, which sends RETRY_INIT_502 to the init listener. The download
 * runs in DownloadManager, which reports back through the handler with messages 49 for progress,
 * 50 for completion and 54 for failure. The step, the download flag and the percent survive
 * activity recreation through the saved bundle, and the handler is re-attached if a download was
 * running.
 */
package cn.cw.unionsdk.open;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.cw.unionsdk.api.DownloadManager;
import cn.cw.unionsdk.api.SessionStore;
import cn.cw.unionsdk.download.DownloadTask;
import cn.cw.unionsdk.ui.UpdateView;
import cn.cw.unionsdk.util.ApkUtil;
import cn.cw.unionsdk.util.DrawableUtil;
import cn.cw.unionsdk.util.Logger;
import cn.cw.unionsdk.util.SdkConfig;

import java.io.File;

public class UpdateActivity extends Activity implements View.OnClickListener {
	private static final String SAVE_KEY_PAGE = "save_page";
	private static final String SAVE_KEY_DOWN = "save_down";
	private static final String SAVE_KEY_DOWN_POS = "save_down_pos";
	
	private UpdateView view;
	/**
	 * Set by progress and completion messages; after recreation it decides whether the handler
	 * must be registered with DownloadManager again.
	 */
	private boolean isDownloading;
	
	/**
	 * Percent rounded to one decimal place; it is saved across recreation.
	 */
	private float downloadPercent;
	
	private UpdateState currentState = UpdateState.sureDown;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.view = new UpdateView(this);
		setContentView(this.view);
		
		// Reset to the first step before any saved state is restored, so a fresh launch always
		// starts at sureDown.
		this.currentState = UpdateState.sureDown;
		if (savedInstanceState != null) {
			String curType = savedInstanceState.getString(SAVE_KEY_PAGE);
			// valueOf needs an UpdateState name, which onSaveInstanceState writes with name().
			currentState = UpdateState.valueOf(curType);
			isDownloading = savedInstanceState.getBoolean(SAVE_KEY_DOWN);
			downloadPercent = savedInstanceState.getFloat(SAVE_KEY_DOWN_POS);
		}
		
		setupViews();
	}
	
	private void setupViews() {
		this.refreshButtons();
		// Re-registering the handler sends further progress messages to this new instance instead
		// of the destroyed one.
		if (isDownloading) {
			DownloadManager.getInstance().setHandler(handler);
		}
		
		this.view.getLeftBtn().setOnClickListener(this);
		this.view.getCenterBtn().setOnClickListener(this);
		this.view.getRightBtn().setOnClickListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press is swallowed so the screen cannot be dismissed; repeat events go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Worked case: curDown 2500 of 10000 gives 0.25, and round(250)/10 gives 25.0, shown
			// as 25.0%. When the total is 0 or unknown, 0.0% is shown and no division happens.
			case 49:
				// 下载进度.
				isDownloading = true;
				DownloadTask backDownLoad = (DownloadTask) msg.obj;
				// The raw byte count set here is overwritten by the scaled value once a positive
				// total is known.
				view.getDownloadBar().setProgress((int) backDownLoad.getCurDown());
				if (backDownLoad.getTotalSize() > 0) {
					view.getDownloadBar().setMax((int) backDownLoad.getTotalSize());
					float curPercent = (float) backDownLoad.getCurDown() / backDownLoad.getTotalSize();
					view.getDownloadBar().setProgress((int) (view.getDownloadBar().getMax() * curPercent));
					downloadPercent = Math.round(curPercent * 1000) / 10.0f;
					view.getTipTv().setText(String.format("下载中...%1$s", String.valueOf(downloadPercent) + "%"));
				} else {
					view.getDownloadBar().setProgress(0);
					view.getTipTv().setText(String.format("下载中...%1$s", "0.0%"));
				}
				break;
			case 50:
				// 下载完成.
				isDownloading = true;
				DownloadTask finishDownLoad = (DownloadTask) msg.obj;
				view.getDownloadBar().setMax(100);
				view.getDownloadBar().setProgress(100);
				view.getTipTv().setText(String.format("下载中...%1$s", "100.0%"));
				// Moving to the exit step makes the next button click quit the game while the
				// installer is launched.
				currentState = UpdateState.exit;
				refreshButtons();
				String fileName = finishDownLoad.getName();
				// The file path is built from SdkConfig.apk_download_path, the system file
				// separator and the task name.
				File downloadFile = new File(SdkConfig.apk_download_path + System.getProperty("file.separator") + fileName);
				if (downloadFile.exists()) {
					// 安装.
					ApkUtil.installApk(UpdateActivity.this, downloadFile.getPath());
				} else {
					Logger.i("install", "安装文件已不存在.");
				}
				break;
			case 54:
				// 下载失败.
				view.getTipTv().setText("下载中断了，请检查网络后，重新进入游戏。");
				break;
			}
		}
	};
	
	private void startDownload() {
		// The handler is registered before the task starts so the first progress messages reach
		// this screen.
		DownloadManager.getInstance().setHandler(handler);
		DownloadTask downLoad = new DownloadTask();
		downLoad.setDownUrl(SessionStore.getInstance().getInitConfig(this).getDownloadUrl());
		downLoad.setDownType(DownloadTask.DownloadState.wait);
		DownloadManager.getInstance().startTask(downLoad, this);
	}
	
	@Override
	public void onClick(View v) {
		// Clicks are dispatched by the current step first; in downling and exit, whichever button
		// is pressed gives the same result.
		switch (currentState) {
		case sureDown:
			// 立即更新或稍后更新.
			if (v.equals(view.getLeftBtn())) {
				// Flag 1 exits; flag 2 resumes SDK init through RETRY_INIT_502 and closes this
				// screen, and any other flag value makes the left button do nothing.
				if (SessionStore.getInstance().getInitConfig(this).getUpdateFlag() == 1) {
					exit();
				} else if (SessionStore.getInstance().getInitConfig(this).getUpdateFlag() == 2) {
					// 进入游戏.
					if (UnionSdk.getInitListener() != null) {
						UnionSdk.getInitListener().callback(UnionCode.RETRY_INIT_502, null);
					} else {
						Log.w("update", "初始化回调监听为空.");
					}
					this.finish();
				}
			} else if (v.equals(view.getRightBtn())) {
				currentState = UpdateState.downling;
				refreshButtons();
				// 开始下载.
				startDownload();
			}
			break;
		case downling:
			// 点击取消，开始二级确认.
			currentState = UpdateState.cancelDown;
			refreshButtons();
			break;
		case cancelDown:
			// 二级确认取消.
			if (v.equals(view.getLeftBtn())) {
				// The download is stopped before the process is ended.
				DownloadManager.getInstance().stopTask(null);
				exit();
			} else if (v.equals(view.getRightBtn())) {
				// Returns to the progress view; the download was never interrupted, so progress
				// continues.
				currentState = UpdateState.downling;
				refreshButtons();
			}
			break;
		case exit:
			exit();
			break;
		}
	}
	
	private void exit() {
		// For SDK_INT above 7, the home screen is brought up and then System.exit(0) ends the
		// process; older versions use restartPackage instead.
		if (Build.VERSION.SDK_INT > 7) {
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startMain);
			System.exit(0);
		} else {
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
		}
	}
	
	private void refreshButtons() {
		switch (currentState) {
		case sureDown:
			// 刷新为checkUpdate页面.
			if (SessionStore.getInstance().getInitConfig(this).getUpdateFlag() == 1) {
				// 强制更新.
				view.getLeftBtn().setText("退出游戏");
				view.getLeftBtn().setBackgroundDrawable(
						DrawableUtil.newSelector(this, DrawableUtil.loadDrawable(this, "unionsdk/cw_red_nor.9.png"),
								DrawableUtil.loadDrawable(this, "unionsdk/cw_red_sel.9.png")));
			} else if (SessionStore.getInstance().getInitConfig(this).getUpdateFlag() == 2) {
				// 可稍后更新.
				view.getLeftBtn().setText("稍后更新");
				view.getLeftBtn().setBackgroundDrawable(
						DrawableUtil.newSelector(this, DrawableUtil.loadDrawable(this, "unionsdk/cw_yellow_nor.9.png"),
								DrawableUtil.loadDrawable(this, "unionsdk/cw_yellow_sel.9.png")));
			}
			view.getRightBtn().setText("立即更新");
			view.getRightBtn().setBackgroundDrawable(
					DrawableUtil.newSelector(this, DrawableUtil.loadDrawable(this, "unionsdk/cw_green_nor.9.png"),
							DrawableUtil.loadDrawable(this, "unionsdk/cw_green_sel.9.png")));
			view.getLeftBtn().setVisibility(View.VISIBLE);
			view.getRightBtn().setVisibility(View.VISIBLE);
			view.getCenterBtn().setVisibility(View.GONE);
			view.getProgressLayout().setVisibility(View.GONE);
			view.getUpdateContentTv().setVisibility(View.VISIBLE);
			view.getUpdateContentTv().setText(SessionStore.getInstance().getInitConfig(this).getTipinfo());
			break;
		case downling:
			view.getUpdateContentTv().setVisibility(View.GONE);
			view.getProgressLayout().setVisibility(View.VISIBLE);
			view.getLeftBtn().setVisibility(View.GONE);
			view.getRightBtn().setVisibility(View.GONE);
			view.getCenterBtn().setVisibility(View.VISIBLE);
			view.getCenterBtn().setText("取消");
			view.getCenterBtn().setBackgroundDrawable(
					DrawableUtil.newSelector(this, DrawableUtil.loadDrawable(this, "unionsdk/cw_grey_btn.9.png"),
							DrawableUtil.loadDrawable(this, "unionsdk/cw_grey_sel.9.png")));
			break;
		case cancelDown:
			// In the confirmation step the left button exits and the right button labelled 否
			// returns to the download.
			view.getLeftBtn().setText("退出游戏");
			view.getLeftBtn().setBackgroundDrawable(
					DrawableUtil.newSelector(this, DrawableUtil.loadDrawable(this, "unionsdk/cw_red_nor.9.png"),
							DrawableUtil.loadDrawable(this, "unionsdk/cw_red_sel.9.png")));
			view.getRightBtn().setBackgroundDrawable(
					DrawableUtil.newSelector(this, DrawableUtil.loadDrawable(this, "unionsdk/cw_grey_btn.9.png"),
							DrawableUtil.loadDrawable(this, "unionsdk/cw_grey_sel.9.png")));
			view.getLeftBtn().setVisibility(View.VISIBLE);
			view.getCenterBtn().setVisibility(View.GONE);
			view.getRightBtn().setVisibility(View.VISIBLE);
			view.getUpdateContentTv().setVisibility(View.VISIBLE);
			view.getUpdateContentTv().setText("取消下载并退出游戏？");
			view.getRightBtn().setText("否");
			view.getProgressLayout().setVisibility(View.GONE);
			break;
		case exit:
			view.getProgressLayout().setVisibility(View.GONE);
			view.getLeftBtn().setVisibility(View.GONE);
			view.getRightBtn().setVisibility(View.GONE);
			view.getCenterBtn().setVisibility(View.VISIBLE);
			view.getUpdateContentTv().setVisibility(View.VISIBLE);
			// In the exit step only the center button is shown, and onClick ends the process for
			// it.
			view.getCenterBtn().setText("确认");
			view.getUpdateContentTv()
					.setText("点击确认后将会退出游戏。");
			break;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The enum name is stored so that onCreate can restore the step with valueOf.
		outState.putString(SAVE_KEY_PAGE, this.currentState.name());
		outState.putBoolean(SAVE_KEY_DOWN, isDownloading);
		outState.putFloat(SAVE_KEY_DOWN_POS, this.downloadPercent);
		super.onSaveInstanceState(outState);
	}
	
	enum UpdateState {
		sureDown, // 是否下载.
		downling, // 下载中.
		cancelDown, // 是否取消下载.
		exit; // 退出.
	}
}
