/*
 * Builds the download manager screen: a title bar with both side buttons hidden, and an
 * ExpandableListView filling the rest. The caller gives the list its adapter through
 * getDownLoadElv.
 */
package com.cw.platform.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.cw.platform.util.DensityUtil;
import com.cw.platform.util.ResourceIds;

/**
 * 下载管理: 标题栏下两组(下载中/已完成)的列表
 */
public class DownloadView extends LinearLayout {
	private ExpandableListView downLoadElv;

	public DownloadView(Context context) {
		super(context);
		setBackgroundColor(0xFFDFDFDF);
		setOrientation(LinearLayout.VERTICAL);
		TitleBarView titleBar = new TitleBarView(context);
		titleBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 45)));
		// INVISIBLE keeps the buttons' space in the bar while hiding them.
		titleBar.getLeftBtn().setVisibility(View.INVISIBLE);
		titleBar.getRightBtn().setVisibility(View.INVISIBLE);
		titleBar.getTitleTv().setText("下载管理");
		addView(titleBar);
		downLoadElv = new ExpandableListView(context);
		downLoadElv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// A transparent cache hint keeps the list from filling with a solid color while scrolling
		// over the gray background.
		downLoadElv.setCacheColorHint(Color.TRANSPARENT);
		downLoadElv.setDivider(context.getResources().getDrawable(ResourceIds.DrawableIds.listDivider));
		// Groups and children use the same divider drawable.
		downLoadElv.setChildDivider(context.getResources().getDrawable(ResourceIds.DrawableIds.listDivider));
		downLoadElv.setSelector(android.R.color.transparent);
		// Removes the default expand indicator from group rows.
		downLoadElv.setGroupIndicator(null);
		addView(downLoadElv);
	}

	public ExpandableListView getDownLoadElv() {
		return downLoadElv;
	}
}
