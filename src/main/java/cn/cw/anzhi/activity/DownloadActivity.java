/*
 * Shows download tasks in an expandable list of two groups: index 0 holds tasks still downloading
 * and index 1 holds finished ones, since a completion message moves a task from the first to the
 * second. Each time the screen resumes, a worker thread reads the groups from DownloadManager2 and
 * posts them to the main-thread handler, which swaps them in. The same handler is given to the
 * adapter, and its message codes drive every later change: it edits the shared groups lists in
 * place and pushes them back to the adapter. dataLock is taken by the loader thread and by the
 * completion, removal and stop cases, and a progress refresh is skipped while any holder has it.
 */
package cn.cw.anzhi.activity;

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

import cn.cw.anzhi.adapter.DownloadExpandableAdapter;
import cn.cw.anzhi.base.BaseActivity;
import cn.cw.anzhi.download.DownloadManager;
import cn.cw.anzhi.download.DownloadManager2;
import cn.cw.anzhi.download.RefreshNotifier;
import cn.cw.anzhi.download.RefreshNotifier.RefreshType;
import cn.cw.anzhi.util.AppConfig;
import cn.cw.anzhi.util.FileUtil;
import cn.cw.anzhi.util.Logger;
import cn.cw.anzhi.util.Res;
import com.cw.platform.ui.DeleteTipView;
import com.cw.platform.ui.DownloadView;
import cn.cw.anzhi.model.DownloadGroup;
import cn.cw.anzhi.model.DownloadInfo;
import cn.cw.anzhi.model.DownloadInfo.DownloadState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class DownloadActivity extends BaseActivity{
	
	private ExpandableListView listView;
	private DownloadExpandableAdapter downloadAdapter;
	/**
	 * Holds exactly two groups from initList onward, so the handler can index 0 and 1 directly; a
	 * load result replaces the whole list only when it also has two entries.
	 */
	private List<DownloadGroup> groups;//表示下载组和已完成下载
	
	// 为了加锁
	private final ReentrantLock dataLock = new ReentrantLock();
	
	private static final String TAG = DownloadActivity.class.getSimpleName();
	/**
	 * Last task received in a progress refresh; it replaces the equal entry in group 0.
	 */
	private DownloadInfo currentTask;
	
	public static final int MSG_DOWNLOAD_REFRESH = 49;// 下载中通知
	public static final int MSG_DOWNLOAD_COMPLETE = 50;// 下载完成通知
	public static final int MSG_DELETE_TASK = 51;//删除任务
	public static final int MSG_REMOVE_TASK = 53;//从列表中移除任务
	public static final int MSG_STOP_TASK = 54;//停止下载
	public static final int MSG_STOP_TASK_ALT = 55;//停止下载
	public static final int MSG_SCROLL_TO_END = 56;//列表数据到最后

	
	/**
	 * Private because only loadDownloads posts it.
	 */
	private static final int MSG_LOAD_GROUPS = 48;//返回加载的数据
	private DownloadView downloadView;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		downloadView = new DownloadView(this);
		setContentView(downloadView);
		
		initList();
	}

	private void initList() {
		// Two empty placeholder groups with count 0 give the adapter both groups before the first
		// load arrives, and keep the handler's get(0)/get(1) in range.
		groups = new ArrayList<DownloadGroup>(2);
		DownloadGroup downloadingItem = new DownloadGroup();
		downloadingItem.setCount(0);
		groups.add(downloadingItem);
		
		DownloadGroup downloadingItem1 = new DownloadGroup();
		downloadingItem1.setCount(0);
		groups.add(downloadingItem1);
		
		listView = downloadView.getDownLoadElv();
		downloadAdapter = new DownloadExpandableAdapter(this,handler, groups);
		listView.setAdapter(downloadAdapter);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so changes made while the screen was hidden are shown when it
		// returns.
		loadDownloads();
	}
	
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown;
		// Only the first back event acts, so holding the key does not repeat it;
		// PlatformActivity.exitAndNotify runs before finish, and returning true consumes the key.
		if (android.view.KeyEvent.KEYCODE_BACK==keyCode && event.getRepeatCount() == 0) {
			PlatformActivity.exitAndNotify(this);
			finish();
			onKeyDown = true;
		} else {
			onKeyDown = super.onKeyDown(keyCode, event);
		}
		return onKeyDown;
	}
	
	private void loadDownloads() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// The lock is held while the groups are read; any progress refresh handled in that
				// window is dropped rather than applied to groups that are about to be replaced.
				DownloadActivity.this.dataLock.lock();
				try {
					List<DownloadGroup> mGroups = DownloadManager2.getInstance(DownloadActivity.this).getTabItems();
					Message msg = handler.obtainMessage(MSG_LOAD_GROUPS);
					msg.obj = mGroups;
					msg.what = MSG_LOAD_GROUPS;
					handler.sendMessage(msg);
				} finally {
					dataLock.unlock();
				}
			}
		}.start();
	}


	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	/**
	 * 删除任务
	 */
	private void deleteTask(final DownloadInfo delDownLoad) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final DeleteTipView delView = new DeleteTipView(this);
		final CheckBox box = delView.getCheckBox();
		
		builder.setTitle("提示");
		builder.setIcon(Res.DrawableRes.dialog_icon);
		builder.setView(delView);
		builder.setCancelable(false);
		//点击取消按钮事件
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				
			}
		});
		//点击确认按钮事件
		builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new Thread(){
					public void run() {
						
						super.run();
						//如果任务正在执行，就先停止再删除
						if(delDownLoad.getDownType() == DownloadState.start){
							Logger.debug(TAG,"先暂停下载再删除="+delDownLoad.getName());
							DownloadManager.getInstance().pauseTask(delDownLoad);
						}
						if (box.isChecked()) {
							Logger.debug(TAG,"同时删除文件");
							//删除已下载的文件
							delDownLoad.getDownUrl();
							String apkName = DownloadManager.getApkFileName(delDownLoad);
							// For example, a download directory D and an apk name a.apk give
							// D/a.apk where the separator is "/".
							String apkPath = AppConfig.DOWNLOAD_PATH+System.getProperty("file.separator")+apkName;
							FileUtil.deleteFile(apkPath);
						}
						// On success the handler removes the task from its group on the main
						// thread; on failure the whole list is reloaded instead. Both paths ask
						// the main screen to update its download count.
						boolean flag = DownloadManager2.getInstance(DownloadActivity.this).removeDownload(delDownLoad.getId());//删除文件记录
						if(flag){ 
							// 通知更新首页下载任务数量
							RefreshNotifier.notifyMainListener(RefreshType.tab_down_count);
							Message msg = handler.obtainMessage(MSG_REMOVE_TASK);
							msg.obj = delDownLoad;
							msg.what = MSG_REMOVE_TASK;
							handler.sendMessage(msg);
						}else{
							// 通知更新首页下载任务数量
							RefreshNotifier.notifyMainListener(RefreshType.tab_down_count);
							loadDownloads();
							Logger.debug(TAG,"数据库记录删除失败");
						}			
					}				
				}.start();				
			}
		});
		builder.show();
	}
	
	@SuppressWarnings("unchecked")
	private final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_LOAD_GROUPS:
			{
				List<DownloadGroup> groups2 = (List<DownloadGroup>) msg.obj;
				// A null result, or one without exactly two groups, leaves the current groups on
				// screen.
				if(groups2 != null && groups2.size() == 2){
					groups = groups2;
					downloadAdapter.setDownLoadItems(groups);
				}
			}
				break;
			case MSG_DOWNLOAD_REFRESH:
				// No break in the loop, so every entry equal to the task is replaced; if none
				// matches, the adapter is still refreshed with unchanged data.
				if(!dataLock.isLocked()){// 如果锁定了就可以不更新
					Logger.debug(TAG, "下载刷新");
					currentTask = (DownloadInfo)msg.obj;
					List<DownloadInfo> downLoads = groups.get(0).getDownloads();//获取正在下载的任务
					// 替换当前更新的任务
					for(int i=0;i<downLoads.size();i++){
						DownloadInfo tmpDownload = downLoads.get(i);
						if(tmpDownload.equals(currentTask)){
							downLoads.set(i, currentTask);
							Logger.debug(TAG, "正在下载长度："+downLoads.size());
						}
					}
					groups.get(0).setDownloads(downLoads);//设置下载的任务并刷新
					downloadAdapter.setDownLoadItems(groups);
				}				
				break;
			case MSG_DOWNLOAD_COMPLETE:
				dataLock.lock();
				try {
					Logger.debug(TAG, "0下载完成");
					DownloadInfo curDownload = (DownloadInfo)msg.obj;
					Logger.debug(TAG, curDownload.toString());
					List<DownloadInfo> downLoads = groups.get(0).getDownloads();// 下载组
					// Even if the task was not found in group 0, it is still put at the front of
					// group 1, and both counts are recomputed from list sizes: for example, 3
					// downloading and 1 finished become 2 and 2.
					boolean remove = downLoads.remove(curDownload);
					if(remove){
						Logger.debug(TAG, "正在下载移除"+downLoads.size());
					}
					groups.get(0).setCount(downLoads.size());//下载数量-1
					groups.get(0).setDownloads(downLoads);//下载任务删除此任务后，赋值给组
					List<DownloadInfo> downLoadeds = groups.get(1).getDownloads();//得到已完成组
					downLoadeds.add(0, curDownload);//添加新完成的任务
					Logger.debug(TAG, "下载完成数"+downLoadeds.size());
					groups.get(1).setDownloads(downLoadeds);//组赋值给已完成组
					groups.get(1).setCount(downLoadeds.size());//设置完成数
					downloadAdapter.setDownLoadItems(groups);

				} finally {
					// Notifying and unlocking in finally keeps the count update and the release of
					// the lock even if an earlier step throws.
					RefreshNotifier.notifyMainListener(RefreshType.tab_down_count);
					dataLock.unlock();
				}
				break;	
			case MSG_DELETE_TASK:
				Logger.debug(TAG, "删除任务");
				DownloadInfo delDownload = (DownloadInfo)msg.obj;
				// 点击删除后删除提示框
				deleteTask(delDownload);
				break;
			case MSG_REMOVE_TASK:
				dataLock.lock();
				try {
					DownloadInfo refreshDownload = (DownloadInfo)msg.obj;
					// The group is chosen by the task's state: finish goes to group 1, and any
					// other state to group 0.
					if(refreshDownload.getDownType().equals(DownloadState.finish)){
						Logger.debug(TAG, "从完成任务中删除任务");
						List<DownloadInfo> refresheds = groups.get(1).getDownloads();
						refresheds.remove(refreshDownload);//在该集合中移除任务
						groups.get(1).setDownloads(refresheds);//重新赋值
						groups.get(1).setCount(refresheds.size());
					}else{
						Logger.debug(TAG, "从正在下载任务中删除任务");
						List<DownloadInfo> refresheds = groups.get(0).getDownloads();
						refresheds.remove(refreshDownload);//在该集合中移除任务
						groups.get(0).setDownloads(refresheds);//重新赋值
						groups.get(0).setCount(refresheds.size());
					}
					downloadAdapter.setDownLoadItems(groups);//刷新列表
				} finally {
					dataLock.unlock();
				}
				break;
			case MSG_STOP_TASK:
			// Both codes are handled the same way: the first equal entry in group 0 is replaced
			// and saved through DownloadManager2.update, then the search stops.
			case MSG_STOP_TASK_ALT:{
				Logger.debug(TAG, "停止下载。。。。55");
				dataLock.lock();
				try {
					DownloadInfo stopDownload = (DownloadInfo)msg.obj;
					List<DownloadInfo> stops = groups.get(0).getDownloads();
					for(int i=0;i<stops.size();i++){
						DownloadInfo tmpDownload = stops.get(i);
						if(tmpDownload.equals(stopDownload)){
							stops.set(i, stopDownload);
							DownloadManager2.getInstance(DownloadActivity.this).update(stopDownload);
							break;
						}
					}
					groups.get(0).setDownloads(stops);//重新赋值
					downloadAdapter.setDownLoadItems(groups);
				} finally {
					dataLock.unlock();
				}
			
			}
				break;
			case MSG_SCROLL_TO_END:
				// Sums the task counts of both groups, with a null list counting as 0, and selects
				// position count-1; for 2 downloading and 3 finished that is position 4. Nothing
				// is selected when both are empty.
				int count = 0;
				if(groups != null){
					if(groups.get(0).getDownloads() == null){
						count =0;
					}else{
						count = groups.get(0).getDownloads().size();
					}
					if(groups.get(1).getDownloads() != null){
						count += groups.get(1).getDownloads().size();
					}
					if(count != 0){
						listView.setSelection(count-1);
					}
				
				}
				break;

			default:
				break;
			}
			
		}
	};

	
	

}
