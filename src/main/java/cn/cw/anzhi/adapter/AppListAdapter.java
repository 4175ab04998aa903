/*
 * Binds a list of App records to AppItemView rows, filling name, description, version and icon,
 * and starts a download when a row's download button is tapped. Icons come from the shared
 * ImageLoader, and the view's tag carries the app id so that late results land only on the row
 * they belong to. A tap checks for a session, copies the cached icon into bitmapSaver and calls
 * startDownload. startDownload runs its local checks, then verifySession, and on a Product reply
 * inserts a DownloadInfo into DownloadManager2 and starts it through DownloadManager. Progress and
 * results go to the owner only as handler messages.
 */
package cn.cw.anzhi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cw.anzhi.callback.ApiCallback;
import cn.cw.yyh.network.ImageCallback;
import cn.cw.anzhi.download.ApiRequests;
import cn.cw.anzhi.download.AccountManager;
import cn.cw.anzhi.download.DownloadManager;
import cn.cw.anzhi.download.DownloadManager2;
import cn.cw.anzhi.download.ImageCache;
import cn.cw.anzhi.download.RefreshNotifier;
import cn.cw.anzhi.model.App;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.model.DownloadInfo;
import cn.cw.anzhi.model.Product;
import cn.cw.anzhi.network.HttpRequest;
import cn.cw.anzhi.network.ImageLoader;
import cn.cw.anzhi.util.Logger;
import cn.cw.anzhi.util.Res;
import com.cw.platform.util.StringUtils;
import com.cw.platform.ui.AppItemView;

