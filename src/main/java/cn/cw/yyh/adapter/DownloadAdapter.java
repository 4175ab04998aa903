/*
 * Feeds a two-group expandable list of downloads: group 0 is titled with the downloading resources
 * and group 1 with the downloaded ones. Each group takes its children from the matching
 * DownloadGroup, and rows reuse recycled views through holder objects. The action icon's taps go
 * to a DownloadActionListener, while a tap on the row body toggles the single selected child whose
 * delete panel is shown. The delete button posts message 51 with the item to the handler. The
 * constructor hands that handler to the shared DownloadManager.
 */
package cn.cw.yyh.adapter;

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

import cn.cw.yyh.download.AsyncImageLoader2;
import cn.cw.yyh.download.DownloadManager;
import cn.cw.yyh.login.DownloadItemView;
import cn.cw.yyh.login.ItemTitleView;
import cn.cw.yyh.model.DownloadGroup;
import cn.cw.yyh.model.DownloadInfo;
import cn.cw.yyh.network.ImageCallback;
import cn.cw.yyh.util.DimenUtil;
import cn.cw.yyh.util.Logger;
import cn.cw.yyh.util.ResIds;
import com.cw.platform.util.StringUtils;

import java.util.List;

public class DownloadAdapter extends BaseExpandableListAdapter {
	private List<DownloadGroup> downLoadItems;
	/**
	 * Context, handler and downloadManager are package-private so DownloadActionListener can reach
	 * them.
	 */
	Context context;
	protected Handler handler;
	/**
	 * selectedGroup and selectedChild together pick the one child whose delete panel is open; -1
	 * for both means none.
	 */
	private int selectedGroup = -1;
	private int selectedChild = -1;
	private AsyncImageLoader2 imageLoader;
	DownloadManager downloadManager;
	public DownloadAdapter(Context context, Handler handler, List<DownloadGroup> downLoadItems) {
		this.context = context;
		this.downLoadItems = downLoadItems;
		this.handler = handler;
		imageLoader = new AsyncImageLoader2();
		// The manager comes from getInstance, and each new adapter hands it this adapter's
		// handler.
		downloadManager = DownloadManager.getInstance();
		downloadManager.updateHandler(handler);
	}

	public void setDownLoadItems(List<DownloadGroup> downLoadItems) {
		this.downLoadItems = downLoadItems;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		// The count is fixed at two, so downLoadItems must hold at least two groups or the index
		// calls in this class fail.
		return 2;
	}

	@Override
	public int getChildrenCount(int i) {
		if (downLoadItems.get(i).getItems() == null || downLoadItems.get(i).getItems().isEmpty()) {
			return 0;
		}
		return  downLoadItems.get(i).getItems().size();
	}

	@Override
	public Object getGroup(int i) {
		return getGroupItem(i);
	}

	public DownloadGroup getGroupItem(int i) {
		return downLoadItems.get(i);
	}
	public DownloadInfo getDownLoadItem(int i, int i2) {
		return downLoadItems.get(i).getItems().get(i2);
	}

	@Override
	public Object getChild(int i, int i2) {
		return getDownLoadItem(i, i2);
	}

	@Override
	public long getGroupId(int i) {
		// A null or empty list gives id 0; otherwise the group position is its id.
		if (downLoadItems == null || downLoadItems.isEmpty()) {
			return 0;
		}
		return i;
	}

