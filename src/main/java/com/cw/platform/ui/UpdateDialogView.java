/*
 * Builds, entirely in code, a panel for an update prompt. A translucent inner box, inset by
 * margins chosen from the screen size, holds a title bar, a scrollable message, a hidden
 * download-progress section and a row of three buttons. The view only lays these out, and the
 * getters hand each widget to the caller to set text, wire clicks, show the progress section and
 * feed the bar values from 0 to 100. Only the single-argument constructor calls initViews, so
 * after the other two every getter returns null.
 */
package com.cw.platform.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cw.platform.util.DensityUtil;
import com.cw.platform.util.DeviceInfo;
import com.cw.platform.util.ResourceIds;

/**
 * 代表一个对话框，该对话框用于更新
 */
public class UpdateDialogView extends RelativeLayout {

	/** 标题条id */
	private static final int TITLE_BAR_ID = 0x600;
	/** 提示文本的id */
	private static final int TIP_TV_ID = 0x601;
	/** 更新内容文本 */
	private TextView updateContentTv;
	/** 下载进度条 */
	private ProgressBar downloadBar;
	/** 提示文本 */
	private TextView tipTv;
	/** 是按钮 */
	private Button leftBtn;
	/** 确定按钮 */
	private Button centerBtn;
	/** 否按钮 */
	private Button rightBtn;
	/** 进度提示布局 */
	private LinearLayout progressLayout;

	public UpdateDialogView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UpdateDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UpdateDialogView(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * Picks margins from the screen width, testing in order so that the 960-wide, 640-high case is
	 * caught before the general 960 case. 960x640 gives 20 and 20, 960x540 gives 45 and 30, 1280
	 * or wider gives 55 and 40, 480 gives 20 and 15, and below 480 gives 15 and 10. Widths
	 * matching no branch, such as 720 or 1024, keep the starting 30 and 20, the same values the
	 * 800 and 854 branch sets. Each margin then goes through DensityUtil.dip2px.
	 */
	private void initViews(Context context) {
		// 窗口大小
		int w = DeviceInfo.getScreenWidth(context);
		// 横向边距
		int maginW = 30;
		// 纵向边距
		int maginH = 20;

		// 根据分辨率计算边距
		if (w == 800 || w == 854) {
			maginW = 30;
			maginH = 20;
		} else if (w == 960 && 640 == DeviceInfo.getScreenHeight(context)) {
			maginW = 20;
			maginH = 20;
		} else if (w == 960) {
			maginW = 45;
			maginH = 30;
		} else if (w >= 1280) {
			maginW = 55;
			maginH = 40;
		} else if (w == 480) {
			maginW = 20;
			maginH = 15;
		} else if (w < 480) {
			maginW = 15;
			maginH = 10;
		}

		// 内部布局
		RelativeLayout innerLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams innerLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// These insets separate the translucent box from the edges of this view. innerLayout is
		// the only child added directly to this view; every other widget goes inside it.
		innerLayoutParams.leftMargin = DensityUtil.dip2px(context, maginW);
		innerLayoutParams.rightMargin = DensityUtil.dip2px(context, maginW);
		innerLayoutParams.topMargin = DensityUtil.dip2px(context, maginH);
		innerLayoutParams.bottomMargin = DensityUtil.dip2px(context, maginH);
		innerLayout.setLayoutParams(innerLayoutParams);
		// 半透明背景
		innerLayout.setBackgroundColor(0xbcdfdfdf);
		addView(innerLayout);
		{
			// 标题
			TitleBarView titleBar = new TitleBarView(context);
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 45));
			titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			titleBar.setLayoutParams(titleParams);
			titleBar.getLeftBtn().setVisibility(View.INVISIBLE);
			// INVISIBLE, unlike GONE, keeps the space of both side buttons within the title bar's
			// layout.
			titleBar.getRightBtn().setVisibility(View.INVISIBLE);
			titleBar.getTitleTv().setText("更新");
			// The id lets progressLayout be placed BELOW the title bar. RelativeLayout can resolve
			// that rule because both are children of innerLayout.
			titleBar.setId(TITLE_BAR_ID);
			innerLayout.addView(titleBar);

			// 滚动条
			ScrollView sv = new ScrollView(context);
			RelativeLayout.LayoutParams svParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// The scroll view is centred and kept clear of the button row by its larger bottom
			// margin. maginH is at least 10, so maginH + 50 is at least 60, which matches the
			// row's 20 bottom margin plus its 40 height, counted before dip2px.
			svParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			svParams.leftMargin = DensityUtil.dip2px(context, maginW + 20);
			svParams.rightMargin = DensityUtil.dip2px(context, maginW + 20);
			svParams.topMargin = DensityUtil.dip2px(context, maginH + 30);
			svParams.bottomMargin = DensityUtil.dip2px(context, maginH + 50);
			sv.setLayoutParams(svParams);
			innerLayout.addView(sv);

			// 更新内容文本
			updateContentTv = new TextView(context);
			// ScrollView is a FrameLayout, so its child takes FrameLayout.LayoutParams.
			FrameLayout.LayoutParams updateTvParams = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			updateContentTv.setLayoutParams(updateTvParams);
			updateContentTv.setTextColor(0xff013c6b);
			updateContentTv.setTextSize(18);
			updateContentTv.setGravity(Gravity.CENTER);
			// 设置阴影
			updateContentTv.setShadowLayer(1, 0, 1, 0xff76e2f6);
			sv.addView(updateContentTv);

			// 下载进度布局
			progressLayout = new LinearLayout(context);
			// The height -2 is the value of LayoutParams.WRAP_CONTENT.
			RelativeLayout.LayoutParams prossParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, -2);
			prossParams.leftMargin = DensityUtil.dip2px(context, 10);
			prossParams.rightMargin = DensityUtil.dip2px(context, 10);
			prossParams.topMargin = DensityUtil.dip2px(context, 30);
			prossParams
					.addRule(RelativeLayout.BELOW, TITLE_BAR_ID);
			progressLayout.setLayoutParams(prossParams);
			progressLayout.setOrientation(LinearLayout.VERTICAL);
			// Starts GONE and takes no space until the caller makes it visible through
			// getProgressLayout.
			progressLayout.setVisibility(View.GONE);
			innerLayout.addView(progressLayout);

