/*
 * Feeds a two-group expandable list of downloads. Group rows show a title with the group's count
 * and an expand icon. Child rows show the app icon, progress, state and an action icon. The
 * constructor gives the DownloadManager singleton the same handler that the click listeners post
 * to. The action icon is handled by DownloadActionListener. A tap on a row's left part toggles a
 * single selected child, whose delete area is shown; its delete button sends message 51. A tap on
 * the last child of group 1 also sends message 56.
 */
package cn.cw.anzhi.adapter;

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
import cn.cw.anzhi.download.DownloadManager;
import cn.cw.anzhi.network.ImageLoader;
import cn.cw.anzhi.model.DownloadGroup;
import cn.cw.anzhi.model.DownloadInfo;
import cn.cw.anzhi.util.BitmapUtils;
import cn.cw.anzhi.util.Logger;
import cn.cw.anzhi.util.Res;
import com.cw.platform.util.StringUtils;
import com.cw.platform.ui.DownloadItemView;
import com.cw.platform.ui.DownloadGroupView;

import java.util.List;

public class DownloadExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * Must hold at least two groups, since getGroupCount returns 2 and getGroupView reads groups 0
	 * and 1 directly.
	 */
	private List<DownloadGroup> downLoadItems;
	Context context;
	/**
	 * Package-visible, like context and downloadManager, so DownloadActionListener can post
	 * messages and drive the manager through the adapter.
	 */
	protected Handler handler;
	private ImageLoader imageLoader ; 
	DownloadManager downloadManager ; 
	/**
	 * selectedGroup and selectedChild form one pair; -1 in both means no child shows its delete
	 * area.
	 */
	private int selectedGroup = -1; // 当前选中的分组
	private int selectedChild = -1;
	
	public DownloadExpandableAdapter(Context context,Handler handler,List<DownloadGroup> downLoadItems) {
		this.context = context;
		this.downLoadItems = downLoadItems ; 
		this.handler = handler ; 
		this.imageLoader = new ImageLoader() ;
		downloadManager=DownloadManager.getInstance();
		downloadManager.setHandler(handler);
	}
	
	/**
	 * Replacing the list keeps the old selection indices, which may then point at a different
	 * child.
	 */
	public void setDownLoadItems(List<DownloadGroup> downLoadItems) {
		this.downLoadItems = downLoadItems;
		notifyDataSetChanged();
	}
	
	@Override
	public int getGroupCount() {
		// Fixed at two whatever the list length.
		return 2;
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		// Null or empty children count as zero, but the group index itself must exist in the list.
		return downLoadItems.get(groupPosition).getChildren()==null || downLoadItems.get(groupPosition).getChildren().isEmpty() ? 0 : downLoadItems.get(groupPosition).getChildren().size() ; 
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getDownloadGroup(groupPosition);
	}

	public DownloadGroup getDownloadGroup(int groupPosition) {
		return downLoadItems.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getDownloadInfo(groupPosition, childPosition);
	}

	public DownloadInfo getDownloadInfo(int groupPosition, int childPosition) {
		return downLoadItems.get(groupPosition).getChildren().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions; hasStableIds returns false to match.
		return downLoadItems == null || downLoadItems.isEmpty() ? 0 : groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return downLoadItems.get(groupPosition).getChildren()==null || downLoadItems.get(groupPosition).getChildren().isEmpty() ? 0 : childPosition ; 
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder = null ; 
		View view = convertView ; 
		if(convertView == null){
			holder = new GroupViewHolder();
			DownloadGroupView titleLayout=new DownloadGroupView(context);
			holder.groupLayout = null;
			holder.titleTipIv = titleLayout.getTitleTipIv();
			holder.nameTv = titleLayout.getNameTv();
			holder.expendIv = titleLayout.getExpendIv();
			view = titleLayout ;   
			view.setTag(holder) ;
		}else{
			holder = (GroupViewHolder)convertView.getTag();
		}
		// The expand icon is set on every bind because the row may be recycled from a group in the
		// other state.
		if (isExpanded) {
			holder.expendIv.setBackgroundResource(Res.DrawableRes.expandedIcon);
		} else {
			holder.expendIv.setBackgroundResource(Res.DrawableRes.collapsedIcon);
		}
		if(groupPosition == 0){
            holder.titleTipIv.setImageResource(Res.DrawableRes.titleTipFirst);
            // The group's getCount is passed as the format argument of the title string.
            holder.nameTv.setText(context.getResources().getString(Res.StringRes.groupFirstTitle,getDownloadGroup(0).getCount()));
		}else if(1 == groupPosition){
            holder.titleTipIv.setImageResource(Res.DrawableRes.titleTipSecond);
            holder.nameTv.setText(context.getResources().getString(Res.StringRes.groupSecondTitle,getDownloadGroup(1).getCount()));
		}
		return view;
	}


	/**
	 * 下载列表
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildViewHolder holder = null ; 
		View view = convertView ; 
		if(convertView == null){
			holder = new ChildViewHolder();
			DownloadItemView childView=new DownloadItemView(context);
			holder.appIconIv = childView.getAppIconIv();
			holder.nameTv = childView.getNameTv();
			holder.versionTv = childView.getVersionTv();
			holder.downloadBar =childView.getDownloadBar();
			holder.downloadBarLayout = childView.getDownloadBarLayout();
			holder.curDownTv = childView.getCurDownTv();
			holder.sizeTv = childView.getSizeTv();
			holder.statusTv =childView.getStatusTv();
			holder.downTypeIv = childView.getDownTypeIv();
			holder.downLoadDelLayout = childView.getDownLoadDelLayout();
			holder.leftLayout = childView.getLeftLayout();
			holder.downloadDelBtn =childView.getDownloadDelBtn();
			view = childView ; 
			view.setTag(holder) ;
		} else {
			holder = (ChildViewHolder)view.getTag();
		}
		/**设置Child选中后删除布局消失事件*/
		holder.downLoadDelLayout.setVisibility(View.GONE);
		// The delete area is hidden first and shown again below only for the selected child, so a
		// recycled row never keeps it.
		final DownloadInfo downLoad = getDownloadInfo(groupPosition, childPosition);
		holder.nameTv.setText(downLoad.getName());
		holder.versionTv.setText("版本 "+downLoad.getVersion());
		holder.statusTv.setText(downLoad.getDownType().getLabel() );
		holder.appIconIv.setImageResource(Res.DrawableRes.defaultIcon);
        // The tag holds the download id, and the callback compares it with iconId. A row already
        // rebound to another download therefore ignores a late bitmap.
        holder.appIconIv.setTag(downLoad.getId());
		if(!StringUtils.isEmpty(downLoad.getIconUrl())){
			Bitmap avararBmp = imageLoader.load(holder.appIconIv, downLoad.getIconUrl() , downLoad.getId(),
					new ImageCallback() {
						public void onImageLoaded(Bitmap imageBitmap,ImageView imageView, long iconId) {
                            if (imageView != null && iconId == (Long) imageView.getTag()) {
                                imageView.setImageBitmap(BitmapUtils.roundCorners(imageBitmap, 10));
                            }
						}
					});
			// A non-null return is rounded with radius 10 and shown at once; otherwise the default
			// icon stays until the callback sets one.
			if (avararBmp != null) {
				avararBmp=BitmapUtils.roundCorners(avararBmp, 10);
				holder.appIconIv.setImageBitmap(avararBmp);
			} 
		}
		//设置进度条
		if(downLoad.getTotalSize()>0){
			  // Example: 1 of 3 bytes gives 0.3333; with a bar max of 100 the progress is 33, and
			  // Math.round(333.33) / 10f gives "33.3%".
			  float  curPercent  = (float) downLoad.getCurDown() / downLoad.getTotalSize();
              holder.downloadBar.setProgress((int) (curPercent * holder.downloadBar.getMax()));
			  holder.curDownTv.setText(String.valueOf(Math.round(curPercent * 1000) / 10f)+"%");
			  String size=StringUtils.formatSize(downLoad.getCurDown())+ "/"+StringUtils.formatSize(downLoad.getTotalSize());
			  holder.sizeTv.setText(size);
		}else{
			  holder.downloadBar.setProgress(0);
			  holder.curDownTv.setText("");
			  holder.sizeTv.setText("");
		}
		
		if(selectedGroup == groupPosition && selectedChild == childPosition){
            holder.downLoadDelLayout.setVisibility(View.VISIBLE);
		}
		
		// All views are made visible again because the finish case hides some of them, and the row
		// may come back for an unfinished download.
		holder.downloadBarLayout.setVisibility(View.VISIBLE);
		holder.downloadBar.setVisibility(View.VISIBLE);
		holder.statusTv.setVisibility(View.VISIBLE);
		holder.curDownTv.setVisibility(View.VISIBLE);
		holder.versionTv.setVisibility(View.VISIBLE);
		//设置按钮事件以及图标
		switch(downLoad.getDownType()){
		case wait:
            holder.downTypeIv.setImageResource(Res.DrawableRes.waitIcon);
			break ; 
		case stop:
            holder.downTypeIv.setImageResource(Res.DrawableRes.stopIcon);
			break ; 
		case finish:
            holder.downloadBar.setVisibility(View.INVISIBLE);
            holder.statusTv.setVisibility(View.GONE);
            holder.curDownTv.setVisibility(View.INVISIBLE);
            holder.versionTv.setVisibility(View.INVISIBLE);
            holder.downloadBarLayout.setVisibility(View.GONE);
            holder.downTypeIv.setImageResource(Res.DrawableRes.finishIcon);
			// For a finished download the size text is replaced by the version and total size.
			String finishSize = downLoad.getVersion() + " | "+ StringUtils.formatSize(downLoad.getTotalSize());
            holder.sizeTv.setText("版本 "+finishSize);
			break ; 
		case start:
            holder.downTypeIv.setImageResource(Res.DrawableRes.startIcon);
			break ; 
		}
		
	    // A new listener is bound on every bind so that it acts on this row's DownloadInfo.
	    holder.downTypeIv.setOnClickListener(new DownloadActionListener(this,downLoad));
		holder.leftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    Logger.report("elv",groupPosition+"-"+childPosition);
				// Tapping the selected row again clears the selection; either call redraws through
				// notifyDataSetChanged.
				if(groupPosition == selectedGroup && childPosition == selectedChild){
                    setSelection(-1,-1);
				}else{
                    setSelection(groupPosition,childPosition);
				}
				// Message 56 is sent only for the last child of group 1, after the selection has
				// changed.
				if (groupPosition == 1 && childPosition == getChildrenCount(1) - 1) {
                    handler.sendEmptyMessage(56);
				}
			}
		});
		
		holder.downloadDelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The handler gets the row's DownloadInfo as the message object.
                Message msg = handler.obtainMessage(51);
                msg.what=51;
                msg.obj=downLoad;
                handler.sendMessage(msg);
			}
		});
		return view ; 
	}


	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// The list itself never selects children; selection is kept in this adapter's own fields
		// through the leftLayout click.
		return false;
	}
	 public DownloadManager getDownloadManager(){
		 return downloadManager;
	 }
	 
	/**
	 * 设置点击
	 * @param selGroup
	 * @param selChild
	 */
	public void setSelection(int selGroup,int selChild) {
		// No range check; setSelection(-1, -1) clears the selection.
		this.selectedGroup = selGroup;
		this.selectedChild = selChild;
		notifyDataSetChanged();	
	}
	/**
	 * 返回选中的分组
	 */
	public int getSelectedGroup() {
		return selectedGroup;
	}
	
	public int getSelectedChild() {
		return selectedChild;
	}
	
	static final class GroupViewHolder {
		RelativeLayout groupLayout ; 
		ImageView titleTipIv ; 
		TextView nameTv ; 
		ImageView expendIv ; 
	}
	 
	 final class ChildViewHolder {
		ImageView appIconIv;
		TextView nameTv;
		TextView versionTv;
		ProgressBar downloadBar;
		FrameLayout downloadBarLayout ; 
		TextView curDownTv;
		TextView sizeTv;
		TextView statusTv;
		ImageView downTypeIv;
		RelativeLayout downLoadDelLayout;
		Button downloadDelBtn ; 
		RelativeLayout leftLayout ; 
	 }
}
