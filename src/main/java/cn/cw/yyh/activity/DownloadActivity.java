/*
 * Shows download tasks in an expandable list of two groups: index 0 holds tasks still downloading
 * and index 1 holds finished ones. On each resume a worker thread reads both groups from
 * DownloadManager2 and posts them to the main-thread handler, which replaces the list. Download
 * events arrive at the same handler, which edits the two lists in place and pushes them back to
 * the adapter. The adapter is given this handler too. The delete path runs through a confirm
 * dialog and a worker thread, then back to the handler as a remove message. dataLock keeps the
 * loader thread and the list-editing handler cases from overlapping.
 */
package cn.cw.yyh.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import cn.cw.yyh.adapter.DownloadAdapter;
import cn.cw.yyh.base.BaseActivity;
import cn.cw.yyh.download.DownloadManager;
import cn.cw.yyh.download.DownloadManager2;
import cn.cw.yyh.download.RefreshNotifier;
import cn.cw.yyh.login.ConfirmDeleteView;
import cn.cw.yyh.login.DownloadManagerView;
import cn.cw.yyh.model.DownloadGroup;
import cn.cw.yyh.model.DownloadInfo;
import cn.cw.yyh.util.AppConfig;
import cn.cw.yyh.util.FileUtils;
import cn.cw.yyh.util.Logger;
import cn.cw.yyh.util.ResIds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class DownloadActivity extends BaseActivity  {
	
	private static final int MSG_GROUPS_LOADED = 0x30;
	
	/** 下载刷新*/
	public static final int MSG_DOWNLOAD_REFRESH = 0x31;
	
	/** 下载完成 */
	public static final int MSG_DOWNLOAD_FINISHED = 0x32;
	
	public static final int MSG_TASK_DELETE = 0x33;
	
	public static final int MSG_TASK_REMOVE = 0x35;
	
	public static final int MSG_TASK_STOP = 0x36;

	public static final int MSG_TASK_PAUSE = 0x37;
	
	public static final int MSG_SCROLL_BOTTOM = 0x38;
	
	private static final String TAG = DownloadActivity.class.getSimpleName();

	private DownloadManagerView contentView;
	private ExpandableListView listView;
	private DownloadAdapter adapter;
	private List<DownloadGroup> groups;
	private DownloadInfo currentTask;
	
	/**processing, finished数据锁*/
	private final ReentrantLock dataLock = new ReentrantLock();

	/**
	 * Created with the no-argument constructor while the activity is being built, so it is bound
	 * to the main looper. Every list and adapter change below therefore runs on the UI thread.
	 */
	private final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Loaded data replaces the lists only when exactly two groups come back. A null result
			// or one of a different size leaves the current lists untouched.
			case MSG_GROUPS_LOADED: {
				List<DownloadGroup> groups = (List<DownloadGroup>) msg.obj;
				if (groups != null && groups.size() == 2) {
					DownloadActivity.this.groups = groups;
					adapter.setDownLoadItems(DownloadActivity.this.groups);
				}
				break;
			}
			case MSG_DOWNLOAD_REFRESH:
				// isLocked is true while any thread holds the lock, including the loader thread. A
				// refresh that arrives then is dropped, not delayed.
				if (!dataLock.isLocked()) {
				Logger.info(TAG, "下载刷新");
				currentTask = (DownloadInfo) msg.obj;
					List<DownloadInfo> processings = groups.get(0).getItems();
					for (int i = 0; i < processings.size(); i++) {
						// Matching uses DownloadInfo.equals, so the incoming object takes the
						// stored one's position. Order and size of the processing list stay the
						// same.
						if (processings.get(i).equals(currentTask)) {
							processings.set(i, currentTask);
							Logger.info(TAG, "正在下载长度：" + processings.size());
						}
					}
					groups.get(0).setItems(processings);
					adapter.setDownLoadItems(groups);
				}
				break;
			case MSG_DOWNLOAD_FINISHED:
				// Moves one task between groups and recounts both from list sizes. For example, 3
				// processing and 5 finished become 2 and 6, with the task at the head of the
				// finished list.
				dataLock.lock();
				try {
					Logger.info(TAG, "0下载完成");
					DownloadInfo curDownload = (DownloadInfo) msg.obj;
					Logger.info(TAG, curDownload.toString());
					List<DownloadInfo> processings = groups.get(0).getItems();
					// If the task is not in the processing list, nothing is removed there, but it
					// is still put at the head of the finished list below.
					if(processings.remove(curDownload)) {
						Logger.info(TAG, "正在下载移除"+processings.size());
					}
					groups.get(0).setCount(processings.size());
					groups.get(0).setItems(processings);
					List<DownloadInfo> finished = groups.get(1).getItems();
					finished.add(0, curDownload);
					Logger.info(TAG, "下载完成数" + finished.size());
					groups.get(1).setItems(finished);
					groups.get(1).setCount(finished.size());
					adapter.setDownLoadItems(groups);
				} finally {
					// Sits in finally, so the tab count refresh is sent even if updating the lists
					// throws.
					RefreshNotifier.notifyTabRefresh(RefreshNotifier.RefreshType.tab_down_count);
					dataLock.unlock();
				}
				break;
			case MSG_TASK_DELETE:
				Logger.info(TAG, "删除任务");
				DownloadInfo delDownload = (DownloadInfo) msg.obj;
				confirmDelete(delDownload);
				break;
			case MSG_TASK_REMOVE:
				dataLock.lock();				
					try {
						DownloadInfo refreshDownload = (DownloadInfo) msg.obj;
						// The task's DownType picks the group. finish removes it from group 1; any
						// other type removes it from group 0.
						if (refreshDownload.getDownType().equals(
								DownloadInfo.DownType.finish)) {
							Logger.info(TAG, "从完成任务中删除任务");
							List<DownloadInfo> refresheds = groups.get(1)
									.getItems();
							refresheds.remove(refreshDownload);
							groups.get(1).setItems(refresheds);
							groups.get(1).setCount(refresheds.size());
						} else {
							Logger.info(TAG, "从正在下载任务中删除任务");
							List<DownloadInfo> refresheds = groups.get(0)
									.getItems();
							refresheds.remove(refreshDownload);
							groups.get(0).setItems(refresheds);
							groups.get(0).setCount(refresheds.size());
						}
						adapter.setDownLoadItems(groups);
					} finally {
						dataLock.unlock();
					}

				break;
			// Stop and pause share one path. The first matching processing entry is replaced and
			// its new state is written through DownloadManager2.update.
			case MSG_TASK_STOP:
			case MSG_TASK_PAUSE:
					Logger.info(TAG, "停止下载。。。。55");
					dataLock.lock();
					try {
						DownloadInfo stopDownload = (DownloadInfo) msg.obj;
						List<DownloadInfo> stops = groups.get(0).getItems();
						for (int i = 0; i < stops.size(); i++) {
							if (stops.get(i).equals(stopDownload)) {
								stops.set(i, stopDownload);
								DownloadManager2.getInstance(DownloadActivity.this).update(stopDownload);
								break;
							}
						}
						groups.get(0).setItems(stops);
						adapter.setDownLoadItems(groups);
					} finally {
						dataLock.unlock();
					}
				break;
			case MSG_SCROLL_BOTTOM:
				if (groups != null) {
					// The last row is the sum of both list sizes minus one, with a null list
					// counting as zero. For example, 2 processing and 3 finished gives
					// setSelection(4); a total of zero selects nothing.
					int count = 0;
					if (groups.get(0).getItems() == null) {
						count = 0;
					} else {
						count = groups.get(0).getItems().size();
					}
					if (groups.get(1).getItems() != null) {
						count += groups.get(1).getItems().size();
					}
					if (count != 0)
						listView.setSelection(count - 1);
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
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
		);
		contentView = new DownloadManagerView(this);
		setContentView(contentView);
		initData();
	}
	
	
	private void initData() {
		// Two empty groups with count 0 are installed at once, so the handler's get(0) and get(1)
		// have valid indexes before the first load returns.
		groups = new ArrayList<DownloadGroup>(2);
		DownloadGroup g1 = new DownloadGroup();
		g1.setCount(0);
		groups.add(g1);
		DownloadGroup g3 = new DownloadGroup();
		g3.setCount(0);
		groups.add(g3);
		listView = contentView.getDownLoadElv();
		// The adapter gets the handler so it can post messages back to this activity.
		adapter = new DownloadAdapter(this, handler, groups);
		listView.setAdapter(adapter);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume re-reads both groups whenever the screen returns to the
		// foreground.
		loadGroups();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the first back-key event is handled here (repeat count 0). It notifies
		// PlatformActivity, closes the screen and consumes the key.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			PlatformActivity.notifyLoginEnd(this);
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}


	private void loadGroups() {
		Thread h = new Thread() {
			public void run() {
				super.run();
				// The read happens under dataLock. The handler cases that also take the lock block
				// until it is released, and a refresh arriving meanwhile is skipped. The loaded
				// groups are applied later, when the main thread handles the message.
				dataLock.lock();
				try {
					List<DownloadGroup> groups = DownloadManager2.getInstance(DownloadActivity.this).getDownloadGroups();
					Message msg = handler.obtainMessage(MSG_GROUPS_LOADED);
					msg.obj = groups;
					msg.what = MSG_GROUPS_LOADED;
					handler.sendMessage(msg);
				} finally {
					dataLock.unlock();
				}
			}
		};
		h.start();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

	/**
	 * Builds a dialog that cannot be cancelled. The positive button carries the cancel label and
	 * only closes it; the negative button carries the confirm label and runs the deletion on a new
	 * thread.
	 */
	private void confirmDelete(final DownloadInfo delDownLoad) {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ConfirmDeleteView deleteTipView = new ConfirmDeleteView(this);
		// Captured as final so the worker thread can read, at confirm time, whether the downloaded
		// file should be deleted too.
		final CheckBox box = deleteTipView.getCheckBox();

		ab.setTitle("提示");
		ab.setIcon(ResIds.DrawableRes.tipIcon);
		ab.setView(deleteTipView);
		ab.setCancelable(false);
		ab.setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		ab.setNegativeButton("确认", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				new Thread() {
					public void run() {
						super.run();
						// A task still in the start state is paused before its file or record is
						// removed.
						if (delDownLoad.getDownType() == DownloadInfo.DownType.start) {
							Logger.info(TAG, "先暂停下载再删除="+delDownLoad.getName());
							DownloadManager.getInstance().pauseTask(delDownLoad);
						}
						if (box.isChecked()) {
							Logger.info(TAG, "同时删除文件");
							delDownLoad.getDownUrl();
							String fileName = DownloadManager.getFileName(delDownLoad);

							// The path is the download directory, the platform file separator and
							// the name DownloadManager gives the task.
							String fileRealPath = (AppConfig.DOWNLOAD_DIR
									+ System.getProperty("file.separator") + fileName);
							FileUtils.deleteFile(fileRealPath);
						
						}
						boolean flag = DownloadManager2.getInstance(DownloadActivity.this).deleteById(
								delDownLoad.getId());
						// The deleteById result picks the follow-up. Success posts MSG_TASK_REMOVE
						// to drop just this item; failure reloads both groups from storage. The
						// tab count refresh is sent either way.
						if (flag == true) {
							RefreshNotifier.notifyTabRefresh(RefreshNotifier.RefreshType.tab_down_count);
							Message msg = handler.obtainMessage(MSG_TASK_REMOVE);
								msg.obj = delDownLoad;
								msg.what = MSG_TASK_REMOVE;
								handler.sendMessage(msg);
						} else {
							RefreshNotifier.notifyTabRefresh(RefreshNotifier.RefreshType.tab_down_count);
							loadGroups();
							Logger.info(TAG, "数据库记录删除失败");
						}
					};
				}.start();

			}

		});
		ab.show();
	}


}
