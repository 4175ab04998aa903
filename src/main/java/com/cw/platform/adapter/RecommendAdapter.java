/*
 * Lists recommended apps and starts their downloads, reporting every outcome to the owner's
 * Handler by message code. getView fills a row and loads its icon asynchronously through
 * CacheManager. The download button runs startDownload, which checks login and limits, asks
 * AccountApi.checkSession for the download address, and hands DownloadManager a DownloadInfo built
 * from the app and that address. refused is checked both before the request and again when it
 * succeeds.
 */
package com.cw.platform.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cw.platform.cache.CacheManager;
import com.cw.platform.callback.ApiCallback;
import com.cw.platform.model.ApiResponse;
import com.cw.platform.model.App;
import com.cw.platform.model.DownloadInfo;
import com.cw.platform.model.LoginInfo;
import com.cw.platform.session.AccountApi;
import com.cw.platform.session.AccountCache;
import com.cw.platform.session.DownloadManager;
import com.cw.platform.session.DownloadManager2;
import com.cw.platform.session.EventReporter;
import com.cw.platform.ui.AppItemView;
import com.cw.platform.util.ErrorCodes;
import com.cw.platform.util.ResourceIds;
import com.cw.platform.util.StringUtils;

import cn.cw.yyh.network.ImageCallback;

import java.util.List;

/**
 * 推荐应用列表; 下载要先登录, 再取下载地址(100010)交给 DownloadManager. 未完成的任务至多 5 个, 同一应用只下载一次.
 * 发给 handler 的消息: 36 下载中, 37 需登录, 38 提示(obj 为文字), 39 显示等待, 40 关闭等待.
 */
public class RecommendAdapter extends BaseAdapter {
	private final Context context;
	private final Handler handler;
	private List<App> apps;

	public RecommendAdapter(Context context, Handler handler, List<App> apps) {
		this.context = context;
		this.handler = handler;
		this.apps = apps;
	}

	public void setData(List<App> apps) {
		this.apps = apps;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return apps == null ? 0 : apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the row only when it is an AppItemView. The default icon is set first so a
		// recycled row never keeps the previous app's icon while loading.
		AppItemView item = convertView instanceof AppItemView ? (AppItemView) convertView : new AppItemView(context);
		final App app = apps.get(position);
		item.getNameTv().setText(app.getName());
		item.getDetailTv().setText(app.getDescription());
		item.getVersionTv().setText("版本" + app.getVersion());
		item.getAppIconIv().setImageResource(ResourceIds.DrawableIds.defaultAppIcon);
		// The tag holds the app id the row currently shows. The callback compares it so a late
		// image for a recycled row is dropped.
		item.getAppIconIv().setTag(Long.valueOf(app.getId()));
		if (!StringUtils.isEmpty(app.getIconUrl())) {
			Bitmap icon = CacheManager.getInstance().loadImage(item.getAppIconIv(), app.getIconUrl(), app.getId(), false,
					new ImageCallback() {
						@Override
						public void onImageLoaded(Bitmap bitmap, ImageView imageView, long id) {
							if (Long.valueOf(id).equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
			// A non-null return means the image was already cached and no callback will come.
			if (icon != null) {
				item.getAppIconIv().setImageBitmap(icon);
			}
		}
		item.getDownIv().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startDownload(app);
			}
		});
		return item;
	}

	private void startDownload(final App app) {
		// The login info is read before the check but used only when logged in.
		final LoginInfo login = AccountCache.getLoginInfo(context);
		if (!AccountCache.isLoggedIn(context)) {
			handler.sendEmptyMessage(37);
			return;
		}
		if (refused(app)) {
			return;
		}
		// 39 shows the waiting indicator; both callback paths send 40 to close it.
		handler.sendEmptyMessage(39);
		AccountApi.checkSession(context, login.getUserId(), login.getToken(), app.getId(), app.getDownloadUrl(),
				new ApiCallback() {
					@Override
					public void onSuccess(ApiResponse response) {
						handler.sendEmptyMessage(40);
						// Checked again because another tap may have added the same app or filled
						// the limit while the request was pending.
						if (refused(app)) {
							return;
						}
						DownloadInfo info = new DownloadInfo();
						info.setAppId(app.getId());
						info.setName(app.getName());
						info.setVersion(app.getVersion());
						info.setIconUrl(app.getIconUrl());
						// The download address comes from the response, cast to App, not from the
						// list entry.
						info.setDownUrl(((App) response).getDownloadUrl());
						DownloadManager.getInstance().start(info, context);
						handler.sendEmptyMessage(36);
						EventReporter.report(EventReporter.RefreshType.tab_down_count);
					}

					@Override
					public void onFailure(int resultCode, String errMsg) {
						handler.sendEmptyMessage(40);
						handler.sendMessage(handler.obtainMessage(38, ErrorCodes.getErrorMessage(resultCode)));
					}
				});
	}

	/** 任务已满或已有该应用时提示并拒绝 */
	private boolean refused(App app) {
		String tip = null;
		// An existing task for the same app id is reported first. With 5 or more unfinished tasks,
		// another is refused.
		if (DownloadManager2.getInstance(context).hasTask(app.getId())) {
			tip = "任务已存在.";
		} else if (DownloadManager.getInstance(context).getUnfinishedCount() >= 5) {
			tip = "已达下载任务最大数.";
		}
		if (tip != null) {
			handler.sendMessage(handler.obtainMessage(38, tip));
		}
		return tip != null;
	}
}
