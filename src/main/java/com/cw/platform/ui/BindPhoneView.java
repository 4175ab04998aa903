/*
 * Builds a phone-binding screen in code as a RelativeLayout. It stacks, top to bottom, a title
 * bar, a tip line, a hidden countdown line, a phone field with a get-code button, and a code field
 * with a bind button. A two-part note is pinned to the bottom. The rows stack through BELOW rules
 * that point at the fixed ids, and side and gap margins come from a screen-width table in
 * initViews. The getters return the inputs, buttons and text views so the owning screen can fill
 * text, show the countdown and attach listeners.
 */
package com.cw.platform.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cw.platform.util.DensityUtil;
import com.cw.platform.util.DeviceInfo;
import com.cw.platform.util.ResourceIds;

public class BindPhoneView extends RelativeLayout {

	/**
	 * The title bar's own left button, kept so the caller can attach its click handling.
	 */
	private Button leftBtn;
	private TextView bindPhoneTipTv, detailTipTv, warmTipTv, tickTimeTv;
	private EditText phoneNumEt, codeNumEt;
	private Button getCodeBtn, bindBtn;

	/**
	 * Ids for the children that other RelativeLayout rules point at; a rule naming an id with no
	 * matching child has no anchor, so each of these must be set on its view.
	 */
	private static final int titleBarId = 0x600;
	private static final int bindPhoneTipTvId = 0x601;
	private static final int tickTimeTvId = 0x602;
	private static final int phoneLayoutId = 0x603;
	private static final int codeLayoutId = 0x604;
	private static final int detailTipTvId = 0x605;

