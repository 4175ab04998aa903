/*
 * Shows the download center as a two-group expandable list, with group 0 for active downloads and
 * group 1 for finished ones. onResume loads both groups on a worker thread from
 * DownloadManager2.queryGroups and posts them to the handler. Handler messages for progress,
 * completion, pause/stop, delete, remove and scroll then edit the group lists in place and hand
 * them back to the adapter. A ReentrantLock is held while loading and while the complete, stop and
 * remove cases run, and progress updates are skipped while any holder has it. Deleting asks for
 * confirmation, then does the work off the UI thread and reports back through msgRemove or a full
 * reload.
 */
package com.cw.platform.activity;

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

import com.cw.platform.adapter.DownloadAdapter;
import com.cw.platform.base.BaseActivity;
import com.cw.platform.model.DownloadGroup;
import com.cw.platform.model.DownloadInfo;
import com.cw.platform.session.DownloadManager;
import com.cw.platform.session.DownloadManager2;
import com.cw.platform.session.EventReporter;
import com.cw.platform.ui.DeleteTipView;
import com.cw.platform.ui.DownloadView;
import com.cw.platform.util.Config;
import com.cw.platform.util.FileUtils;
import com.cw.platform.util.Logger;
import com.cw.platform.util.ResourceIds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 下载中心界面
 */
public class DownloadActivity extends BaseActivity {
	private DownloadView downloadView;
	private DownloadAdapter adapter;
	private ExpandableListView listView;
	/**
	 * Index 0 holds running tasks and index 1 finished tasks; the handler cases use get(0) and
	 * get(1), so the list must keep exactly these two groups.
	 */
	private List<DownloadGroup> groups;
	private DownloadInfo currentDownload;

	/**
	 * Held by the loader thread during the query and by the UI-thread complete, stop and remove
	 * cases, so those cases wait for a load in progress to finish.
	 */
	private final ReentrantLock lock = new ReentrantLock();

	/**
	 * Only the load code is private; the others are public so that code given this handler can
	 * post them.
	 */
	private static final int msgLoadList = 48;
	public static final int msgProgress = 49;

	public static final int msgComplete = 50;
	public static final int msgDelete = 51;
	public static final int msgRemove = 53;
	
	private static final String TAG = DownloadActivity.class.getSimpleName();
	public static final int msgPause = 54;
	public static final int msgStop = 55;
	public static final int msgScrollToBottom = 56;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case msgLoadList: {
				List<DownloadGroup> items = (List<DownloadGroup>) msg.obj;
				// A result that is null or does not have exactly two groups is ignored, and the
				// current groups stay on screen.
				if (null != items && items.size() == 2) {
					groups = items;
					adapter.setDownloadGroups(groups);
				}
			}
				break;
			// 界面刷新进度
			case msgProgress:{ // 刷新下载信息
				// Progress is skipped rather than waited for while the lock is held, so the UI
				// thread never blocks on a refresh.
				if(!lock.isLocked()){
					Logger.logInfo(TAG, "下载刷新");
					currentDownload = (DownloadInfo) msg.obj;
					List<DownloadInfo> downLoads = groups.get(0).getDownloads();
					for(int i=0; i<downLoads.size(); i++){
						// Matching uses equals, so the posted object replaces the stored one and
						// the adapter sees its new progress; if nothing matches, the list is left
						// unchanged.
						if(downLoads.get(i).equals(currentDownload)){
							downLoads.set(i, currentDownload);
							Logger.logInfo(TAG, "正在下载长度："+downLoads.size());
						}
					}
					groups.get(0).setDownloads(downLoads);
					adapter.setDownloadGroups(groups);
				}
			}
				break;
			// 下载完成
			case msgComplete: {
				lock.lock();
				try {
					Logger.logInfo(TAG, "0下载完成");
					DownloadInfo curDownload = (DownloadInfo) msg.obj;
					Logger.logInfo(TAG, curDownload.toString());
					List<DownloadInfo> downLoads = groups.get(0).getDownloads();
					// The count is reset from the list size whether or not the task was found.
					if(downLoads.remove(curDownload)){
						Logger.logInfo(TAG, "正在下载移除"+downLoads.size());
					}
					groups.get(0).setCount(downLoads.size());
					groups.get(0).setDownloads(downLoads);

					List<DownloadInfo> downLoadeds = groups.get(1).getDownloads();
					// Inserted at the front, so the most recently finished task is listed first.
					downLoadeds.add(0, curDownload);
					Logger.logInfo(TAG, "下载完成数"+downLoadeds.size());
					groups.get(1).setDownloads(downLoadeds);
					groups.get(1).setCount(downLoadeds.size());
					adapter.setDownloadGroups(groups);
				} finally {
					// Sent in finally, so the download-count refresh is reported even if updating
					// the lists throws.
					EventReporter.report(EventReporter.RefreshType.tab_down_count);
					lock.unlock();
				}
			}
				break;
			// 删除操作
			case msgDelete: {
				Logger.logInfo(TAG, "删除任务");
				final DownloadInfo delDownload = (DownloadInfo) msg.obj;
				// 删除是要选择提示是否删除源文件
				showDeleteDialog(delDownload); // 显示删除确认框
			}
				break;
				
			case msgPause:
			// Pause and stop share one path: the matching entry is replaced and its task is
			// stopped through DownloadManager2.
			case msgStop:{
				Logger.logInfo(TAG, "停止下载。。。。55");
				lock.lock();
				try {
					final DownloadInfo stopDownload = (DownloadInfo) msg.obj;
					List<DownloadInfo> stops = groups.get(0).getDownloads();
					for(int i=0; i<stops.size(); i++){
						if(stops.get(i).equals(stopDownload)){
							// Only the first equal entry is updated and stopped, because of the
							// break.
							stops.set(i, stopDownload);
							DownloadManager2.getInstance(DownloadActivity.this).stopTask(stopDownload);
							break;
						}
					}
					groups.get(0).setDownloads(stops);
					adapter.setDownloadGroups(groups);
				} finally {
					lock.unlock();
				}
			}
				break;
				