import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppListAdapter extends BaseAdapter {
	private Context context;

	private List<App> apps;

	private Handler handler;

	private ImageLoader imageCache;
	private Object lock = new Object();
	/**
	 * Cleared when a download request begins and set back on the paths that finish it, so taps
	 * that arrive in between are ignored rather than queued.
	 */
	private AtomicBoolean canDownload = new AtomicBoolean(true);
	/**
	 * Receives icon bitmaps copied out of the memory cache when a download is started.
	 */
	private ImageCache bitmapSaver;
	
	// 拦截左侧区域的点击
	private OnClickListener emptyClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
		}
	};

	public AppListAdapter(Context context, Handler handler, List<App> apps) {
		this.context = context;
		this.handler = handler;
		this.apps = apps;
		this.imageCache = ImageLoader.getInstance();
		bitmapSaver = new ImageCache();
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later edits to that list show only
	 * after another notifyDataSetChanged.
	 */
	public void setApps(List<App> apps) {
		this.apps = apps;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows, so the list view asks for no positions and getApp
		// is not reached.
		return apps == null || apps.isEmpty() ? 0 : apps.size();
	}

	@Override
	public Object getItem(int position) {
		return getApp(position);
	}

	public App getApp(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row looks up its subviews once and stores them as its tag; a recycled row reads
		// them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			
			AppItemView adapterLayout = new AppItemView(context);
			
			holder.appIconIv = adapterLayout.getAppIconIv();
			holder.nameTv = adapterLayout.getNameTv();
			holder.versionTv = adapterLayout.getVersionTv();
			holder.detailTv = adapterLayout.getDetailTv();
			holder.downloadIv = adapterLayout.getDownIv();
			holder.leftLayout=adapterLayout.getLeftLayout();
			convertView = adapterLayout;
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final App app = getApp(position);
		holder.nameTv.setText(app.getName());
		holder.detailTv.setText(app.getDescription());
		holder.versionTv.setText("版本" + app.getVersion());
		// The default icon and the id tag are set before loading because a recycled row still
		// shows the previous app's icon, and the callback below checks this tag.
		holder.appIconIv.setImageResource(Res.DrawableRes.default_icon);
		holder.appIconIv.setTag(app.getId());
		if (!StringUtils.isEmpty(app.getIconUrl())) {
			// 支持缓存
			Bitmap avatarBmp = imageCache.load(holder.appIconIv, app.getIconUrl(), app.getId(),
					false, new ImageCallback() {

						// If a row asks for app 7's icon and is then reused and tagged 12, the
						// late bitmap for 7 fails the 7 == 12 test and is dropped.
						@Override
						public void onImageLoaded(Bitmap imageBitmap,
								ImageView imageView, long load_PicId) {
							// 保证和tag里面的一致。才使用这个图片。
							if (imageView != null
									&& load_PicId == (Integer) imageView
											.getTag())
								imageView.setImageBitmap(imageBitmap);
						}
					});
			// A non-null return is a bitmap that is available at once; otherwise the default icon
			// stays until the callback sets one.
			if (avatarBmp != null)
				holder.appIconIv.setImageBitmap(avatarBmp);
		}

		holder.downloadIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断有没有登录
				if (StringUtils.isEmpty(AccountManager.getInstance(context)
						.getSessionId())) {
					// Without a session id no download starts; only message 37 is sent to the
					// owner.
					handler.sendEmptyMessage(37);
				} else {
					// 存储图标
					if (imageCache.getMemoryCache() != null
							&& imageCache.getMemoryCache()
									.get(app.getIconUrl()) != null) {
						// The memory cache holds references whose get() can return null, so the
						// bitmap is checked again before it is saved.
						Bitmap cache = imageCache.getMemoryCache()
								.get(app.getIconUrl()).get();
						if (cache != null)
							bitmapSaver.saveBitmap(cache, app.getIconUrl());
					}
					startDownload(app);
				}
			}
		});
		
		holder.leftLayout.setOnClickListener(emptyClickListener);

		return convertView;
	}

	private void startDownload(final App app) {
		// canDownload is cleared under the lock and stays false until the request ends, so a
		// second tap during a request does nothing.
		if (canDownload.get()) {
			synchronized (lock) {
				canDownload.set(false);
				handler.sendEmptyMessage(39);
				// A null app or a negative id skips the request and resets the flag at once.
				if (app!=null && app.getId()>=0 ) {// 验证数据
					// The limit is five tasks: with 4 existing the request goes ahead, with 5 it
					// is refused.
					if (DownloadManager2.getInstance(context).countDownloads() >= 5) {
						showMessage("已达下载任务最大数.");
						handler.sendEmptyMessage(40);
						canDownload.set(true);
					} else {
						if (DownloadManager2.getInstance(context)
								.containsApp(app.getId())) {
							Logger.info("download", "任务已存在...");
							showMessage("任务已存在.");
							handler.sendEmptyMessage(40);
							canDownload.set(true);
						} else {
							// The reply arrives through the callback, so the flag stays false
							// until onSuccess or onFailure resets it.
							ApiRequests.verifySession(context,
									AccountManager.getInstance(context)
											.getUserId(), AccountManager
											.getInstance(context).getSessionId(),
									app.getId(), app.getPackageName(),
									new ApiCallback() {

										@Override
										public void onSuccess(BaseResponse responseObj) {
												if (responseObj instanceof Product) {
													Product product=(Product)responseObj;
													// The duplicate and limit checks run again because
													// other downloads can be added while the request is
													// in flight.
													if(DownloadManager2.getInstance(context).containsApp(product.getAppId())){
														Logger.info("download",
																"任务已存在,取消...");
														handler.sendEmptyMessage(40);
														canDownload.set(true);
													}else{
														if (DownloadManager2.getInstance(context).countDownloads() >= 5) {
															showMessage("已达下载任务最大数.");
															Logger.info("download",
																	"已达下载任务最大数.取消...");
															handler.sendEmptyMessage(40);
															canDownload.set(true);
														} else {
														final long total;
														try {
	                                                         // The file size is fetched before the record is
	                                                         // inserted; a bad URL or any exception from the
	                                                         // steps in this try goes to the catch, which shows a
	                                                         // failure, and the flag is still reset below.
	                                                         total = HttpRequest.getFileSize(new URL(product.getUrl()));
															final DownloadInfo addDownLoad = new DownloadInfo();
															addDownLoad.setIconUrl(app.getIconUrl());
															addDownLoad.setName(app.getName());
															addDownLoad.setDownType(DownloadInfo.DownloadState.wait);
															addDownLoad.setVersion(app.getVersion());
															addDownLoad.setTotalSize(total);
															addDownLoad.setDownUrl(product.getUrl());
															addDownLoad.setAppId(app.getId());
															addDownLoad.setCurDown(0L);
															//插入任务到列表中
															long insertedId = DownloadManager2
																	.getInstance(
																			context)
																	.insert(addDownLoad);
															// A positive id means the record was stored, and it
															// is set on the DownloadInfo before startTask so the
															// running task refers to that record.
															if (insertedId > 0) {
																addDownLoad.setId(insertedId);
																addDownLoad.setDownType(DownloadInfo.DownloadState.wait);
																//开始任务.
																DownloadManager.getInstance().startTask(addDownLoad,context);
																handler.sendEmptyMessage(36);
															} else {
																Logger.info("download","插入数据库失败");
															}
														} catch (Exception e1) {
															Logger.error("download",
																					"下载地址出错="+e1.getMessage());
															showMessage("下载失败.");
														}
														// Reached after a started task, a failed insert or a
														// caught exception alike, so each of these
														// re-enables downloads and refreshes the tab count.
														canDownload.set(true);
														handler.sendEmptyMessage(40);
														RefreshNotifier.notifyMainListener(RefreshNotifier.RefreshType.tab_down_count);
													}
												}
											
											}
										}

										@Override
										public void onFailure(int errorStatus,
												String errorMsg) {
											// A failed session check shows an error and re-enables
											// downloads without inserting anything.
											showMessage("下载失败.");
											handler.sendEmptyMessage(40);
											canDownload.set(true);
										}

									});
						}
					}

				} else {
					Logger.info("download", "下载数据出错...");
					showMessage("数据出错.");
					handler.sendEmptyMessage(40);
					canDownload.set(true);
				}
			}
		}
	}

	private void showMessage(String errorMsg) {
		// Message 38 carries the text in obj for the owner's handler to display.
		Message message = handler.obtainMessage(38);
		message.what = 38;
		message.obj = errorMsg;
		handler.sendMessage(message);
	}

	/**
	 * Holds one row's subviews so a recycled row is bound without looking them up again.
	 */
	final class ViewHolder {
		ImageView appIconIv;
		TextView nameTv;
		TextView detailTv;
		ImageView downloadIv;
		TextView versionTv;
		RelativeLayout leftLayout;
	}
}
