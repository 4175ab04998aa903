/*
 * A horizontal row holding one full-width grey TextView whose text the caller sets through
 * getContentTv.
 */
package com.cw.platform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.cw.platform.util.DensityUtil;

public class ContentRowView extends LinearLayout {

	private TextView contentTv;

	public ContentRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public ContentRowView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		contentTv = new TextView(context);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentTv.setLayoutParams(layoutParams);
		// Padding is 10dp on the sides and 6dp on top and bottom, so stacked rows get spacing
		// without margins.
		contentTv.setPadding(DensityUtil.dip2px(context, 10),
				DensityUtil.dip2px(context, 6), DensityUtil.dip2px(context, 10),
				DensityUtil.dip2px(context, 6));
		contentTv.setTextSize(14);
		contentTv.setTextColor(0xff676767);
		this.addView(contentTv);
	}

	/**
	 * Returns the same TextView built in initViews; both constructors build it.
	 */
	public TextView getContentTv() {
		return contentTv;
	}

}
