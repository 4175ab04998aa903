/*
 * Builds the download-management screen in code: a 45dp title bar with both side buttons hidden,
 * above an ExpandableListView that fills the rest of the vertical layout. Callers attach an
 * adapter through getDownLoadElv; the list exists only after the one-argument constructor.
 */
package cn.cw.yyh.login;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.cw.yyh.util.DimenUtil;
import cn.cw.yyh.util.ResIds;

/**
 * @Description 下载管理界面布局
 */
public class DownloadManagerView extends LinearLayout{

	private ExpandableListView downLoadElv;
	
	/**
	 * Skips initViews, so getDownLoadElv returns null for a view made this way.
	 */
	public DownloadManagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DownloadManagerView(Context context) {
		super(context);
		initViews(context);
	}

	
	private void initViews(Context context){
		this.setBackgroundColor(-2105377);
		this.setOrientation(LinearLayout.VERTICAL);
		
		TitleBarView titleBarView = new TitleBarView(context);
		RelativeLayout.LayoutParams titleBarViewlp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp2px(context, 45));
		titleBarView.setLayoutParams(titleBarViewlp);
		// INVISIBLE hides the button but, unlike GONE, still reserves its space in the title bar.
		titleBarView.getLeftBtn().setVisibility(View.INVISIBLE);
		titleBarView.getTitleTv().setText("下载管理");
		titleBarView.getRightBtn().setVisibility(View.INVISIBLE);
		this.addView(titleBarView);
		
		downLoadElv = new ExpandableListView(context);
		LinearLayout.LayoutParams lvParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		downLoadElv.setLayoutParams(lvParams);
		downLoadElv.setBackgroundColor(Color.TRANSPARENT);
		// A transparent cache color hint keeps the list from painting a solid backdrop over the
		// screen background while scrolling.
		downLoadElv.setCacheColorHint(Color.TRANSPARENT);
		downLoadElv.setDivider(context.getResources().getDrawable(ResIds.DrawableRes.dividerDrawable));
		downLoadElv.setDividerHeight(DimenUtil.dp2px(context, 2));
		downLoadElv.setSelector(android.R.color.transparent);
		downLoadElv.setChildDivider(context.getResources().getDrawable(ResIds.DrawableRes.dividerDrawable));
		downLoadElv.setVerticalFadingEdgeEnabled(false);
		// Null removes the default expand arrow drawn on group rows.
		downLoadElv.setGroupIndicator(null);
		downLoadElv.setFocusable(false);
		this.addView(downLoadElv);
	}

	public ExpandableListView getDownLoadElv() {
		return downLoadElv;
	}
	
	
}
