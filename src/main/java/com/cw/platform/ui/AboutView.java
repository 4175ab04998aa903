/*
 * Builds a fixed About screen entirely in code: a vertical light-gray layout holding a title bar,
 * then a horizontal row with an icon and a two-line name and version label, then a block of
 * developer contact lines. Every dp size passes through DensityUtil.dip2px, so spacing scales with
 * screen density. Only the title bar is kept in a field and handed out by getBarView. Its right
 * button is hidden, and its left button is left as TitleBarView sets it.
 */
package com.cw.platform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cw.platform.util.DensityUtil;
import com.cw.platform.util.ResourceIds;

public class AboutView extends LinearLayout{
	
	/**
	 * Kept as a field, unlike the other children, so getBarView can return it once construction is
	 * done.
	 */
	private TitleBarView barView;
	/**
	 * Both constructors run initViews, so the same children are built whether the view is inflated
	 * from XML or created in code.
	 */
	public AboutView(Context context,AttributeSet attrs) {
		super(context, attrs);
		this.initViews(context);
	}
	
	public AboutView(Context context) {
		super(context);
		this.initViews(context);
	}
	
	private void initViews(Context context){
		this.setBackgroundColor(0xffdfdfdf);
		this.setOrientation(LinearLayout.VERTICAL);
		barView = new TitleBarView(context);
		LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 45));
		barView.setLayoutParams(titleParams);
		barView.getTitleTv().setText("关于");
		// INVISIBLE, unlike GONE, still reserves the button's space in the title bar's layout.
		barView.getRightBtn().setVisibility(View.INVISIBLE);
		addView(barView);

		LinearLayout iconLaout = new LinearLayout(context);
		LayoutParams iconLParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		iconLaout.setOrientation(LinearLayout.HORIZONTAL);
		iconLaout.setLayoutParams(iconLParams);

		ImageView iconIv = new ImageView(context);
		LayoutParams iconParams = new LayoutParams(DensityUtil.dip2px(context, 120), DensityUtil.dip2px(context, 100));
		iconParams.leftMargin = DensityUtil.dip2px(context, 35);
		iconParams.rightMargin = DensityUtil.dip2px(context, 20);
		iconParams.topMargin = DensityUtil.dip2px(context, 25);
		iconIv.setLayoutParams(iconParams);
		iconIv.setImageResource(ResourceIds.DrawableIds.aboutIcon);
		iconIv.setLayoutParams(iconParams);
		
		// FIT_CENTER scales the drawable to fit the 120 by 100 dp box while keeping its aspect
		// ratio.
		iconIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iconLaout.addView(iconIv);
		
		TextView nameVersionTv = new TextView(context);
		LayoutParams nameVersionParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		nameVersionParams.leftMargin = DensityUtil.dip2px(context, 35);
		nameVersionParams.topMargin = DensityUtil.dip2px(context, 25);
		nameVersionTv.setLayoutParams(nameVersionParams);
		// A multiplier of 1.7 with no added spacing puts the name line and the version line well
		// apart.
		nameVersionTv.setLineSpacing(0, 1.7f);
		nameVersionTv.setTextColor(0xff676767);
		nameVersionTv.setTextScaleX(1);
		nameVersionTv.setTextSize(15);
		nameVersionTv.setText("示例游戏平台\nV1.1.0版本");
		iconLaout.addView(nameVersionTv);
		this.addView(iconLaout);
		
		TextView detailTv = new TextView(context);
		LayoutParams detailParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		detailParams.leftMargin = DensityUtil.dip2px(context, 35);
		detailParams.topMargin = DensityUtil.dip2px(context, 10);
		detailTv.setLayoutParams(detailParams);
		detailTv.setTextColor(0xff676767);
		detailTv.setLineSpacing(0, 1.5f);
		detailTv.setTextScaleX(1);
		detailTv.setTextSize(15);
		detailTv.setText("开发商：示例公司\n客服QQ：12345678\n客服邮箱：cs@support.example");
		this.addView(detailTv);
	}

	public TitleBarView getBarView() {
		return barView;
	}
	
}
