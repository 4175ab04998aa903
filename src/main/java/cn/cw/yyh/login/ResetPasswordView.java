/*
 * Builds the reset-password screen entirely in code. A title bar with a back button comes first,
 * followed by an account row, a hidden text line, a phone row with a get-code button, and a code
 * row with a confirm button. Margins and widths are picked once from the screen size and reused by
 * every row. The rows are stacked inside a RelativeLayout through RIGHT_OF and BELOW rules keyed
 * on fixed view ids. Getters hand the widgets to a caller, which attaches listeners and reads the
 * input.
 */
package cn.cw.yyh.login;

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

import cn.cw.yyh.util.DimenUtil;
import cn.cw.yyh.util.ResIds;
import cn.cw.yyh.util.ScreenUtil;

/**
 * 
 * 重置密码界面
 */
public class ResetPasswordView extends LinearLayout {

	/**
	 * Fixed ids that sibling views reference through RIGHT_OF and BELOW rules, so they must stay
	 * distinct within this layout.
	 */
	private static final int ACCOUNT_ICON_ID = 0x501;
	private static final int PHONE_ICON_ID = 0x502;
	private static final int PHONE_EDIT_ID = 0x503;

	private static final int CODE_ICON_ID = 0x504;
	private static final int CODE_EDIT_ID = 0x505;	
	
	private static final int ACCOUNT_LAYOUT_ID = 0x506;
	private static final int PHONE_LAYOUT_ID = 0x507;
	private static final int GET_CODE_TV_ID = 0x508;// “获取验证码”textView的id

	/**
	 * Set only inside initViews; until it runs, every getter returns null.
	 */
	private Button leftBtn;
	private Button confirmBtn;
	private EditText accountEt;
	private TextView getCodeTv; // “获取验证码”的textView
	private EditText phoneEt;
	private Button getCodeBtn;
	private EditText codeEt;
	
