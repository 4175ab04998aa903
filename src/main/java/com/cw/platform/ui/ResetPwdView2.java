/*
 * Builds a reset-password screen as a vertical LinearLayout, with a title bar on top and a centred
 * block of two masked password rows below it. Each row is an icon followed by an EditText. The
 * bar's left and right buttons, and both fields, are exposed through getters so callers can attach
 * the back and finish actions and compare the two entries.
 */
package com.cw.platform.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.cw.platform.util.DensityUtil;
import com.cw.platform.util.ResourceIds;

public class ResetPwdView2 extends LinearLayout {
	private Button leftBtn;
	private Button finishBtn;
	private EditText newPwdEt;
	private EditText renewPwdEt;
	/**
	 * Both constructors run initView, so the getters are filled whichever one is used.
	 */
	public ResetPwdView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public ResetPwdView2(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context){
		setBackgroundColor(0xffdfdfdf);
		setOrientation(VERTICAL);
		
		TitleBarView barView = new TitleBarView(context);
		// The height of 45 is what fixes the bar's size inside this vertical layout, and the
		// content block takes the rest.
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 45));
		barView.setLayoutParams(titleParams);
		// The bar itself is not kept. Only its two buttons are stored, and the caller reaches them
		// through getLeftBtn and getFinishBtn.
		leftBtn = barView.getLeftBtn();
		barView.getTitleTv().setText("重置密码");
		finishBtn = barView.getRightBtn();
		finishBtn.setText("完成");
		addView(barView);
		
		//输入新密码
		LinearLayout contentLayout = new LinearLayout(context);
		LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The content fills the space under the bar and centres its rows. The 40 bottom margin
		// shrinks that space, so the centred block sits 20 higher than true centre. With 400 left
		// under the bar, for example, the centre line lands at 180 instead of 200.
		contentLayoutParams.bottomMargin = DensityUtil.dip2px(context, 40);
		contentLayout.setLayoutParams(contentLayoutParams);
		contentLayout.setOrientation(VERTICAL);
		contentLayout.setGravity(Gravity.CENTER);
		LinearLayout newPwdLayout = new LinearLayout(context);
		LayoutParams newPwdLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		newPwdLayout.setLayoutParams(newPwdLayoutParams);
		newPwdLayout.setOrientation(HORIZONTAL);
		newPwdLayout.setGravity(Gravity.CENTER_VERTICAL);
		ImageView newPwdIv = new ImageView(context);
		LinearLayout.LayoutParams newPwdTvParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		newPwdTvParams.rightMargin = DensityUtil.dip2px(context, 10);
		newPwdIv.setLayoutParams(newPwdTvParams);
		newPwdIv.setImageResource(ResourceIds.DrawableIds.newPwdIcon);
		newPwdLayout.addView(newPwdIv);
		newPwdEt = new EditText(context);
		LinearLayout.LayoutParams newPwdParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(context, 250), LayoutParams.WRAP_CONTENT);
		newPwdEt.setLayoutParams(newPwdParams);
		// Only the 20-character maximum is enforced in this view, by the filter below. Nothing
		// here checks the 6-character minimum the hint states, so that check is left to whoever
		// reads the text.
		newPwdEt.setHint("密码为6-20个字符");
		newPwdEt.setBackgroundResource(ResourceIds.DrawableIds.editTextBg);
		newPwdEt.setSingleLine(true);
		newPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Keeps the field's upper limit in line with the 20 in the hint.
		newPwdEt.setFilters(new InputFilter[] { new LengthFilter(20) });
		newPwdEt.setTextSize(14);
		newPwdEt.setTextColor(0xff000000);
		newPwdLayout.addView(newPwdEt);
		contentLayout.addView(newPwdLayout);
		
		//重复输入密码
		LinearLayout renewPwdLayout = new LinearLayout(context);
		LayoutParams renewPwdLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The 40 gap separates the two rows inside the centred block.
		renewPwdLayoutParams.topMargin = DensityUtil.dip2px(context, 40);
		renewPwdLayout.setLayoutParams(renewPwdLayoutParams);
		renewPwdLayout.setOrientation(HORIZONTAL);
		renewPwdLayout.setGravity(Gravity.CENTER_VERTICAL);
		ImageView renewPwdIv = new ImageView(context);
		LinearLayout.LayoutParams renewPwdTvParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		renewPwdTvParams.rightMargin = DensityUtil.dip2px(context, 10);
		renewPwdIv.setLayoutParams(renewPwdTvParams);
		renewPwdIv.setImageResource(ResourceIds.DrawableIds.renewPwdIcon);
		renewPwdLayout.addView(renewPwdIv);
		renewPwdEt = new EditText(context);
		LinearLayout.LayoutParams renewPwdParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(context, 250), LayoutParams.WRAP_CONTENT);
		renewPwdEt.setLayoutParams(renewPwdParams);
		renewPwdEt.setHint("重复输入新密码");
		renewPwdEt.setBackgroundResource(ResourceIds.DrawableIds.editTextBg);
		renewPwdEt.setSingleLine(true);
		renewPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Uses the same 20-character cap as the first field, so the two entries can hold matching
		// lengths.
		renewPwdEt.setFilters(new InputFilter[] { new LengthFilter(20) });
		renewPwdEt.setTextSize(14);
		renewPwdEt.setTextColor(0xff000000);
		renewPwdLayout.addView(renewPwdEt);
		contentLayout.addView(renewPwdLayout);
		addView(contentLayout);
	}
	public Button getLeftBtn() {
		return leftBtn;
	}
	public Button getFinishBtn() {
		return finishBtn;
	}
	public EditText getNewPwdEt() {
		return newPwdEt;
	}
	public EditText getRenewPwdEt() {
		return renewPwdEt;
	}
	
}