	@Override
	public long getChildId(int i, int i2) {
		if (downLoadItems.get(i).getItems() == null || downLoadItems.get(i).getItems().isEmpty()) {
			return 0;
		}
		return i2;		
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		DownloadGroupHolder holder = null;
		if (convertView == null) {
			holder = new DownloadGroupHolder();
			ItemTitleView rowView = new ItemTitleView(context);
			holder.titleTipLayout = null;
			holder.titleTipView = rowView.getTitleTipIv();
			holder.nameView = rowView.getNameTv();
			holder.expendView = rowView.getExpendIv();
			convertView = rowView;
			convertView.setTag(holder);
		} else {
			holder = (DownloadGroupHolder) convertView.getTag() ;
		}
		// The expand indicator is set on every bind, since a recycled header may come from a group
		// in the other state.
		if (isExpanded) {
			holder.expendView.setBackgroundResource(ResIds.DrawableRes.group_expanded);
		} else {
			holder.expendView.setBackgroundResource(ResIds.DrawableRes.group_collapsed);
		}
		if (groupPosition == 0) {
			holder.titleTipView.setImageResource(ResIds.DrawableRes.downloading_title_icon);
			holder.nameView.setText(context.getResources().getString(ResIds.StringRes.downloading_title, getGroupItem(0).getCount()));
		} else if (1 == groupPosition) {
			holder.titleTipView.setImageResource(ResIds.DrawableRes.downloaded_title_icon);
			holder.nameView.setText(context.getResources().getString(ResIds.StringRes.downloaded_title, getGroupItem(1).getCount()));
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		DownloadChildHolder holder = null;
		if (convertView == null) {
			holder = new DownloadChildHolder();
			DownloadItemView rowView = new DownloadItemView(context);
			holder.appIconView = rowView.getAppIconIv();
			holder.nameView = rowView.getNameTv();
			holder.versionView = rowView.getVersionTv();
			holder.downloadBar = rowView.getDownloadBar();
			holder.downloadBarLayout = rowView.getDownloadBarLayout();
			holder.curDownView = rowView.getCurDownTv();
			holder.sizeView = rowView.getSizeTv();
			holder.statusView = rowView.getStatusTv();
			holder.downTypeView = rowView.getDownTypeIv();
			holder.downLoadDelLayout = rowView.getDownLoadDelLayout();
			holder.leftLayout = rowView.getLeftLayout();
			holder.downloadDelBtn = rowView.getDownloadDelBtn();
			convertView = rowView;
			convertView.setTag(holder);
		} else {
			holder = (DownloadChildHolder) convertView.getTag();
		}
		// Hidden first and reopened below only for the selected child, so a recycled row never
		// keeps another item's delete panel.
		holder.downLoadDelLayout.setVisibility(View.GONE);
		final DownloadInfo downLoad = getDownLoadItem(groupPosition, childPosition);
		 
		holder.nameView.setText(downLoad.getName());
		holder.versionView.setText("版本 " + downLoad.getVersion());
		holder.statusView.setText(downLoad.getDownType().getLabel());
		holder.appIconView.setImageResource(ResIds.DrawableRes.default_app_icon);
		// Tagging the icon with the item id lets the async callback check that the view still
		// belongs to this item. A view recycled for another row carries a different tag, so a late
		// bitmap is dropped.
		holder.appIconView.setTag(downLoad.getId());
		if (!StringUtils.isEmpty(downLoad.getIconUrl())) {
			Bitmap avararBmp = imageLoader.loadImage(holder.appIconView, downLoad
					.getIconUrl(), downLoad.getId(), new ImageCallback() {

				@Override
				public void onImageLoaded(Bitmap imageBitmap, ImageView imageView, long id) {
					if (imageView != null && id == (Long)imageView.getTag()) {
						imageView.setImageBitmap(DimenUtil.toRoundCorner(imageBitmap, 10));
					}
				}
			});
			// A non-null return is shown at once with rounded corners of radius 10, the same
			// treatment the callback applies.
			if (avararBmp != null) {
				avararBmp = DimenUtil.toRoundCorner(avararBmp, 10);
				holder.appIconView.setImageBitmap(avararBmp);
			}
		}
		if (downLoad.getTotalSize() > 0) {
			// Progress is the downloaded fraction: 250 of 1000 gives 0.25, so a bar with max 100
			// shows 25 and the label is round(1000*0.25)/10 = 25.0%. Likewise 1 of 3 gives
			// round(333.3)/10 = 33.3%, one decimal place.
			float curPercent = (float)downLoad.getCurDown() / (float)downLoad.getTotalSize();
			holder.downloadBar.setProgress((int) (holder.downloadBar.getMax() * curPercent));
			holder.curDownView.setText(String.valueOf(Math.round(1000f * curPercent) / 10f) + "%");
			String size = StringUtils.formatSize(downLoad.getCurDown()) + "/"
					+ StringUtils.formatSize(downLoad.getTotalSize());
			holder.sizeView.setText(size);
		} else {
			// With no known total size, the bar is cleared and both texts are emptied so a
			// recycled row shows nothing stale.
			holder.downloadBar.setProgress(0);
			holder.curDownView.setText("");
			holder.sizeView.setText("");
		}
		if (selectedGroup == groupPosition && selectedChild == childPosition) {
			holder.downLoadDelLayout.setVisibility(View.VISIBLE);
		}
		// These views are made visible again on each bind because the finish case hides them, and
		// the row may be reused for an unfinished item.
		holder.downloadBarLayout.setVisibility(View.VISIBLE);
		holder.downloadBar.setVisibility(View.VISIBLE);
		holder.statusView.setVisibility(View.VISIBLE);
		holder.curDownView.setVisibility(View.VISIBLE);
		holder.versionView.setVisibility(View.VISIBLE);
		
		switch (downLoad.getDownType()) {
		case stop:
			holder.downTypeView.setImageResource(ResIds.DrawableRes.download_stop);
			break;
		case wait:
			holder.downTypeView.setImageResource(ResIds.DrawableRes.download_wait);
			break;
		case start:
			holder.downTypeView.setImageResource(ResIds.DrawableRes.download_start);
			break;
		case finish:
			holder.downloadBar.setVisibility(View.INVISIBLE);
			holder.statusView.setVisibility(View.GONE);
			holder.curDownView.setVisibility(View.INVISIBLE);
			holder.versionView.setVisibility(View.INVISIBLE);
			holder.downloadBarLayout.setVisibility(View.GONE);
			holder.downTypeView.setImageResource(ResIds.DrawableRes.download_finish);
			// Finished rows replace the progress with one line: the version, a bar, then the
			// formatted total size.
			String finishSize =  downLoad.getVersion() + " | "
						+ StringUtils.formatSize(downLoad.getTotalSize());
			holder.sizeView.setText("版本 "+finishSize);
			break;
		default:
			break;
		}
		// New listeners are built on each bind so they capture this row's item and positions
		// rather than those of the recycled view.
		holder.downTypeView.setOnClickListener(new DownloadActionListener(this, downLoad));
		holder.leftLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Logger.info("elv", groupPosition + "-" + childPosition);
				// Tapping the selected child again clears the selection, and tapping any other
				// child moves it there; each change redraws the list.
				if (groupPosition == selectedGroup && childPosition == selectedChild) {
					setSelected(-1, -1);
				} else {
					setSelected(groupPosition, childPosition);
				}
				//刷新已下载
				if (groupPosition == 1 && childPosition == getChildrenCount(1) - 1) {
					// A tap on the last child of group 1 also posts empty message 56 to the
					// handler after the selection change.
					handler.sendEmptyMessage(56);
				}
			}
		});
		holder.downloadDelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The adapter itself changes nothing here; the item travels to the handler as the
				// message object.
				Message msg = handler.obtainMessage(51);
				msg.what = 51;
				msg.obj = downLoad;
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}
	

	@Override
	public boolean isChildSelectable(int i, int i2) {
		return false;
	}

	public DownloadManager getDownloadManager() {
		return downloadManager;
	}

	/**
	 * Storing both positions and calling notifyDataSetChanged rebinds every visible row, which
	 * opens or closes the delete panels.
	 */
	public void setSelected(int groupPosition, int childPosition) {
		this.selectedGroup = groupPosition;
		this.selectedChild = childPosition;
		notifyDataSetChanged();
	}

	public int getSelectedGroup() {
		return selectedGroup;
	}

	public int getSelectedChild() {
		return selectedChild;
	}

	static final class DownloadGroupHolder {
		RelativeLayout titleTipLayout;
		ImageView titleTipView;
		TextView nameView;
		ImageView expendView;
	}

	final class DownloadChildHolder {
		ImageView appIconView;
		TextView nameView;
		TextView versionView;
		ProgressBar downloadBar;
		FrameLayout downloadBarLayout;
		TextView curDownView;
		TextView sizeView;
		TextView statusView;
		ImageView downTypeView;
		RelativeLayout downLoadDelLayout;
		RelativeLayout leftLayout;
		Button downloadDelBtn;
	}
}
