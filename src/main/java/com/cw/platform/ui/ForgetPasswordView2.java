/*
 * Builds, entirely in code, a vertical forgot-password screen: a title bar on top, then a margined
 * RelativeLayout that stacks an account row, a hidden status text, a phone row with a get-code
 * button, and a code row with a confirm button. The side margins and the width of the right-hand
 * button column are picked once from the screen width in setupViews. Rows are chained with BELOW
 * and RIGHT_OF rules keyed to the fixed IDs declared as constants. No listeners are attached here;
 * the getters hand the title bar's left button, the inputs, the buttons and the status text to the
 * caller.
 */
package com.cw.platform.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cw.platform.util.DensityUtil;
import com.cw.platform.util.DeviceInfo;
import com.cw.platform.util.ResourceIds.DrawableIds;
import com.cw.platform.util.ResourceIds.IdRes;
import com.cw.platform.util.ResourceIds.LayoutRes;

public class ForgetPasswordView2 extends LinearLayout {
	private Button leftBtn;
	private Button confirmBtn;
	private EditText accountEt;
	private TextView getCodeTv;
	private EditText phoneEt;
	private Button getCodeBtn;
	private EditText codeEt;
	
	/**
	 * The IDs run contiguously, since 1281 is 0x501 and is followed by 0x502 through 0x508;
	 * RelativeLayout rules find siblings by these values, so each must differ from the others in
	 * its parent.
	 */
	private static final int ACCOUNT_ICON_ID = 1281;
	private static final int PHONE_ICON_ID = 0x502;
	private static final int PHONE_EDIT_ID = 0x503;
	private static final int CODE_ICON_ID = 0x504;
	private static final int CODE_EDIT_ID = 0x505;

	private static final int ACCOUNT_LAYOUT_ID = 0x506;
	private static final int PHONE_LAYOUT_ID = 0x507;
	private static final int GET_CODE_TV_ID = 0x508;

	public ForgetPasswordView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ForgetPasswordView2(Context context) {
		super(context);

		setupViews(context);
	}

	private void setupViews(Context context) {
		// Margins (in dip) chosen per known screen width
		int marginWidth = 15;
		// etMargin is the right margin each input leaves free for the button column beside it;
		// widths matching no branch, such as 720, keep the defaults of 15 and 120.
		int etMargin = 120;
		int screenWidth = DeviceInfo.getScreenWidth(context);
		// Order matters: the 960 by 640 case must be tested before the plain 960 case, which would
		// otherwise catch it, so 960x640 gets 17 and 130 while 960x540 gets 25 and 160.
		if (screenWidth == 800) {
			marginWidth = 20;
			etMargin = 130;
		} else if (screenWidth == 854) {
			marginWidth = 17;
			etMargin = 130;
		} else if (screenWidth == 960
				&& 640 == DeviceInfo.getScreenHeight(context)) {
			marginWidth = 17;
			etMargin = 130;
		} else if (screenWidth == 960) {
			marginWidth = 25;
			etMargin = 160;
		} else if (screenWidth >= 1280) {
			// Every width of 1280 or more shares this one setting.
			marginWidth = 30;
			etMargin = 170;
		} else if (screenWidth == 480) {
			marginWidth = 10;
			etMargin = 120;
		}

		setBackgroundColor(0xffdfdfdf);
		setOrientation(VERTICAL);
		
		TitleBarView titleBarView = new TitleBarView(context);
		RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(context, 45));
		titleBarView.setLayoutParams(titleBarParams);
		// INVISIBLE hides the right button but keeps the space it takes up in the title bar.
		titleBarView.getRightBtn().setVisibility(View.INVISIBLE);
		titleBarView.getTitleTv().setText("忘记密码");
		leftBtn = titleBarView.getLeftBtn();
		addView(titleBarView);

