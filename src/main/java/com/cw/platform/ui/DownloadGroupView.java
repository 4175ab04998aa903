/*
 * Builds the header row of a download list group: a left icon, a name filling the middle, and an
 * arrow on the right. The images and text are set by the caller through the getters.
 */
package com.cw.platform.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cw.platform.util.DensityUtil;

/**
 * 下载列表的组标题: 图标、名称与展开箭头
 */
public class DownloadGroupView extends LinearLayout {
	private ImageView titleTipIv;
	private TextView nameTv;
	private ImageView expendIv;

	public DownloadGroupView(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		int padding = DensityUtil.dip2px(context, 8);
		// The same 8dip padding is used on all four sides and before the name.
		setPadding(padding, padding, padding, padding);
		titleTipIv = new ImageView(context);
		addView(titleTipIv);
		nameTv = new TextView(context);
		// Width 0 with weight 1 makes the name take all free space and pushes the arrow to the far
		// right.
		nameTv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		nameTv.setPadding(padding, 0, 0, 0);
		nameTv.setTextColor(0xFF676767);
		addView(nameTv);
		expendIv = new ImageView(context);
		addView(expendIv);
	}

	public ImageView getTitleTipIv() {
		return titleTipIv;
	}

	public TextView getNameTv() {
		return nameTv;
	}

	public ImageView getExpendIv() {
		return expendIv;
	}
}
