/*
 * Backs a list of apps where each row shows an app's name, version, description and an icon loaded
 * through AvatarLoader, plus a download button. Tapping the button either sends message 37 when
 * there is no login session or calls startDownload. startDownload submits a session request
 * through SdkApi and, on an AppInfo reply, stores a DownloadInfo in DownloadManager2 and passes it
 * to DownloadManager to run. All user feedback goes through the shared handler as numbered
 * messages, with toasts sent as message 38. The downloading flag drops taps while a request is
 * pending.
 */
package cn.cw.yyh.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cw.yyh.download.DownloadManager;
import cn.cw.yyh.download.DownloadManager2;
import cn.cw.yyh.download.ImageFileCache;
import cn.cw.yyh.download.RefreshNotifier;
import cn.cw.yyh.net.AvatarLoader;
import cn.cw.yyh.net.NetUtils;
import cn.cw.yyh.login.AppItemView;
import com.cw.platform.model.App;
import cn.cw.yyh.model.AppInfo;
import cn.cw.yyh.model.BaseResponse;
import cn.cw.yyh.model.DownloadInfo;
import cn.cw.yyh.network.Callback;
import cn.cw.yyh.network.ImageCallback;
import cn.cw.yyh.util.ResIds;
import cn.cw.yyh.util.Logger;
import com.cw.platform.util.StringUtils;
import cn.cw.yyh.download.SdkApi;
import cn.cw.yyh.download.SessionStore;