		RelativeLayout layout = new RelativeLayout(context);
		LinearLayout.LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, 
				LayoutParams.MATCH_PARENT);
		// The right-hand buttons align to this container's right edge, so its right margin is also
		// their distance from the screen edge.
		layoutParams.leftMargin = DensityUtil.dip2px(context, marginWidth);
		layoutParams.rightMargin = DensityUtil.dip2px(context, marginWidth);
		layoutParams.bottomMargin = DensityUtil.dip2px(context, marginWidth);
		layout.setLayoutParams(layoutParams);
		layout.setGravity(Gravity.CENTER_VERTICAL);

		RelativeLayout accountLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams accountLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		accountLayout.setLayoutParams(accountLayoutParams);
		accountLayout.setGravity(Gravity.CENTER_VERTICAL);
		accountLayout.setId(ACCOUNT_LAYOUT_ID);
		{
			ImageView accountLayoutIv = new ImageView(context);
			RelativeLayout.LayoutParams accountLayoutIvParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, 
					LayoutParams.WRAP_CONTENT);
			accountLayoutIvParams.rightMargin = DensityUtil.dip2px(context, 10);
			accountLayoutIvParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			accountLayoutIv.setLayoutParams(accountLayoutIvParams);
			accountLayoutIv.setImageResource(DrawableIds.accountIcon);
			accountLayoutIv.setId(ACCOUNT_ICON_ID);
			accountLayout.addView(accountLayoutIv);

			// Inflated with a null root, so the layout attributes on the XML root are not applied;
			// the params built below supply the size and position instead.
			LinearLayout fl = (LinearLayout) LayoutInflater.from(context)
					.inflate(LayoutRes.accountInput, null, false);

			RelativeLayout.LayoutParams loginLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			loginLayoutParams.rightMargin = DensityUtil.dip2px(context, etMargin);
			loginLayoutParams.addRule(RelativeLayout.RIGHT_OF,
					ACCOUNT_ICON_ID);
			loginLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			fl.setLayoutParams(loginLayoutParams);
			

			// The account field comes from the inflated XML, unlike the phone and code fields,
			// which are created here and given the editTextBg background.
			accountEt = (EditText)fl.findViewById(IdRes.accountEt);
			accountEt.setHint("请输入账号");
			accountEt.setTextSize(14);
			accountEt.setTextColor(Color.BLACK);
			accountLayout.addView(fl);
		}
		layout.addView(accountLayout);
		
		getCodeTv = new TextView(context);
		// Width is etMargin minus marginWidth, which with the defaults is 120 - 15 = 105 dip;
		// inside an input's 120 dip right margin this leaves a 15 dip gap between input and
		// column.
		RelativeLayout.LayoutParams getCodeTvParams = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(context, etMargin - marginWidth), 
				LayoutParams.WRAP_CONTENT);
		getCodeTvParams.topMargin = DensityUtil.dip2px(context, 5);
		getCodeTvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		getCodeTvParams.addRule(RelativeLayout.BELOW, ACCOUNT_LAYOUT_ID);
		getCodeTv.setLayoutParams(getCodeTvParams);
		getCodeTv.setGravity(Gravity.CENTER);
		getCodeTv.setId(GET_CODE_TV_ID);
		// INVISIBLE rather than GONE, so this text reserves its height between the account and
		// phone rows even while it shows nothing.
		getCodeTv.setVisibility(View.INVISIBLE);
		getCodeTv.setTextColor(0xff2364a5);
		getCodeTv.setTextSize(15);
		layout.addView(getCodeTv);
		
		RelativeLayout phoneLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams phoneLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		phoneLayout.setLayoutParams(phoneLayoutParams);
		phoneLayout.setGravity(Gravity.CENTER_VERTICAL);
		phoneLayout.setId(PHONE_LAYOUT_ID);{
		phoneLayout.setGravity(Gravity.CENTER_VERTICAL);
		// This rule goes into the params object already set on phoneLayout and still takes effect,
		// because the same object is read at layout time; anchoring to the status text, not the
		// account row, places the phone row beneath it.
		phoneLayoutParams.addRule(RelativeLayout.BELOW, GET_CODE_TV_ID);
		
		ImageView phoneIv = new ImageView(context);
		RelativeLayout.LayoutParams phoneIvParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		phoneIvParams.rightMargin = DensityUtil.dip2px(context, 10);
		phoneIvParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		phoneIv.setLayoutParams(phoneIvParams);
		phoneIv.setImageResource(DrawableIds.phoneIcon);
		phoneIv.setId(PHONE_ICON_ID);
		phoneLayout.addView(phoneIv);
		
		phoneEt = new EditText(context);
		RelativeLayout.LayoutParams phoneEtParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		phoneEtParams.rightMargin = DensityUtil.dip2px(context, etMargin);
		phoneEtParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		phoneEtParams.addRule(RelativeLayout.RIGHT_OF, PHONE_ICON_ID);
		phoneEt.setLayoutParams(phoneEtParams);
		phoneEt.setBackgroundResource(DrawableIds.editTextBg);
		phoneEt.setHint("请输入手机号码");
		phoneEt.setId(PHONE_EDIT_ID);
		phoneEt.setSingleLine(true);
		// A single-line field on the phone keypad, capped by a length filter of 20 characters.
		phoneEt.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneEt.setFilters(new InputFilter[] { new LengthFilter(20) });
		phoneEt.setTextSize(14);
		phoneEt.setTextColor(Color.BLACK);
		phoneLayout.addView(phoneEt);
		
		getCodeBtn = new Button(context);
		// Same etMargin - marginWidth width as the status text, so the button sits directly under
		// it in the right-hand column.
		RelativeLayout.LayoutParams getCodeBtnParams = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(context, etMargin - marginWidth), 
				LayoutParams.WRAP_CONTENT);
		getCodeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		getCodeBtnParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		getCodeBtn.setLayoutParams(getCodeBtnParams);
		getCodeBtn.setBackgroundResource(DrawableIds.getCodeBtnBg);
		getCodeBtn.setTextColor(0xffffffff);
		getCodeBtn.setText("点击获取验证码");
		phoneLayout.addView(getCodeBtn);
		}
		layout.addView(phoneLayout);
		
		RelativeLayout codeLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams codeLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// Only the code row gets a top margin of 20 dip; the phone row is spaced by the status
		// text above it, which has a 5 dip top margin.
		codeLayoutParams.topMargin = DensityUtil.dip2px(context, 20);
		codeLayoutParams.addRule(RelativeLayout.BELOW, PHONE_LAYOUT_ID);
		codeLayout.setLayoutParams(codeLayoutParams);
		
		ImageView codeIv = new ImageView(context);
		RelativeLayout.LayoutParams codeIvParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		codeIvParams.rightMargin = DensityUtil.dip2px(context, 10);
		codeIvParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		codeIv.setLayoutParams(codeIvParams);
		codeIv.setId(CODE_ICON_ID);
		codeIv.setImageResource(DrawableIds.codeIcon);
		codeLayout.addView(codeIv);
		
		codeEt = new EditText(context);
		RelativeLayout.LayoutParams codeEtParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		codeEtParams.rightMargin = DensityUtil.dip2px(context, etMargin);
		codeEtParams.addRule(RelativeLayout.RIGHT_OF, CODE_ICON_ID);
		codeEtParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		codeEt.setLayoutParams(codeEtParams);
		codeEt.setId(CODE_EDIT_ID);
		codeEt.setBackgroundResource(DrawableIds.editTextBg);
		codeEt.setHint("请输入手机验证码");
		codeEt.setSingleLine(true);
		codeEt.setInputType(InputType.TYPE_CLASS_PHONE);
		// The code field also uses the phone keypad and takes at most 5 characters through its
		// length filter.
		codeEt.setFilters(new InputFilter[] { new LengthFilter(5) });
		codeEt.setTextSize(14);
		codeEt.setTextColor(Color.BLACK);
		codeLayout.addView(codeEt);
		
		confirmBtn = new Button(context);
		// Shares the right-hand column width, so the confirm button lines up with the get-code
		// button above it.
		RelativeLayout.LayoutParams confirmBtnParams = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(context, etMargin - marginWidth), 
				LayoutParams.WRAP_CONTENT);
		confirmBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		confirmBtnParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		confirmBtn.setLayoutParams(confirmBtnParams);
		confirmBtn.setBackgroundResource(DrawableIds.confirmBtnBg);
		confirmBtn.setTextColor(0xffffffff);
		confirmBtn.setText("确定");
		codeLayout.addView(confirmBtn);
		layout.addView(codeLayout);
		
		addView(layout);
	}
	
	/**
	 * leftBtn is the title bar's own left button, not a view created in this class; the other
	 * getters return views built in setupViews.
	 */
	public Button getLeftBtn() {
		return leftBtn;
	}
	public Button getConfirmBtn() {
		return confirmBtn;
	}
	public EditText getAccountEt() {
		return accountEt;
	}
	public TextView getGetCodeTv() {
		return getCodeTv;
	}
	public EditText getPhoneEt() {
		return phoneEt;
	}
	public Button getGetCodeBtn() {
		return getCodeBtn;
	}
	public EditText getCodeEt() {
		return codeEt;
	}
}