	public BindPhoneView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BindPhoneView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only this constructor calls initViews, so views made through the other two have no children
	 * and every getter returns null.
	 */
	public BindPhoneView(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * Creates and adds every child; placement comes from the id rules, not from the order of
	 * addView calls.
	 */
	private void initViews(Context context) {

		int width = DeviceInfo.getScreenWidth(context);
		// Default margins in dp, 30 for row sides and 20 for vertical gaps, kept for any width the
		// table below does not match, e.g. 720 or 1080.
		int lrMargin = 30, lrContentMargin = 20;
		// Widths 800 and 854 get 25/15.
		if (width == 800 || width == 854) {
			lrMargin = 25;
			lrContentMargin = 15;
		} else if (width == 960
				&& 640 == DeviceInfo.getScreenHeight(context)) {
			// The 960×640 test must come before the plain 960 test or it could never be reached:
			// 960×640 gets 20/10, and 960 with any other height gets 40/22.
			lrMargin = 20;
			lrContentMargin = 10;
		} else if (width == 960) {
			lrMargin = 40;
			lrContentMargin = 22;
		} else if (width >= 1280) {
			// Every width of 1280 or more, e.g. 1280 or 1440, gets 50/25.
			lrMargin = 50;
			lrContentMargin = 25;
		} else if (width == 480) {
			// 480-wide screens get only a 3dp side margin; detailTipTv also shrinks its text at
			// this width.
			lrMargin = 3;
			lrContentMargin = 10;
		}
		// 背景色
		setBackgroundColor(0xffdfdfdf);

		// title
		TitleBarView titleBar = new TitleBarView(context);
		// Title height is a fixed 45dp run through dip2px.
		LayoutParams titleBarParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(context, 45));
		titleBar.setLayoutParams(titleBarParams);
		leftBtn = titleBar.getLeftBtn();
		titleBar.getTitleTv().setText("绑定手机");
		// INVISIBLE rather than GONE, so the hidden right button still keeps its space in the
		// title bar.
		titleBar.getRightBtn().setVisibility(View.INVISIBLE);
		// bindPhoneTipTv is placed BELOW this id.
		titleBar.setId(titleBarId);
		this.addView(titleBar);

		// 绑定手机说明
		bindPhoneTipTv = new TextView(context);
		LayoutParams bindPhoneTipTvParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bindPhoneTipTvParams.addRule(RelativeLayout.BELOW, titleBarId);
		// The top gap follows the width table (lrContentMargin), while the bottom gap is a fixed
		// 10dp.
		bindPhoneTipTvParams.topMargin = DensityUtil.dip2px(context,
				lrContentMargin);
		bindPhoneTipTvParams.bottomMargin = DensityUtil.dip2px(context, 10);
		bindPhoneTipTv.setLayoutParams(bindPhoneTipTvParams);
		bindPhoneTipTv.setId(bindPhoneTipTvId);
		bindPhoneTipTv.setGravity(Gravity.CENTER_HORIZONTAL);
		bindPhoneTipTv.setTextSize(16);
		// No text is set here; the caller fills it through getBindPhoneTipTv, and it is shown on
		// at most two lines.
		bindPhoneTipTv.setMaxLines(2);
		bindPhoneTipTv.setTextColor(0xff676767);
		this.addView(bindPhoneTipTv);

		// 点击获取验证码倒计时
		tickTimeTv = new TextView(context);
		LayoutParams tickTimeTvParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Uses the same right margin as the rows below, so the right-aligned countdown ends at the
		// row edge.
		tickTimeTvParams.rightMargin = DensityUtil
				.dip2px(context, lrMargin);
		tickTimeTvParams.bottomMargin = DensityUtil.dip2px(context, 5);
		tickTimeTvParams.addRule(RelativeLayout.BELOW, bindPhoneTipTvId);
		tickTimeTv.setLayoutParams(tickTimeTvParams);
		tickTimeTv.setId(tickTimeTvId);
		tickTimeTv.setGravity(Gravity.RIGHT);
		tickTimeTv.setTextColor(0xff2364a5);
		tickTimeTv.setTextSize(15);
		// INVISIBLE keeps its height in the layout, so the phone row anchored BELOW it does not
		// jump when the caller makes it visible.
		tickTimeTv.setVisibility(View.INVISIBLE);
		this.addView(tickTimeTv);

		// 输入手机号码+获取验证码
		LinearLayout phoneLayout = new LinearLayout(context);
		LayoutParams phoneLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 50));
		phoneLayoutParams.addRule(RelativeLayout.BELOW, tickTimeTvId);
		phoneLayoutParams.leftMargin = DensityUtil.dip2px(context,
				lrMargin);
		phoneLayoutParams.rightMargin = DensityUtil.dip2px(context,
				lrMargin);
		phoneLayout.setLayoutParams(phoneLayoutParams);
		phoneLayout.setId(phoneLayoutId);
		// LinearLayout's default orientation is horizontal, so the input group sits on the left
		// and the button on the right.
		phoneLayout.setGravity(Gravity.CENTER_VERTICAL);
		this.addView(phoneLayout);
		LinearLayout phoneLeftLayout = new LinearLayout(context);
		phoneLeftLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams phoneLeftLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		phoneLeftLayoutParams.rightMargin = DensityUtil.dip2px(context, 20);
		// Both children are MATCH_PARENT, so LinearLayout splits the negative leftover by weight
		// and the larger weight gets the smaller share. For row width W, the input side gets W −
		// W·1/3 = about 2/3 W and the weight-2 button gets W − W·2/3 = about 1/3 W, before
		// margins.
		phoneLeftLayoutParams.weight = 1;
		phoneLeftLayout.setLayoutParams(phoneLeftLayoutParams);
		phoneLeftLayout.setGravity(Gravity.CENTER_VERTICAL);
		phoneLayout.addView(phoneLeftLayout);
		ImageView phoneTipIv = new ImageView(context);
		LinearLayout.LayoutParams phoneTipIvParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		phoneTipIv.setLayoutParams(phoneTipIvParams);
		phoneTipIv.setImageResource(ResourceIds.DrawableRes.phoneIcon);
		phoneLeftLayout.addView(phoneTipIv);
		phoneNumEt = new EditText(context);
		LinearLayout.LayoutParams phoneNumEtParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		phoneNumEtParams.leftMargin = DensityUtil.dip2px(context, 10);
		phoneNumEt.setLayoutParams(phoneNumEtParams);
		phoneNumEt.setBackgroundResource(ResourceIds.DrawableRes.inputBackground);
		phoneNumEt.setHint("请输入手机号码");
		phoneNumEt.setSingleLine();
		phoneNumEt.setInputType(InputType.TYPE_CLASS_PHONE);
		// Phone field uses the phone keypad and accepts at most 20 characters.
		phoneNumEt.setFilters(new InputFilter[] { new LengthFilter(
				20) });
		phoneNumEt.setTextSize(14);
		phoneNumEt.setTextColor(0xff000000);
		phoneLeftLayout.addView(phoneNumEt);
		getCodeBtn = new Button(context);
		LinearLayout.LayoutParams getCodeBtnParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(context, 48));
		getCodeBtnParams.gravity = Gravity.CENTER_HORIZONTAL;
		getCodeBtnParams.topMargin = DensityUtil.dip2px(context, 10);
		getCodeBtnParams.weight = 2;
		getCodeBtn.setLayoutParams(getCodeBtnParams);
		getCodeBtn.setBackgroundResource(ResourceIds.DrawableRes.getCodeButtonBackground);
		getCodeBtn.setTextColor(0xffffffff);
		getCodeBtn.setTextSize(14);
		getCodeBtn.setText("点击获取验证码");
		phoneLayout.addView(getCodeBtn);

		// 输入验证码+立即绑定手机
		LinearLayout codeLayout = new LinearLayout(context);
		LayoutParams codeLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 50));
		// The code row hangs below phoneLayout with an lrContentMargin gap and uses the same 1:2
		// weight split as the phone row.
		codeLayoutParams.addRule(RelativeLayout.BELOW, phoneLayoutId);
		codeLayoutParams.topMargin = DensityUtil.dip2px(context,
				lrContentMargin);
		codeLayoutParams.leftMargin = DensityUtil.dip2px(context,
				lrMargin);
		codeLayoutParams.rightMargin = DensityUtil.dip2px(context,
				lrMargin);
		codeLayout.setLayoutParams(codeLayoutParams);
		codeLayout.setGravity(Gravity.CENTER_VERTICAL);
		codeLayout.setId(codeLayoutId);
		this.addView(codeLayout);
		LinearLayout codeLeftLayout = new LinearLayout(context);
		codeLeftLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams codeLeftLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		codeLeftLayoutParams.rightMargin = DensityUtil.dip2px(context, 20);
		codeLeftLayoutParams.weight = 1;
		codeLeftLayout.setLayoutParams(codeLeftLayoutParams);
		codeLeftLayout.setGravity(Gravity.CENTER_VERTICAL);
		codeLayout.addView(codeLeftLayout);
		ImageView codeTipIv = new ImageView(context);
		LinearLayout.LayoutParams codeTipIvIvParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		codeTipIv.setLayoutParams(codeTipIvIvParams);
		codeTipIv.setImageResource(ResourceIds.DrawableRes.codeIcon);
		codeLeftLayout.addView(codeTipIv);
		codeNumEt = new EditText(context);
		LinearLayout.LayoutParams codeNumEtParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		codeNumEtParams.leftMargin = DensityUtil.dip2px(context, 10);
		codeNumEt.setLayoutParams(codeNumEtParams);
		codeNumEt.setBackgroundResource(ResourceIds.DrawableRes.inputBackground);
		codeNumEt.setHint("请输入短信验证码");
		codeNumEt.setSingleLine();
		codeNumEt.setInputType(InputType.TYPE_CLASS_PHONE);
		// Code field also uses the phone keypad and accepts at most 5 characters.
		codeNumEt.setFilters(new InputFilter[] { new LengthFilter(
				5) });
		codeNumEt.setTextSize(14);
		codeNumEt.setTextColor(0xff000000);
		codeLeftLayout.addView(codeNumEt);
		bindBtn = new Button(context);
		LinearLayout.LayoutParams bindBtnParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(context, 48));
		bindBtnParams.gravity = Gravity.CENTER_HORIZONTAL;
		bindBtnParams.topMargin = DensityUtil.dip2px(context, 10);
		bindBtnParams.weight = 2;
		bindBtn.setLayoutParams(bindBtnParams);
		bindBtn.setBackgroundResource(ResourceIds.DrawableRes.bindButtonBackground);
		bindBtn.setTextColor(0xffffffff);
		bindBtn.setTextSize(16);
		bindBtn.setText("立即绑定手机");
		codeLayout.addView(bindBtn);

		// 温馨提示
		warmTipTv = new TextView(context);
		LayoutParams warmTipTvParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Anchored ABOVE detailTipTv even though that view is added later; RelativeLayout resolves
		// rules when it lays out, not when children are added.
		warmTipTvParams.addRule(RelativeLayout.ABOVE, detailTipTvId);
		warmTipTvParams.leftMargin = DensityUtil.dip2px(context, lrMargin);
		warmTipTv.setLayoutParams(warmTipTvParams);
		warmTipTv.setTextSize(18);
		warmTipTv.setTextColor(0xff676767);
		warmTipTv.setText("温馨提示:");
		this.addView(warmTipTv);

		// 温馨提示说明
		detailTipTv = new TextView(context);
		LayoutParams detailTipTvTvParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		detailTipTvTvParams.leftMargin = DensityUtil.dip2px(context, lrMargin);
		detailTipTvTvParams.bottomMargin = DensityUtil.dip2px(context, 10);
		// The detail text is pinned to the parent's bottom with a 10dp gap, and warmTipTv stacks
		// on top of it, so the note grows upward from the bottom edge.
		detailTipTvTvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.TRUE);
		detailTipTv.setLayoutParams(detailTipTvTvParams);
		detailTipTv.setId(detailTipTvId);
		detailTipTv.setTextColor(0xff676767);
		// Only width 480 sets 13sp; every other width keeps the TextView's default size.
		if (480 == width) {
			detailTipTv.setTextSize(13);
		}
		detailTipTv.setText(ResourceIds.StringRes.bindPhoneDetailTip);
		this.addView(detailTipTv);
	}

	public Button getLeftBtn() {
		return leftBtn;
	}
	

	public TextView getBindPhoneTipTv() {
		return bindPhoneTipTv;
	}

	/**
	 * Starts INVISIBLE with no text; the caller sets the countdown text and visibility.
	 */
	public TextView getTickTimeTv() {
		return tickTimeTv;
	}

	public EditText getPhoneNumEt() {
		return phoneNumEt;
	}

	public Button getGetCodeBtn() {
		return getCodeBtn;
	}

	public EditText getCodeNumEt() {
		return codeNumEt;
	}

	public Button getBindBtn() {
		return bindBtn;
	}

	public TextView getWarmTipTv() {
		return warmTipTv;
	}

	public TextView getDetailTipTv() {
		return detailTipTv;
	}
}