			// 提示文本框
			tipTv = new TextView(context);
			LinearLayout.LayoutParams tipTvParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			tipTvParams.bottomMargin = DensityUtil.dip2px(context, 10);
			tipTv.setGravity(Gravity.CENTER);
			tipTv.setLayoutParams(tipTvParams);
			tipTv.setTextColor(0xff013c6b);
			tipTv.setText("下载中...");
			tipTv.setShadowLayer(1, 0, 1, 0xff76e2f6);
			tipTv.setId(TIP_TV_ID);
			tipTv.setTextSize(18);
			progressLayout.addView(tipTv);

			// 进度条布局
			FrameLayout downloadFl = new FrameLayout(context);
			LinearLayout.LayoutParams downloadFlParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			downloadFlParams.leftMargin = DensityUtil.dip2px(context, 50);
			downloadFlParams.rightMargin = DensityUtil.dip2px(context, 50);
			downloadFl.setLayoutParams(downloadFlParams);
			progressLayout.addView(downloadFl);

			// 进度条
			downloadBar = new ProgressBar(context, null,
					android.R.attr.progressBarStyleHorizontal);
			FrameLayout.LayoutParams downloadBarParams = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 30));
			// 样式
			Drawable drawable = context.getResources().getDrawable(
					ResourceIds.DrawableIds.downloadProgressDrawable);
			// This drawable replaces the default look of the horizontal bar, which the
			// progressBarStyleHorizontal style attribute created in place of the default spinner.
			downloadBar.setProgressDrawable(drawable);
			// 设置总进度100%
			downloadBar.setMax(100);
			// 设置为确定进度模式
			downloadBar.setIndeterminate(false);
			// With max 100 and determinate mode set just above, progress values are percentages,
			// so setProgress(40) fills 40% of the bar.
			downloadBar.setLayoutParams(downloadBarParams);
			downloadFl.addView(downloadBar);

			/* 按钮区域 */
			RelativeLayout bottomLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 40));
			// 参数定义
			bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			// The row is 40 high and sits 20 above the bottom of innerLayout. Its three buttons
			// are each 100 by 40, so they fill its height.
			bottomLayoutParams.bottomMargin = DensityUtil.dip2px(context, 20);
			bottomLayoutParams.leftMargin = DensityUtil.dip2px(context, 25);
			bottomLayoutParams.rightMargin = DensityUtil.dip2px(context, 25);
			bottomLayout.setLayoutParams(bottomLayoutParams);
			innerLayout.addView(bottomLayout);

			// 是按钮
			leftBtn = new Button(context);
			leftBtn.setText("是");
			RelativeLayout.LayoutParams leftBtnParams = new RelativeLayout.LayoutParams(
					DensityUtil.dip2px(context, 100),
					DensityUtil.dip2px(context, 40));
			leftBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			leftBtn.setLayoutParams(leftBtnParams);
			// 按钮样式
			leftBtn.setBackgroundResource(ResourceIds.DrawableIds.yesButtonBg);
			leftBtn.setTextColor(Color.WHITE);
			leftBtn.setTextSize(18);
			// 设置阴影
			leftBtn.setShadowLayer(1, 0, 1, 0xff891f02);
			bottomLayout.addView(leftBtn);

			// 确定按钮
			centerBtn = new Button(context);
			centerBtn.setText("确定");
			RelativeLayout.LayoutParams centerBtnParams = new RelativeLayout.LayoutParams(
					DensityUtil.dip2px(context, 100),
					DensityUtil.dip2px(context, 40));
			centerBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			centerBtn.setLayoutParams(centerBtnParams);
			// The centre button starts GONE while the left and right buttons start visible.
			// Switching between the two button layouts is left to the caller through the getters.
			centerBtn.setVisibility(View.GONE);
			// 按钮样式
			centerBtn.setBackgroundResource(ResourceIds.DrawableIds.okButtonBg);
			centerBtn.setTextColor(Color.WHITE);
			// 设置阴影
			centerBtn.setShadowLayer(1, 0, 1, 0xffcecece);
			centerBtn.setTextSize(18);
			bottomLayout.addView(centerBtn);

			// 否按钮
			rightBtn = new Button(context);
			rightBtn.setText("否");
			RelativeLayout.LayoutParams rightBtnParams = new RelativeLayout.LayoutParams(
					DensityUtil.dip2px(context, 100),
					DensityUtil.dip2px(context, 40));
			rightBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			rightBtn.setLayoutParams(rightBtnParams);
			// 按钮样式
			rightBtn.setBackgroundResource(ResourceIds.DrawableIds.noButtonBg);
			rightBtn.setTextColor(Color.WHITE);
			// 设置阴影
			rightBtn.setShadowLayer(1, 0, 1, 0xff959395);
			rightBtn.setTextSize(18);
			bottomLayout.addView(rightBtn);
		}
	}

	/**
	 * 获取更新内容文本
	 */
	public TextView getUpdateContentTv() {
		return updateContentTv;
	}

	/**
	 * 下载进度条
	 */
	public ProgressBar getDownloadBar() {
		return downloadBar;
	}

	/**
	 * 提示文本
	 */
	public TextView getTipTv() {
		return tipTv;
	}

	/**
	 * 左按钮
	 */
	public Button getLeftBtn() {
		return leftBtn;
	}

	/**
	 * 中间按钮
	 */
	public Button getCenterBtn() {
		return centerBtn;
	}

	/**
	 * 右按钮
	 */
	public Button getRightBtn() {
		return rightBtn;
	}

	/**
	 * 进度提示布局
	 */
	public LinearLayout getProgressLayout() {
		// Changing this layout's visibility shows or hides the tip text and the progress bar
		// together, since both sit inside it.
		return progressLayout;
	}

}
