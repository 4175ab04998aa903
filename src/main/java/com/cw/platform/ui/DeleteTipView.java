/*
 * Builds the body of the delete confirmation for a download record: the question text and a
 * checkbox labelled to delete the local file too. The caller reads the box through getCheckBox
 * when the user confirms.
 */
package com.cw.platform.ui;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cw.platform.util.DensityUtil;

/**
 * 删除下载记录的确认内容: 提示与"同时删除本地文件"勾选框
 */
public class DeleteTipView extends LinearLayout {
	private CheckBox checkBox;

	public DeleteTipView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		// Only the left side is padded, by 10dip.
		setPadding(DensityUtil.dip2px(context, 10), 0, 0, 0);
		TextView contentTv = new TextView(context);
		contentTv.setText("您确认要删除该条下载记录吗?");
		addView(contentTv);
		LinearLayout checkLayout = new LinearLayout(context);
		checkLayout.setOrientation(LinearLayout.HORIZONTAL);
		checkBox = new CheckBox(context);
		// The label is a separate TextView beside the box, so tapping the text does not toggle the
		// box.
		checkLayout.addView(checkBox);
		TextView tipTv = new TextView(context);
		tipTv.setText("同时删除本地文件");
		checkLayout.addView(tipTv);
		addView(checkLayout);
	}

	public CheckBox getCheckBox() {
		return checkBox;
	}
}
