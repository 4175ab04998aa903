/*
 * Lays out a change-password screen as a vertical LinearLayout: a title bar whose right button
 * serves as a finish button, then a content area that centres three password rows. The rows hold
 * the old password, the new one and its repeat. Each row pairs an icon with a 250dp masked input
 * capped at 20 characters. Both constructors run initViews, so every getter returns a built view
 * that the owning screen reads and wires.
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

/**
 * 修改密码
 * 
 */
public class ChangePasswordView extends LinearLayout {

	/**
	 * Both buttons belong to the title bar; finishBtn is its right button relabelled, not a
	 * separate view.
	 */
	private Button leftBtn, finishBtn;
	private EditText oldPwdEt, newPwdEt, renewPwdEt;

	public ChangePasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public ChangePasswordView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		
		// 背景色
		setBackgroundColor(0xffdfdfdf);
		// Vertical orientation stacks the title bar above contentLayout in the order they are
		// added.
		setOrientation(LinearLayout.VERTICAL);

		// title
		TitleBarView titleBar = new TitleBarView(context);
		RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(context, 45));
		titleBar.setLayoutParams(titleBarParams);
		leftBtn = titleBar.getLeftBtn();
		titleBar.getTitleTv().setText("修改密码");
		finishBtn = titleBar.getRightBtn();
		finishBtn.setText("完成");
		this.addView(titleBar);
		
		LinearLayout contentLayout = new LinearLayout(context);
		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// MATCH_PARENT height fills the space under the title, and the 40dp bottom margin shortens
		// that area. With area height H, the centre moves from H/2 to (H−40)/2, so the centred
		// rows sit 20dp above the true centre.
		contentLayoutParams.bottomMargin = DensityUtil
				.dip2px(context, 40);
		contentLayout.setLayoutParams(contentLayoutParams);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// CENTER gravity centres the wrap-content rows both horizontally and vertically.
		contentLayout.setGravity(Gravity.CENTER);
		
		LinearLayout oldPwdLayout = new LinearLayout(context);
		LinearLayout.LayoutParams oldPwdLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		oldPwdLayout.setLayoutParams(oldPwdLayoutParams);
		oldPwdLayout.setOrientation(LinearLayout.HORIZONTAL);
		oldPwdLayout.setGravity(Gravity.CENTER_VERTICAL);
		ImageView oldPwdIv = new ImageView(context);
		LinearLayout.LayoutParams oldPwdTvParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 10dp gap between icon and field, the same in each row.
		oldPwdTvParams.rightMargin = DensityUtil
		.dip2px(context, 10);
		oldPwdIv.setLayoutParams(oldPwdTvParams);
		oldPwdIv.setImageResource(ResourceIds.DrawableRes.passwordIcon);
		oldPwdLayout.addView(oldPwdIv);
		oldPwdEt = new EditText(context);
		LinearLayout.LayoutParams oldPwdParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(context, 250), LinearLayout.LayoutParams.WRAP_CONTENT);
		oldPwdEt.setLayoutParams(oldPwdParams);
		oldPwdEt.setHint("请输入旧密码");
		oldPwdEt.setSingleLine();
		// setInputType runs after setSingleLine, so the password transformation it installs is the
		// one left in place and the text stays masked.
		oldPwdEt.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		oldPwdEt.setFilters(new InputFilter[] { new LengthFilter(20) });
		oldPwdEt.setBackgroundResource(ResourceIds.DrawableRes.inputBackground);
		oldPwdEt.setTextSize(14);
		oldPwdEt.setTextColor(0xff000000);
		oldPwdLayout.addView(oldPwdEt);
		contentLayout.addView(oldPwdLayout);
		
		LinearLayout newPwdLayout = new LinearLayout(context);
		LinearLayout.LayoutParams newPwdLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Rows after the first get a 20dp top margin as spacing.
		newPwdLayoutParams.topMargin = DensityUtil
		.dip2px(context, 20);
		newPwdLayout.setLayoutParams(newPwdLayoutParams);
		newPwdLayout.setOrientation(LinearLayout.HORIZONTAL);
		newPwdLayout.setGravity(Gravity.CENTER_VERTICAL);
		ImageView newPwdIv = new ImageView(context);
		LinearLayout.LayoutParams newPwdTvParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		newPwdTvParams.rightMargin = DensityUtil
		.dip2px(context, 10);
		newPwdIv.setLayoutParams(newPwdTvParams);
		newPwdIv.setImageResource(ResourceIds.DrawableRes.passwordIcon);
		newPwdLayout.addView(newPwdIv);
		newPwdEt = new EditText(context);
		LinearLayout.LayoutParams newPwdParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(context, 250), LinearLayout.LayoutParams.WRAP_CONTENT);
		newPwdEt.setLayoutParams(newPwdParams);
		newPwdEt.setHint("请输入新密码");
		newPwdEt.setBackgroundResource(ResourceIds.DrawableRes.inputBackground);
		newPwdEt.setSingleLine();
		newPwdEt.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPwdEt.setFilters(new InputFilter[] { new LengthFilter(20) });
		newPwdEt.setTextSize(14);
		newPwdEt.setTextColor(0xff000000);
		newPwdLayout.addView(newPwdEt);
		contentLayout.addView(newPwdLayout);
		
		LinearLayout renewPwdLayout = new LinearLayout(context);
		LinearLayout.LayoutParams renewPwdLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		renewPwdLayoutParams.topMargin = DensityUtil
		.dip2px(context, 20);
		renewPwdLayout.setLayoutParams(renewPwdLayoutParams);
		renewPwdLayout.setOrientation(LinearLayout.HORIZONTAL);
		renewPwdLayout.setGravity(Gravity.CENTER_VERTICAL);
		ImageView renewPwdIv = new ImageView(context);
		LinearLayout.LayoutParams renewPwdTvParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		renewPwdTvParams.rightMargin = DensityUtil
		.dip2px(context, 10);
		renewPwdIv.setLayoutParams(renewPwdTvParams);
		// The repeat row differs from the new-password row only in its icon and hint.
		renewPwdIv.setImageResource(ResourceIds.DrawableRes.repeatPasswordIcon);
		renewPwdLayout.addView(renewPwdIv);
		renewPwdEt = new EditText(context);
		LinearLayout.LayoutParams renewPwdParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(context, 250), LinearLayout.LayoutParams.WRAP_CONTENT);
		renewPwdEt.setLayoutParams(renewPwdParams);
		renewPwdEt.setHint("请重复输入新密码");
		renewPwdEt.setBackgroundResource(ResourceIds.DrawableRes.inputBackground);
		renewPwdEt.setSingleLine();
		renewPwdEt.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		renewPwdEt.setFilters(new InputFilter[] { new LengthFilter(20) });
		renewPwdEt.setTextSize(14);
		renewPwdEt.setTextColor(0xff000000);
		renewPwdLayout.addView(renewPwdEt);
		contentLayout.addView(renewPwdLayout);
		// Added last, so it sits below the title bar in the vertical stack.
		this.addView(contentLayout);
	}

	public Button getLeftBtn() {
		return leftBtn;
	}

	public Button getFinishBtn() {
		return finishBtn;
	}

	public EditText getOldPwdEt() {
		return oldPwdEt;
	}

	public EditText getNewPwdEt() {
		return newPwdEt;
	}

	public EditText getRenewPwdEt() {
		return renewPwdEt;
	}
}
