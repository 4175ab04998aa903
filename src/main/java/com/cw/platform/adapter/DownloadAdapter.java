/*
 * Binds a two-level list of download groups and their downloads, drawing each download's icon,
 * progress, size and state, and turning taps into download actions. Actions go out through the
 * DownloadManager (pause, start, cancel), through ApkInstaller for finished files, and as messages
 * posted to the caller's Handler, which the constructor also gives to the DownloadManager. One
 * selected child, kept as a group and child pair, shows its delete panel; setSelection changes it
 * and redraws. Views are recycled via holders in their tags, so every bind resets visibility, text
 * and listeners before applying the current item.
 */
package com.cw.platform.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cw.yyh.network.ImageCallback;
import com.cw.platform.model.DownloadGroup;
import com.cw.platform.model.DownloadInfo;
import com.cw.platform.cache.CacheManager;
import com.cw.platform.session.DownloadManager;
import com.cw.platform.ui.DownloadGroupView;
import com.cw.platform.ui.DownloadItemView;
import com.cw.platform.util.ApkInstaller;
import com.cw.platform.util.Config;
import com.cw.platform.util.DensityUtil;
import com.cw.platform.util.Logger;
import com.cw.platform.util.ResourceIds;
import com.cw.platform.util.StringUtils;

import java.io.File;
import java.util.List;

public class DownloadAdapter extends BaseExpandableListAdapter {

	Context context;
	/**
	 * Receives messages 51, 54, 55 and 56 from the click listeners in getChildView.
	 */
	protected Handler handler;
	private List<DownloadGroup> downloadGroups;
	private CacheManager imageLoader;
	/**
	 * Together with selectedChild, -1 means no child is selected; both change only through
	 * setSelection.
	 */
	private int selectedGroup = -1;
	private int selectedChild = -1;
	
	DownloadManager downloadManager;
	
	public DownloadAdapter(final Context context, final Handler handler, List<DownloadGroup> downLoadItems) {
		this.context = context;
		downloadGroups = downLoadItems;
		this.handler = handler;
		imageLoader = CacheManager.getInstance();
		downloadManager = DownloadManager.getInstance();
		// The DownloadManager returned by getInstance is given the same handler that the click
		// listeners post to.
		downloadManager.setHandler(handler);
	}
	
	public void setDownloadGroups(List<DownloadGroup> downLoadItems) {
		downloadGroups = downLoadItems;
		notifyDataSetChanged();
	}
	
	@Override
	public int getGroupCount() {
		// Fixed at two groups, so downloadGroups must hold at least two entries; getGroupView and
		// getChildrenCount index it by position without checking its size.
		return 2;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose download list is null or empty reports zero children, so getChildView is
		// never asked for rows in it.
		return (downloadGroups.get(groupPosition).getDownloads() != null && !downloadGroups
				.get(groupPosition).getDownloads().isEmpty()) ? downloadGroups
				.get(groupPosition).getDownloads().size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getGroupItem(groupPosition);
	}
	
	public DownloadGroup getGroupItem(int groupPosition){
		return downloadGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getDownload(groupPosition, childPosition);
	}
	
