/*
 * A horizontal row holding one text view that spans the full width at a fixed 40 dip height, with
 * centered 16sp gray text; callers set its content through getContentTv.
 */
package com.cw.platform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cw.platform.util.DensityUtil;

public class ContentRowView2 extends LinearLayout {
	private TextView contentTv;

	public ContentRowView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews(context);
	}

	public ContentRowView2(Context context) {
		super(context);
		setupViews(context);
	}

	private void setupViews(Context context) {
		setOrientation(HORIZONTAL);

		contentTv = new TextView(context);
		// The 40 dip height is converted to pixels for the current screen density through
		// DensityUtil.
		LinearLayout.LayoutParams tvParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(context, 40));
		contentTv.setLayoutParams(tvParams);
		contentTv.setGravity(Gravity.CENTER);
		contentTv.setTextSize(16);
		contentTv.setTextColor(0xff525252);
		addView(contentTv);
	}

	public TextView getContentTv() {
		return contentTv;
	}

}
