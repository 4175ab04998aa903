/*
 * Builds one tab of a navigation bar: an icon with an unread-count badge at its top-right corner,
 * and a name label beneath. Callers set the icon image, the label text and the count through the
 * getters, and they show or hide the badge themselves.
 */
package com.cw.platform.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cw.platform.util.DensityUtil;
import com.cw.platform.util.ResourceIds;

public class TabItemView extends LinearLayout {
	private ImageView countIv;
	private ImageView iconIv;
	private RelativeLayout iconLayout;
	private TextView countTv;
	private TextView tabNameTv;
	private RelativeLayout countLayout;
	public TabItemView(Context context, AttributeSet attrs) {
		// Both constructors run initView, so every getter is filled.
		super(context, attrs);
		initView(context);
	}

	public TabItemView(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context){
		setOrientation(VERTICAL);
		
		// 导航图标
		iconLayout = new RelativeLayout(context);
		// The 60x40 frame is wider than the 40x40 icon centred in it, which leaves room on the
		// right for the badge to overlap the icon's corner.
		LayoutParams iconLayoutParams = new LayoutParams(
				DensityUtil.dip2px(context, 60),
				DensityUtil.dip2px(context, 40));
		// The label uses the same 17 left margin and 60 width, so it lines up under the icon
		// frame.
		iconLayoutParams.leftMargin = DensityUtil.dip2px(context, 17);
		iconLayout.setLayoutParams(iconLayoutParams);

		iconIv = new ImageView(context);
		RelativeLayout.LayoutParams iconIvParams = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(context, 40), DensityUtil.dip2px(context, 40));
		iconIvParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		iconIv.setLayoutParams(iconIvParams);
		iconLayout.addView(iconIv);
		// 消息数目
		countLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams countLayoutParams = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(context, 25), DensityUtil.dip2px(context, 25));
		// The badge is added after the icon, so RelativeLayout draws it on top. Aligned right with
		// a top margin of 3, it covers the frame's top-right 25x25 corner.
		countLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		countLayoutParams.topMargin = DensityUtil.dip2px(context, 3);
		countLayout.setLayoutParams(countLayoutParams);

		countIv = new ImageView(context);
		RelativeLayout.LayoutParams countIvParams = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(context, 25), DensityUtil.dip2px(context, 25));
		countIv.setLayoutParams(countIvParams);
		countIv.setImageResource(ResourceIds.DrawableIds.countBg);
		// The badge background and count text both start GONE, so a caller must make both VISIBLE
		// to show a count and hide both again when the count clears.
		countIv.setVisibility(View.GONE);
		countLayout.addView(countIv);

		countTv = new TextView(context);
		RelativeLayout.LayoutParams countTvParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Centring on both axes keeps short counts in the middle of the 25x25 badge image drawn
		// behind them.
		countTvParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		countTvParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		countTv.setLayoutParams(countTvParams);
		countTv.setTextColor(Color.WHITE);
		countTv.setVisibility(View.GONE);
		// Added after countIv, so the text is drawn over the badge background.
		countLayout.addView(countTv);

		iconLayout.addView(countLayout);
		addView(iconLayout);

		tabNameTv = new TextView(context);
		LayoutParams tabNameTvParams = new LayoutParams(
				DensityUtil.dip2px(context, 60), LayoutParams.WRAP_CONTENT);
		tabNameTvParams.leftMargin = DensityUtil.dip2px(context, 17);
		tabNameTvParams.topMargin = DensityUtil.dip2px(context, 5);
		tabNameTvParams.bottomMargin = DensityUtil.dip2px(context, 2);
		tabNameTv.setLayoutParams(tabNameTvParams);
		// Centres the name within the fixed 60 width, so names of different lengths stay aligned
		// under the icon.
		tabNameTv.setGravity(Gravity.CENTER_HORIZONTAL);
		tabNameTv.setTextColor(0xff2364a5);
		addView(tabNameTv);
	}
	public ImageView getCountIv() {
		return countIv;
	}
	public ImageView getIconIv() {
		return iconIv;
	}
	public TextView getTabNameTv() {
		return tabNameTv;
	}
	public RelativeLayout getIconLayout() {
		return iconLayout;
	}
	public TextView getCountTv() {
		return countTv;
	}
	public RelativeLayout getCountLayout() {
		return countLayout;
	}
	
}