	public DownloadInfo getDownload(int groupPosition, int childPosition){
		return downloadGroups.get(groupPosition).getDownloads().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, or 0 when there are no groups, which is why hasStableIds
		// reports false.
		return (downloadGroups != null && !downloadGroups.isEmpty()) ? groupPosition
				: 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return (downloadGroups.get(groupPosition).getDownloads() != null && !downloadGroups
				.get(groupPosition).getDownloads().isEmpty()) ? childPosition
				: 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		if (convertView == null) {
			holder = new GroupHolder();
			DownloadGroupView groupItem = new DownloadGroupView(context);
			holder.titleLayout = null;
			holder.titleTipIv = groupItem.getTitleTipIv();
			holder.nameTv = groupItem.getNameTv();
			holder.expandIv = groupItem.getExpendIv();
			convertView = groupItem;
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		// The arrow follows the expansion state passed in by the list, not any field of this
		// adapter.
		if (isExpanded) {
			holder.expandIv.setBackgroundResource(ResourceIds.DrawableIds.ARROW_UP);
		} else {
			holder.expandIv
					.setBackgroundResource(ResourceIds.DrawableIds.ARROW_DOWN);
		}

		// Only positions 0 and 1 arise because getGroupCount returns 2; each gets its own icon and
		// a title formatted with that group's getCount().
		if (groupPosition == 0) {
			holder.titleTipIv
					.setImageResource(ResourceIds.DrawableIds.GROUP_ICON_FIRST);
			holder.nameTv
					.setText(context
							.getResources()
							.getString(ResourceIds.StringRes.GROUP_FIRST_TITLE,
									getGroupItem(0).getCount()));
		} else if (1 == groupPosition) {
			holder.titleTipIv
					.setImageResource(ResourceIds.DrawableIds.GROUP_ICON_SECOND);
			holder.nameTv
					.setText(context
							.getResources()
							.getString(
									ResourceIds.StringRes.GROUP_SECOND_TITLE,
									getGroupItem(1).getCount()));
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder = null;

		if (convertView == null) {
			holder = new ChildHolder();
			DownloadItemView childItem = new DownloadItemView(context);
			holder.iconIv = childItem.getAppIconIv();
			holder.nameTv = childItem.getNameTv();
			holder.versionTv = childItem.getVersionTv();
			holder.progressBar = childItem.getDownloadBar();
			holder.progressLayout = childItem.getDownloadBarLayout();
			holder.percentTv = childItem.getCurDownTv();
			holder.sizeTv = childItem.getSizeTv();
			holder.statusTv = childItem.getStatusTv();
			holder.typeIv = childItem.getDownTypeIv();
			holder.delLayout = childItem.getDownLoadDelLayout();
			holder.leftLayout = childItem.getLeftLayout();
			holder.delButton = childItem.getDownloadDelBtn();
			convertView = childItem;
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}

		// Hidden first because a recycled view may still show the panel of an earlier selected
		// row; it is shown again below only for the selected child.
		holder.delLayout.setVisibility(View.GONE);

		final DownloadInfo downLoad = getDownload(groupPosition, childPosition);
		holder.nameTv.setText(downLoad.getName());
		holder.versionTv.setText("版本 " + downLoad.getVersion());
		holder.statusTv.setText(downLoad.getDownType().getLabel());
		// The placeholder is set before loading so a recycled view does not keep another
		// download's picture while the image loads.
		holder.iconIv.setImageResource(ResourceIds.DrawableIds.DEFAULT_APP_ICON);

		// the tag lets the async callback check the view still shows this item
		holder.iconIv.setTag(downLoad.getId());
		if (!StringUtils.isEmpty(downLoad.getIconUrl())) {
			// loadImage may return a bitmap at once, which is drawn right after this call;
			// otherwise the callback draws it later.
			Bitmap avararBmp = imageLoader.loadImage(holder.iconIv,
					downLoad.getIconUrl(), downLoad.getId(), false, new ImageCallback() {
						@Override
						public void onImageLoaded(Bitmap imageBitmap, ImageView imageView,
								long id) {
							// By the time the image arrives the view may show another download;
							// comparing the tag set above with the callback's id drops stale
							// images.
							if(imageView != null && id == (Long)imageView.getTag()){
								imageView.setImageBitmap(DensityUtil.processBitmap(imageBitmap, 10));
							}
						}
					});

			if (avararBmp != null) {
				avararBmp = DensityUtil.processBitmap(avararBmp, 10);
				holder.iconIv.setImageBitmap(avararBmp);
			}
		}

		// Progress is computed only for a positive total, which also avoids dividing by zero.
		// Example: 512 of 2048 bytes gives 0.25, so a bar with max 100 shows 25 and the text is
		// Math.round(250) / 10f, "25.0%"; 1 of 3 gives 333 / 10f, "33.3%".
		if (downLoad.getTotalSize() > 0) {
			float curPercent = (float) downLoad.getCurDown()
					/ downLoad.getTotalSize();
			holder.progressBar.setProgress((int) (holder.progressBar.getMax() * curPercent));
			// Rounds to one decimal place by scaling to thousandths, rounding, then dividing by
			// ten as a float.
			holder.percentTv.setText(String.valueOf(Math.round(curPercent * 1000) / 10f) + "%");

			String size = StringUtils.formatSize(downLoad.getCurDown()) + "/" + StringUtils.formatSize(downLoad.getTotalSize());
			holder.sizeTv.setText(size);
		} else {
			holder.progressBar.setProgress(0);
			holder.percentTv.setText("");
			holder.sizeTv.setText("");
		}

		// The delete panel shows only when both the group and the child match the stored
		// selection.
		if (selectedGroup == groupPosition && selectedChild == childPosition) {
			holder.delLayout.setVisibility(View.VISIBLE);
		}

		// Restores every widget the finish case hides, since a recycled view may come from a
		// finished row.
		holder.progressLayout.setVisibility(View.VISIBLE);
		holder.progressBar.setVisibility(View.VISIBLE);
		holder.statusTv.setVisibility(View.VISIBLE);
		holder.percentTv.setVisibility(View.VISIBLE);
		holder.versionTv.setVisibility(View.VISIBLE);
		
		// Picks the action icon from the state; finish also hides the progress widgets and puts
		// version and total size into the size text.
		switch (downLoad.getDownType()) {
		case finish:
			holder.progressBar.setVisibility(View.INVISIBLE);
			holder.statusTv.setVisibility(View.GONE);
			holder.percentTv.setVisibility(View.INVISIBLE);
			holder.versionTv.setVisibility(View.INVISIBLE);
			holder.progressLayout.setVisibility(View.GONE);
			holder.typeIv
					.setImageResource(ResourceIds.DrawableIds.STATUS_FINISH_ICON);
			String finishSize = downLoad.getVersion()+" | "+StringUtils.formatSize(downLoad.getTotalSize());
			holder.sizeTv.setText("版本 "+finishSize);
			break;
		case start:
			holder.typeIv
					.setImageResource(ResourceIds.DrawableIds.STATUS_START_ICON);
			break;
		case stop:
			holder.typeIv
					.setImageResource(ResourceIds.DrawableIds.STATUS_STOP_ICON);
			break;
		case wait:
			holder.typeIv
					.setImageResource(ResourceIds.DrawableIds.STATUS_WAIT_ICON);
			break;
		default:
			break;
		}

		// Each bind replaces the listener, so a recycled view acts on the download it now shows;
		// the action follows the state at click time, not at bind time.
		holder.typeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (downLoad.getDownType()) {
				case start:
					downloadManager.pause(downLoad);
					break;
				// A stopped download is marked wait before start is called, and message 55 carries
				// it to the handler.
				case stop:
					downLoad.setDownType(DownloadInfo.DownType.wait);
					downloadManager.start(downLoad, context);
					Message msg = handler.obtainMessage(55);
					msg.obj = downLoad;
					msg.what = 55;
					handler.sendMessage(msg);
					break;
				// A waiting download is cancelled and marked stop, and message 54 carries it to
				// the handler.
				case wait:
					downloadManager.cancel(downLoad);
					downLoad.setDownType(DownloadInfo.DownType.stop);
					Message msgwait = handler.obtainMessage(54);
					msgwait.obj = downLoad;
					msgwait.what = 54;
					handler.sendMessage(msgwait);
					break;
				case finish:
					// The path is Config.DOWNLOAD_DIR joined with the name from
					// DownloadManager.getFileName; if the file is gone only a log line is written.
					String fileName = DownloadManager.getFileName(downLoad);
					File downloadFile = new File(Config.DOWNLOAD_DIR
							+ System.getProperty("file.separator") + fileName);
					if (downloadFile.exists()) {
						ApkInstaller.install(context, downloadFile.getPath());
					}else{
						Logger.logInfo("install", "安装文件已不存在.");
					}
					break;
				default:
					break;
				}
			}
		});