			case msgRemove: {
				lock.lock();
				try {
					DownloadInfo refreshDownload = (DownloadInfo)msg.obj;
					// The task's type picks the group: a finish task leaves group 1, and any other
					// type leaves group 0.
					if(refreshDownload.getDownType().equals(DownloadInfo.DownType.finish)){
						Logger.logInfo(TAG, "从完成任务中删除任务");
						List<DownloadInfo> refresheds = groups.get(1).getDownloads();
						refresheds.remove(refreshDownload);
						groups.get(1).setDownloads(refresheds);
						groups.get(1).setCount(refresheds.size());
					}else {	
						Logger.logInfo(TAG, "从正在下载任务中删除任务");
						List<DownloadInfo> refresheds = groups.get(0).getDownloads();
						refresheds.remove(refreshDownload);
						groups.get(0).setDownloads(refresheds);
						groups.get(0).setCount(refresheds.size());
					}
					adapter.setDownloadGroups(groups);
				} finally {
					lock.unlock();
				}
			}
				break;

			case msgScrollToBottom: {
				if (null != groups) {
					// Adds both groups' child counts, treating a null list as zero, and selects
					// position count-1; for example, 3 running and 2 finished give
					// setSelection(4). Nothing is selected when the total is 0.
					int count;
					if(groups.get(0).getDownloads()==null){
						count = 0;
					}else {
						count = groups.get(0).getDownloads().size();
						
					}
					if(groups.get(1).getDownloads()!=null){
						count +=groups.get(1).getDownloads().size();
					}
					if(count!=0){
						listView.setSelection(count-1);
					}
				}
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
		// requestWindowFeature has to run before setContentView, so these calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		downloadView = new DownloadView(this);
		setContentView(downloadView);
		initData();
	}

	private void initData() {
		// Two empty groups with count 0 let the adapter show both sections before the first load
		// arrives.
		groups = new ArrayList<DownloadGroup>(2);
		DownloadGroup downloadItem = new DownloadGroup();
		downloadItem.setCount(0);
		groups.add(downloadItem);
		DownloadGroup downloadedItem = new DownloadGroup();
		downloadedItem.setCount(0);
		groups.add(downloadedItem);
		listView = downloadView.getDownLoadElv();
		adapter = new DownloadAdapter(this, handler, groups);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads every time the screen returns to the foreground, so changes made elsewhere show
		// up.
		loadDownloads();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// The first back press notifies logout and closes the screen, and the event is consumed;
		// other keys get the default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			PlatformActivity.notifyLogout(this);
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void loadDownloads() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// The query runs off the UI thread, and its result is posted to the handler
				// instead of touching views here.
				lock.lock();
				try {
					List<DownloadGroup> items = DownloadManager2.getInstance(DownloadActivity.this).queryGroups();
					Message msg = handler.obtainMessage(msgLoadList);
					msg.obj = items;
					msg.what = msgLoadList;
					handler.sendMessage(msg);
				} finally {
					lock.unlock();
				}
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 显示删除对话框
	 * @param delDownLoad
	 */
	private void showDeleteDialog(final DownloadInfo delDownLoad) {
		AlertDialog.Builder configDialog = new AlertDialog.Builder(this);
		DeleteTipView deleteTipView = new DeleteTipView(this);
		// The box is read only when the user confirms, so its final checked state decides whether
		// the file is removed.
		final CheckBox box = deleteTipView.getCheckBox();
		configDialog.setTitle("提示");
		configDialog.setIcon(ResourceIds.DrawableIds.dialogIcon);
		configDialog.setView(deleteTipView);
		// The dialog can't be dismissed by back or an outside tap, so the user must pick a button.
		configDialog.setCancelable(false);
		configDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
		});
		configDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// Deletion runs on a worker thread, and list changes return to the UI thread
				// through the handler.
				new Thread(){
					@Override
					public void run() {
						super.run();
						// A running task is paused before its file and record are removed.
						if(delDownLoad.getDownType()==DownloadInfo.DownType.start){ //正在下载的任务
							Logger.logInfo(TAG, "先暂停下载再删除="+delDownLoad.getName());
							DownloadManager.getInstance().pause(delDownLoad);
						}
						// 是否勾选同时删除文件
						if (box.isChecked()) {
							Logger.logInfo(TAG, "同时删除文件");					
							delDownLoad.getDownUrl();
							
							String filename = DownloadManager.getFileName(delDownLoad);
							// The path is the configured download directory, the system file
							// separator and the name from DownloadManager.getFileName.
							String filePath = Config.DOWNLOAD_DIR + System.getProperty("file.separator")+ filename;
							FileUtils.deleteFile(filePath);
						}
						// On success only this task is removed from the list; on failure the whole
						// list is reloaded so it matches the stored records.
						boolean flag = DownloadManager2.getInstance(DownloadActivity.this).deleteRecord(delDownLoad.getId());
						if(flag){
							EventReporter.report(EventReporter.RefreshType.tab_down_count);
							Message msg = handler.obtainMessage(msgRemove);
							msg.obj = delDownLoad;
							msg.what = msgRemove;
							handler.sendMessage(msg);
						}else{
							EventReporter.report(EventReporter.RefreshType.tab_down_count);
							loadDownloads();
							Logger.logInfo(TAG, "数据库记录删除失败");
						}
					}
				}.start();
			}
		});
		configDialog.show();
	}
}