	/**
	 * Does not call initViews, so a view built through this constructor has no children and all
	 * widget fields stay null.
	 */
	public ResetPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public ResetPasswordView(Context context) {
		super(context);
		
		initViews(context);
	}

	
	private void initViews(Context context) {
		// marginWidth is the content area's side and bottom inset in dp, and etMargin sizes the
		// right-hand column. Widths not matched below, such as 720, keep the defaults of 50 and
		// 160.
		int width = ScreenUtil.getScreenWidth(context);		
		int marginWidth = 50;
		int etMargin = 160;
		
		if (width == 800) {
			marginWidth = 60;
			etMargin = 185;
		} else if (width == 854) {
			marginWidth = 57;
			etMargin = 185;
		} else if (width == 960 && 640 == ScreenUtil.getScreenHeight(context)) {
			marginWidth = 57;
			etMargin = 185;
		} else if (width == 960) {
			marginWidth = 70;
			etMargin = 200;
		} else if (width >= 1280) {
			marginWidth = 80;
			etMargin = 230;
		} else if (width <= 480) {
			marginWidth = 45;
			etMargin = 155;
		}
		
		/* 设置ResetPasswordView的属性 */
		setBackgroundColor(0xffdfdfdf);
		// Vertical orientation stacks the title bar above the content area in the order the two
		// are added.
		setOrientation(VERTICAL);

		/* 创建带有返回按钮的TitleBarView */
		TitleBarView barView = new TitleBarView(context);
		barView.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DimenUtil.dip2px(context, 45)));
		// INVISIBLE hides the right button but keeps its space in the bar.
		barView.getRightBtn().setVisibility(View.INVISIBLE);
		barView.getTitleTv().setText("忘记密码");
		leftBtn = barView.getLeftBtn();
		addView(barView);

		/* 内容部分的RelativeLayout */
		RelativeLayout contentLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The same marginWidth inset is applied to the left, right and bottom edges.
		contentLayoutParams.leftMargin = DimenUtil.dip2px(context, marginWidth);
		contentLayoutParams.rightMargin = DimenUtil.dip2px(context, marginWidth);
		contentLayoutParams.bottomMargin = DimenUtil.dip2px(context, marginWidth);
		contentLayout.setLayoutParams(contentLayoutParams);
		contentLayout.setGravity(Gravity.CENTER_VERTICAL);		
		
		// 账号
		RelativeLayout accountLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams accountLParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		accountLayout.setLayoutParams(accountLParams);
		accountLayout.setGravity(Gravity.CENTER_VERTICAL);
		// This id is needed because getCodeTv is placed BELOW this row.
		accountLayout.setId(ACCOUNT_LAYOUT_ID);

		// 用户名Icon
		ImageView accountIv = new ImageView(context);
		RelativeLayout.LayoutParams accountIvParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		accountIvParams.rightMargin = DimenUtil.dip2px(context, 10);
		accountIvParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		accountIv.setLayoutParams(accountIvParams);
		accountIv.setImageResource(ResIds.DrawableRes.account_icon);
		accountIv.setId(ACCOUNT_ICON_ID);
		accountLayout.addView(accountIv);

		// 用户名输入框
		LinearLayout outLayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(ResIds.LayoutRes.account_input_layout, null, false);

		RelativeLayout.LayoutParams accountParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The right margin leaves a column of etMargin - marginWidth + 15 dp, which is 125 dp at
		// the defaults (160 - 50 + 15). The phone and code fields and getCodeTv use the same
		// column.
		accountParams.rightMargin = DimenUtil.dip2px(context, etMargin - marginWidth + 15);
		accountParams.addRule(RelativeLayout.RIGHT_OF, ACCOUNT_ICON_ID);
		accountParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		outLayout.setLayoutParams(accountParams);

		// The cast assumes this id names an EditText inside account_input_layout.
		accountEt = (EditText) outLayout.findViewById(ResIds.IdRes.account_edit);
		accountEt.setHint("请输入账号");
		accountEt.setTextSize(14);
		accountEt.setTextColor(Color.BLACK);
		accountLayout.addView(outLayout);
		
		contentLayout.addView(accountLayout);
		
		// “获取验证码”textView
		getCodeTv = new TextView(context);
		RelativeLayout.LayoutParams getCodeTvParams = new RelativeLayout.LayoutParams(
				DimenUtil.dip2px(context, etMargin - marginWidth + 15),
				LayoutParams.WRAP_CONTENT);
		getCodeTvParams.topMargin = DimenUtil.dip2px(context, 5);
		// The width matches the reserved right column, so the text sits under the account row
		// inside that column.
		getCodeTvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		getCodeTvParams.addRule(RelativeLayout.BELOW, ACCOUNT_LAYOUT_ID);
		getCodeTv.setLayoutParams(getCodeTvParams);
		getCodeTv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		getCodeTv.setId(GET_CODE_TV_ID);
		// INVISIBLE rather than GONE keeps its height, so the phone row placed BELOW it does not
		// shift when it is shown.
		getCodeTv.setVisibility(View.INVISIBLE);
		getCodeTv.setTextColor(0xff2364a5);
		getCodeTv.setTextSize(16);

		contentLayout.addView(getCodeTv);
		
		// 手机号
		RelativeLayout phoneLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams phoneLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		phoneLayout.setLayoutParams(phoneLayoutParams);
		phoneLayout.setGravity(Gravity.CENTER_VERTICAL);
		phoneLayout.setId(PHONE_LAYOUT_ID);
		phoneLayout.setGravity(Gravity.CENTER_VERTICAL);
		// The rule is added after setLayoutParams. It still takes effect because the layout holds
		// this same params object.
		phoneLayoutParams.addRule(RelativeLayout.BELOW,GET_CODE_TV_ID);

		// 手机号Icon
		ImageView phoneIv = new ImageView(context);
		RelativeLayout.LayoutParams phoneIvParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		phoneIvParams.rightMargin = DimenUtil.dip2px(context, 10);
		phoneIvParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		phoneIv.setLayoutParams(phoneIvParams);
		phoneIv.setImageResource(ResIds.DrawableRes.phone_icon);
		phoneIv.setId(PHONE_ICON_ID);
		phoneLayout.addView(phoneIv);

		// 手机号输入框
		phoneEt = new EditText(context);

		RelativeLayout.LayoutParams phoneEtParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		phoneEtParams.rightMargin = DimenUtil.dip2px(context, etMargin - marginWidth + 15);
		phoneEtParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		phoneEtParams.addRule(RelativeLayout.RIGHT_OF, PHONE_ICON_ID);
		phoneEt.setLayoutParams(phoneEtParams);
		phoneEt.setBackgroundResource(ResIds.DrawableRes.input_bg);
		phoneEt.setHint("请输入手机号码");
		phoneEt.setId(PHONE_EDIT_ID);
		phoneEt.setSingleLine(true);
		phoneEt.setInputType(InputType.TYPE_CLASS_PHONE); // 输入类型：电话号码
		// Caps the phone number at 20 UTF-16 chars, measured against what the field will hold
		// after each edit.
		phoneEt.setFilters(new InputFilter[] {
			new MaxLengthFilter(20) });
		phoneEt.setTextSize(14);
		phoneEt.setTextColor(Color.BLACK);
		phoneLayout.addView(phoneEt);

		// 获取验证码按钮
		getCodeBtn = new Button(context);
		RelativeLayout.LayoutParams getCodeBtnParams = new RelativeLayout.LayoutParams(
				DimenUtil.dip2px(context, etMargin - marginWidth),
				LayoutParams.WRAP_CONTENT);
		getCodeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		getCodeBtnParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		getCodeBtn.setLayoutParams(getCodeBtnParams);
		getCodeBtn.setBackgroundResource(ResIds.DrawableRes.get_code_btn_bg);
		getCodeBtn.setTextColor(Color.WHITE);
		getCodeBtn.setText("点击获取验证码");
		phoneLayout.addView(getCodeBtn);

		contentLayout.addView(phoneLayout);

		// 验证码
		RelativeLayout codeLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams codeLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		codeLayoutParams.topMargin = DimenUtil.dip2px(context, 20);
		// Placed BELOW the phone row by id, with a 20 dp gap.
		codeLayoutParams.addRule(RelativeLayout.BELOW, PHONE_LAYOUT_ID);
		codeLayout.setLayoutParams(codeLayoutParams);
		
		// 验证码Icon
		ImageView codeIv = new ImageView(context);
		RelativeLayout.LayoutParams codeIvParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		codeIvParams.rightMargin = DimenUtil.dip2px(context, 10);
		codeIvParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		codeIv.setLayoutParams(codeIvParams);
		codeIv.setId(CODE_ICON_ID);
		codeIv.setImageResource(ResIds.DrawableRes.code_icon);
		codeLayout.addView(codeIv);

		// 验证码输入框
		codeEt = new EditText(context);

		RelativeLayout.LayoutParams codeEtParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		codeEtParams.rightMargin = DimenUtil.dip2px(context, etMargin - marginWidth + 15);
		codeEtParams.addRule(RelativeLayout.RIGHT_OF, CODE_ICON_ID);
		codeEtParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);		
		codeEt.setLayoutParams(codeEtParams);
		codeEt.setId(CODE_EDIT_ID);
		codeEt.setBackgroundResource(ResIds.DrawableRes.input_bg);
		codeEt.setHint("请输入手机验证码");
		codeEt.setSingleLine(true);
		codeEt.setInputType(InputType.TYPE_CLASS_PHONE); // 输入类型：电话号码键盘
		// Limits the verification code to 5 characters.
		codeEt.setFilters(new InputFilter[] { new MaxLengthFilter(5) });
		codeEt.setTextSize(14);
		codeEt.setTextColor(Color.BLACK);
		
		codeLayout.addView(codeEt);

		// 确定按钮
		confirmBtn = new Button(context);
		RelativeLayout.LayoutParams confirmBtnParams = new RelativeLayout.LayoutParams(
				DimenUtil.dip2px(context, etMargin - marginWidth),
				LayoutParams.WRAP_CONTENT);
		confirmBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		confirmBtnParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		confirmBtn.setLayoutParams(confirmBtnParams);
		confirmBtn.setBackgroundResource(ResIds.DrawableRes.confirm_btn_bg);
		confirmBtn.setTextColor(Color.WHITE);
		confirmBtn.setText("确定");
		codeLayout.addView(confirmBtn);

		contentLayout.addView(codeLayout);

		// Added after the title bar, so it appears beneath it.
		addView(contentLayout);
	}

	/**
	 * These getters return the widgets created in initViews, so a caller can attach click
	 * listeners and read the entered text.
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