		holder.leftLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger.logInfo("elv", groupPosition + "-" + childPosition);

				// Tapping the selected row again clears the selection with -1, -1; tapping any
				// other row moves it there, and setSelection redraws the list.
				if (groupPosition == selectedGroup
						&& childPosition == selectedChild) {
					DownloadAdapter.this.setSelection(-1, -1);
				} else {
					DownloadAdapter.this.setSelection(groupPosition,
							childPosition);
				}

				// Tapping the last child of group 1 also sends message 56, whether the tap set or
				// cleared the selection.
				if(groupPosition == 1
						&& childPosition == getChildrenCount(1) - 1){
					handler.sendEmptyMessage(56);
				}
			}
		});

		holder.delButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletion is left to the handler; message 51 only carries the download object.
				Message msg = handler.obtainMessage(51);
				msg.what = 51;
				msg.obj = downLoad;
				handler.sendMessage(msg);
			}
		});

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable, so row taps are handled by the listeners set in
		// getChildView.
		return false;
	}

	public DownloadManager getDownloadManager() {
		return this.downloadManager;
	}

	/**
	 * Pass -1, -1 to clear; notifyDataSetChanged redraws so the delete panel moves to the new
	 * pair.
	 */
	public void setSelection(int selGroup, int selChild) {
		selectedGroup = selGroup;
		selectedChild = selChild;
		notifyDataSetChanged();
	}

	public int getSelectedGroup() {
		return selectedGroup;
	}

	public int getSelectedChild() {
		return selectedChild;
	}

	/**
	 * Widget references of one group row, stored in its tag so a recycled row skips the lookups.
	 */
	static final class GroupHolder {
		RelativeLayout titleLayout;
		ImageView titleTipIv;
		TextView nameTv;
		ImageView expandIv;
	}

	/**
	 * Widget references of one download row, stored in its tag and reused across binds.
	 */
	final class ChildHolder {
		ImageView iconIv;
		TextView nameTv;
		TextView versionTv;
		ProgressBar progressBar;
		FrameLayout progressLayout;
		TextView percentTv;
		TextView sizeTv;
		TextView statusTv;
		ImageView typeIv;
		RelativeLayout delLayout;
		Button delButton;
		RelativeLayout leftLayout;
	}

}