import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppListAdapter extends BaseAdapter {
	/**
	 * May be null; getCount treats null the same as an empty list.
	 */
	private List<App> apps;
	private Context context;
	private Handler handler;
	private Object lock = new Object();
	/**
	 * True means a new download may start; startDownload clears it, and each outcome it handles
	 * sets it back.
	 */
	private AtomicBoolean downloading = new AtomicBoolean(true);// 默认可以下载
	private AvatarLoader imageCache;
	/**
	 * File cache that the icon bitmap is written to just before a download starts.
	 */
	private ImageFileCache cacheHelper;

	public AppListAdapter(Context context, Handler handler, List<App> apps) {
		this.context = context;
		this.handler = handler;
		this.apps = apps;
		this.imageCache = AvatarLoader.getInstance();
		this.cacheHelper = new ImageFileCache();
	}

	public void setApps(List<App> apps) {
		this.apps = apps;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0 rows, so getView is not called against it.
		return apps != null && !apps.isEmpty() ? apps.size() : 0;
	}

	public App getApp(int i) {
		return apps.get(i);
	}

	@Override
	public Object getItem(int i) {
		return getApp(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		AppViewHolder holder;
		// A row is built only when no recycled view is given; the holder is stored as the view's
		// tag so recycled rows skip the lookups.
		if (view == null) {
			holder = new AppViewHolder();
			AppItemView itemLayout = new AppItemView(context);
			holder.iconView = itemLayout.getAppIconIv();
			holder.nameView = itemLayout.getNameTv();
			holder.versionView = itemLayout.getVersionTv();
			holder.descView = itemLayout.getDetailTv();
			holder.downloadView = itemLayout.getDownIv();
			holder.leftLayout = itemLayout.getLeftLayout();
			view = itemLayout;
			view.setTag(holder);
		} else {
			holder = (AppViewHolder) view.getTag();
		}

		final App app = getApp(i);
		holder.nameView.setText(app.getName());
		holder.descView.setText(app.getDescription());
		holder.versionView.setText("版本" + app.getVersion());
		// 默认图片
		holder.iconView.setImageResource(ResIds.DrawableRes.defaultAppIcon);
		// The app id is the tag the image callback checks: if the row was reused for another app
		// before the image arrived, the ids differ and that bitmap is dropped.
		holder.iconView.setTag(Integer.valueOf(app.getId()));
		// 加载图片
		if (!StringUtils.isEmpty(app.getIconUrl())) {
			Bitmap avararBmp = imageCache.loadBitmap(holder.iconView, app.getIconUrl(),
					app.getId(), false, new ImageCallback() {
						@Override
						public void onImageLoaded(Bitmap bmp,
								ImageView imageVew, long tag) {
							// The callback's tag is a long while the view holds an Integer; for
							// app id 12 the bitmap is shown only while the view's tag is still 12.
							if (imageVew != null && tag == ((Integer) imageVew.getTag()).intValue()) {
								imageVew.setImageBitmap(bmp);
							}
						}

					});
			// A non-null return is shown at once; otherwise the icon stays on the default until
			// the callback sets it.
			if (avararBmp != null) {
				holder.iconView.setImageBitmap(avararBmp);
			}
		}
		
		holder.downloadView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// 先提示登陆
						if (StringUtils.isEmpty(SessionStore.getLogin(context)
								.getSessionId())) {
							// With no session id, no download is attempted.
							handler.sendEmptyMessage(37);
						} else {
							// Both checks are needed because the soft cache may be absent and its
							// reference may already be cleared.
							if (imageCache.getSoftCache() != null && imageCache.getSoftCache().get(app.getIconUrl()) != null) {
								Bitmap bmpTemp = imageCache.getSoftCache().get(app.getIconUrl()).get();
								if (bmpTemp != null) {
									cacheHelper.saveBitmap(bmpTemp, app.getIconUrl());
								}
							}
							startDownload(app);
						}
					}
				});
		// Setting a listener makes the view clickable, so taps on this area are consumed here and
		// do nothing.
		holder.leftLayout.setOnClickListener(emptyClickListener);
		return view;
	}

	/**
	 * 开始下载.
	 */
	private void startDownload(final App app) {
		// False means a request is still pending, so this tap is ignored.
		if (!downloading.get()) {// 正在下载Session，等待完成
			return;
		}
		synchronized (lock) {
			// Message 39 is sent next, and each early return below answers it with message 40 and
			// restores the flag.
			downloading.set(false);// 标记不能再下载
			// 显示等待框
			handler.sendEmptyMessage(39);
			// 正式开始下载
			if (app == null || app.getId() < 0) {
				Logger.info("download", "下载数据出错...");
				sendToast("数据出错.");
				handler.sendEmptyMessage(40);
				downloading.set(true);// 标记可以下载
				return;
			}
			// 下载任务数量限制
			 if (DownloadManager2.getInstance(context).getDownloadCount() >= 5) {
				 // Reached when 5 or more tasks are already recorded.
				 sendToast("已达下载任务最大数.");
				 handler.sendEmptyMessage(40);
				 downloading.set(true);// 标记可以下载
				 return;
			 }
			if (DownloadManager2.getInstance(context).exists(app.getId())) {
				Logger.info("download", "任务已存在...");
				sendToast("任务已存在.");
				handler.sendEmptyMessage(40);
				downloading.set(true);// 标记可以下载
				return;
			}
			// The reply arrives later through the callback, while the flag is still false.
			SdkApi.submitSession(context, SessionStore.getLogin(context).getUserId(),
					SessionStore.getLogin(context).getSessionId(), app.getId(), app
							.getDownloadUrl(), new Callback() {

						@Override
						public void onSuccess(BaseResponse data) {
							if (data instanceof AppInfo) {
								AppInfo app_ = (AppInfo) data;
								// Both checks are repeated because tasks may have been added while
								// the request was pending; this one uses the app id from the
								// reply.
								if (DownloadManager2.getInstance(context).exists(app_.getAppId())) {
									Logger.info("download", "任务已存在,取消...");
									handler.sendEmptyMessage(40);
									downloading.set(true);// 标记可以下载
									return;
								}
								// 再次检查下载任务数量
								if (DownloadManager2.getInstance(context).getDownloadCount() >= 5) {
									sendToast("已达下载任务最大数.");
									Logger.info("download", "已达下载任务最大数.取消...");
									handler.sendEmptyMessage(40);
									downloading.set(true);// 标记可以下载
									return;
								}
								long totalSize = 0l;
								try {
									// A malformed URL or a network failure here goes to the catch,
									// which logs and shows a toast.
									totalSize = NetUtils.getContentLength(new URL(app_.getUrl()));
									DownloadInfo downloadInfo = new DownloadInfo();
									// Name, icon, version and app id come from the list entry,
									// while the download URL comes from the reply.
									downloadInfo.setIconUrl(app.getIconUrl());
									downloadInfo.setName(app.getName());
									downloadInfo.setDownType(DownloadInfo.DownType.wait);
									downloadInfo.setVersion(app.getVersion());
									downloadInfo.setTotalSize(totalSize);
									downloadInfo.setDownUrl(app_.getUrl());
									downloadInfo.setAppId(app.getId());
									downloadInfo.setCurDown(0L);
									final long id = DownloadManager2.getInstance(context)
											.insert(downloadInfo);
									// Only an id above 0 counts as stored; only then is the task
									// started and message 36 sent, while a failed insert is just
									// logged.
									if (id > 0) {
										downloadInfo.setId(id);
										downloadInfo
												.setDownType(DownloadInfo.DownType.wait);
										DownloadManager.getInstance()
												.startTask(downloadInfo,
														context);
										handler
												.sendEmptyMessage(36);
									} else {
										Logger.info("download", "插入数据库失败");
									}
								} catch (Exception e) {
									Logger.warn("download", "下载地址出错="
											+ e.getMessage());
									sendToast("下载失败.");
								}
								// Reached after a started task, a failed insert or an exception,
								// so the flag is reset, message 40 sent and the download-count tab
								// refresh notified in each case.
								downloading.set(true);// 标记可以下载
								handler.sendEmptyMessage(40);

								// 通知刷新
								RefreshNotifier
										.notifyTabRefresh(RefreshNotifier.RefreshType.tab_down_count);
							}
						}

						@Override
						public void onError(int statusCode, String msg) {
							// Any error from the session request ends with a toast and frees the
							// flag.
							sendToast("下载失败.");
							handler.sendEmptyMessage(40);
							downloading.set(true);// 标记可以下载
						}

					});
		}
	}

	/**
	 * Holds the row's child views so recycled rows need no lookups.
	 */
	final class AppViewHolder {
		ImageView iconView;
		TextView nameView;
		TextView descView;
		ImageView downloadView;
		RelativeLayout leftLayout;
		TextView versionView;
	}
	
	private void sendToast(String toast) {
		// The toast text travels in msg.obj for the handler to show.
		Message msg = handler.obtainMessage(38);
		msg.what = 38;
		msg.obj = toast;
		handler.sendMessage(msg);
	}
	
	private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };
}
