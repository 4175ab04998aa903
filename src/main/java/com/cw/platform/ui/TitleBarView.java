/*
 * Builds a reusable title bar: a framed background holding a back button on the left, a centred
 * title and a right-hand button. The right button has no text until a caller sets it. Screens take
 * the parts through the getters to set text, visibility and click handling.
 */
package com.cw.platform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cw.platform.util.DensityUtil;
import com.cw.platform.util.ResourceIds;

public class TitleBarView extends RelativeLayout {

	private Button leftBtn;
	private Button rightBtn;
	private TextView titleTv;
	
	public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TitleBarView(Context context) {
		super(context);
		initView(context);
	}
	
	/**
	 * The outer view carries the frame background, and bgLayout fills it with an inner background.
	 * The three controls are children of bgLayout, not of this view.
	 */
	private void initView(Context context){
		// 标题栏布局
		setBackgroundResource(ResourceIds.DrawableIds.titleBarBg);
		RelativeLayout bgLayout = new RelativeLayout(context);
		LayoutParams bgLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		bgLayout.setLayoutParams(bgLayoutParams);
		bgLayout.setBackgroundResource(ResourceIds.DrawableIds.titleBarInnerBg);
		leftBtn = new Button(context);
		LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				DensityUtil.dip2px(context, 35));
		leftParams.leftMargin = DensityUtil.dip2px(context, 10);
		// With no horizontal rule the button sits at the left edge, pushed in by the 10 margin and
		// centred vertically in the bar.
		leftParams.addRule(CENTER_VERTICAL);
		leftBtn.setLayoutParams(leftParams);
		leftBtn.setBackgroundResource(ResourceIds.DrawableIds.titleBtnBg);
		leftBtn.setShadowLayer(1, 0, 1, -8985866);
		// This default label is used as-is by screens that keep the back button, and a screen may
		// overwrite it.
		leftBtn.setText("返回");
		leftBtn.setTextColor(0xff013c6b);
		bgLayout.addView(leftBtn);

		titleTv = new TextView(context);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// CENTER_IN_PARENT centres the title on the whole bar, not in the gap between the buttons,
		// so a long title can run under either button.
		titleParams.addRule(CENTER_IN_PARENT);
		titleTv.setLayoutParams(titleParams);
		titleTv.setTextSize(18);
		titleTv.setTextColor(0xff013c6b);
		titleTv.setShadowLayer(1, 0, 1, -8985866);
		bgLayout.addView(titleTv);

		rightBtn = new Button(context);
		LayoutParams rightParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(context, 35));
		rightParams.rightMargin = DensityUtil.dip2px(context, 10);
		rightParams.addRule(ALIGN_PARENT_RIGHT);
		rightParams.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
		rightBtn.setLayoutParams(rightParams);
		// The minimum width keeps the right button a usable tap target even when its text is short
		// or empty.
		rightBtn.setMinWidth(DensityUtil.dip2px(context, 50));
		rightBtn.setBackgroundResource(ResourceIds.DrawableIds.titleBtnBg);
		rightBtn.setShadowLayer(1, 0, 1, -8985866);
		rightBtn.setTextColor(0xff013c6b);
		bgLayout.addView(rightBtn);
		addView(bgLayout);
	}

	public Button getLeftBtn() {
		return leftBtn;
	}

	public Button getRightBtn() {
		return rightBtn;
	}

	public TextView getTitleTv() {
		return titleTv;
	}
}
