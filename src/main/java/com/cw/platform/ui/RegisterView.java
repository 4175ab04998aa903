/*
 * Lays out the registration screen in code as a RelativeLayout. At the top is a 45dp title bar
 * with a back button. Below it come three label-and-field rows for account, password and repeated
 * password, each placed below the previous one. Last is a row with an auto-register button, a
 * divider image and a finish-and-log-in button. The account field comes from an inflated layout
 * resource, while the two password fields are built directly and masked. Everything is created in
 * the Context constructor, and callers read the entered text and attach click handlers through the
 * getters.
 */
package com.cw.platform.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cw.platform.util.DensityUtil;
import com.cw.platform.util.ResourceIds;

/**
 * 注册
 * */
public class RegisterView extends RelativeLayout {
	/**
	 * These ids chain the vertical layout: each row is placed BELOW the id of the row above it
	 * (bar, account, password, repeated password, buttons). Removing an id, or sharing one between
	 * rows, breaks the stacking.
	 */
	private static final int BAR_ID = 1024;
	
	private static final int ACCOUNT_LAYOUT_ID = 1025;
	private static final int PWD_LAYOUT_ID = 1026;
	private static final int REPWD_LAYOUT_ID = 1027;
	
	private TitleBarView barView;
	private Button autoRegBtn;
	private Button regBtn;
	
	private EditText accountEt;
	private EditText pwdEt;
	private EditText repwdEt;
	
	public RegisterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RegisterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only this constructor calls initView; the other two leave every field null.
	 */
	public RegisterView(Context context) {
		super(context);
		initView(context);
	}
	
	
	/**
	 * 绘制视图
	 * */
	private void initView(Context context) {
		//设置背景色
		setBackgroundColor(0xffdfdfdf);
		
		//标题栏
		barView = new TitleBarView(context);
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 45));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		barView.setLayoutParams(params);
		barView.getLeftBtn().setText("返回");
		barView.getRightBtn().setVisibility(View.INVISIBLE);
		barView.getTitleTv().setText("注册");
		barView.setId(BAR_ID);
		addView(barView);
		
		//输入账号
		LinearLayout accountLayout = new LinearLayout(context);
		LayoutParams accountLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The account row sits 40dp below the title bar and is centered horizontally; the rows
		// after it use 10dp gaps.
		accountLayoutParams.topMargin  = DensityUtil.dip2px(context, 40);
		accountLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		accountLayoutParams.addRule(RelativeLayout.BELOW, BAR_ID);
		accountLayout.setLayoutParams(accountLayoutParams);
		accountLayout.setOrientation(LinearLayout.HORIZONTAL);
		accountLayout.setId(ACCOUNT_LAYOUT_ID);
		
		TextView accountTipTv = new TextView(context);
		// Every label is 60dp wide with a 10dp gap before its 280dp field. Each form row is
		// therefore 350dp wide, the same width as the button row, which keeps the columns aligned.
		LinearLayout.LayoutParams accountTipParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(context, 60), LayoutParams.WRAP_CONTENT);
		accountTipParams.rightMargin = DensityUtil.dip2px(context, 10);
		accountTipTv.setLayoutParams(accountTipParams);
		accountTipTv.setTextColor(0xff2364a5);
		accountTipTv.setText("输入账号");
		accountLayout.addView(accountTipTv);
		accountLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		//输入账号
		LinearLayout outLayout = (LinearLayout) LayoutInflater.from(context).
				inflate(ResourceIds.LayoutRes.accountInputLayout, null, false);
		LinearLayout.LayoutParams accountEtParams =  new LinearLayout.LayoutParams(
				DensityUtil.dip2px(context, 280), LayoutParams.WRAP_CONTENT);
		outLayout.setLayoutParams(accountEtParams);
		// The field is looked up inside the inflated layout. That resource must contain a view
		// with this id, or the calls that follow fail with a NullPointerException.
		accountEt = (EditText) outLayout.findViewById(ResourceIds.IdRes.accountEt);
		accountEt.setHint(ResourceIds.StringRes.accountHint);
		accountEt.setTextSize(14);
		accountEt.setTextColor(Color.BLACK);
		accountLayout.addView(outLayout);
		addView(accountLayout);
		
		//输入密码
		LinearLayout pwdLayout = new LinearLayout(context);
		LayoutParams pwdLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pwdLayoutParams.topMargin  = DensityUtil.dip2px(context, 10);
		pwdLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		pwdLayoutParams.addRule(RelativeLayout.BELOW, ACCOUNT_LAYOUT_ID);
		pwdLayout.setLayoutParams(pwdLayoutParams);
		pwdLayout.setOrientation(LinearLayout.HORIZONTAL);
		pwdLayout.setId(PWD_LAYOUT_ID);
		
		TextView pwdTipTv = new TextView(context);
		LinearLayout.LayoutParams pwdTipTvParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(context, 60), LayoutParams.WRAP_CONTENT);
		pwdTipTvParams.rightMargin = DensityUtil.dip2px(context, 10);
		pwdTipTv.setLayoutParams(pwdTipTvParams);
		pwdTipTv.setTextColor(0xff2364a5);
		pwdTipTv.setText("输入密码");
		pwdLayout.addView(pwdTipTv);
		
		pwdEt = new EditText(context);
		LinearLayout.LayoutParams pwdEtParams =  new LinearLayout.LayoutParams(
				DensityUtil.dip2px(context, 280), LayoutParams.WRAP_CONTENT);
		pwdEt.setLayoutParams(pwdEtParams);
		pwdEt.setBackgroundResource(ResourceIds.DrawableIds.editTextBg);
		pwdEt.setHint(ResourceIds.StringRes.pwdHint);
		pwdEt.setSingleLine(true);
		// Combining the text class with the password variation masks the typed characters while
		// keeping a normal text keyboard.
		pwdEt.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
		// setFilters replaces the field's whole filter list, so this one-element array is the only
		// filter on it.
		pwdEt.setFilters(new InputFilter[] {new LengthFilter(20)});
		pwdEt.setTextSize(14);
		pwdEt.setTextColor(Color.BLACK);
		pwdLayout.addView(pwdEt);
		addView(pwdLayout);
		
		//重复输入密码
		LinearLayout repwdLayout = new LinearLayout(context);
		LayoutParams repwdLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		repwdLayoutParams.topMargin  = DensityUtil.dip2px(context, 10);
		repwdLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		repwdLayoutParams.addRule(RelativeLayout.BELOW, PWD_LAYOUT_ID);
		repwdLayout.setLayoutParams(repwdLayoutParams);
		repwdLayout.setOrientation(LinearLayout.HORIZONTAL);
		repwdLayout.setId(REPWD_LAYOUT_ID);
		
		TextView repwdTipTv = new TextView(context);
		LinearLayout.LayoutParams repwdTipTvParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(context, 60), LayoutParams.WRAP_CONTENT);
		repwdTipTvParams.rightMargin = DensityUtil.dip2px(context, 10);
		repwdTipTv.setLayoutParams(repwdTipTvParams);
		repwdTipTv.setTextColor(0xff2364a5);
		repwdTipTv.setText(ResourceIds.StringRes.repwdTip);
		repwdLayout.addView(repwdTipTv);
		
		repwdEt = new EditText(context);
		LinearLayout.LayoutParams repwdEtParams =  new LinearLayout.LayoutParams(
				DensityUtil.dip2px(context, 280), LayoutParams.WRAP_CONTENT);
		repwdEt.setLayoutParams(repwdEtParams);
		repwdEt.setBackgroundResource(ResourceIds.DrawableIds.editTextBg);
		repwdEt.setHint(ResourceIds.StringRes.repwdHint);
		repwdEt.setSingleLine(true);
		repwdEt.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
		repwdEt.setFilters(new InputFilter[] {new LengthFilter(20)});
		repwdEt.setTextSize(14);
		repwdEt.setTextColor(Color.BLACK);
		repwdLayout.addView(repwdEt);
		addView(repwdLayout);
		
		//自动注册和注册按钮
		LinearLayout centerLayout = new LinearLayout(context);
		// The row spans from 10dp under the repeated-password row down to 10dp above the bottom:
		// BELOW fixes its top and MATCH_PARENT stretches it to the parent's bottom. Its
		// CENTER_VERTICAL gravity then centers the 45dp buttons in that band.
		LayoutParams bottomLayoutParams = new LayoutParams(
				DensityUtil.dip2px(context, 350), LayoutParams.MATCH_PARENT);
		bottomLayoutParams.topMargin = DensityUtil.dip2px(context, 10);
		bottomLayoutParams.bottomMargin = DensityUtil.dip2px(context, 10);
		bottomLayoutParams.addRule(RelativeLayout.BELOW, REPWD_LAYOUT_ID);
		bottomLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		bottomLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		centerLayout.setLayoutParams(bottomLayoutParams);
		centerLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		autoRegBtn = new Button(context);
		LinearLayout.LayoutParams regBtnParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 45));
		// All three children are MATCH_PARENT with weights 3, 5 and 3, so the 700dp by which they
		// overflow the 350dp row is taken back in proportion to weight. Each button ends up about
		// 159dp wide and the divider about 22dp, so the heavier weight gives the narrower view.
		regBtnParams.weight = 3;
		autoRegBtn.setLayoutParams(regBtnParams);
		autoRegBtn.setTextColor(0xffffffff);
		autoRegBtn.setBackgroundResource(ResourceIds.DrawableIds.autoRegBtnBg);	
		autoRegBtn.setTextSize(18);
		autoRegBtn.setText("自动注册");	
		autoRegBtn.setShadowLayer(1, 0, 1, 0xff6b1900);
		centerLayout.addView(autoRegBtn);
		
		ImageView lineView = new ImageView(context);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 45));
		lineParams.leftMargin = DensityUtil.dip2px(context, 5);
		lineParams.rightMargin = DensityUtil.dip2px(context, 5);
		lineParams.weight = 5;
		// CENTER keeps the divider image at its own size in the middle of its narrow slot instead
		// of scaling it.
		lineView.setScaleType(ImageView.ScaleType.CENTER);
		lineView.setImageResource(ResourceIds.DrawableIds.btnSplitLine);
		lineView.setLayoutParams(lineParams);
		centerLayout.addView(lineView);
		
		regBtn = new Button(context);
		LinearLayout.LayoutParams loginBtnParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 45));
		loginBtnParams.weight = 3;
		regBtn.setLayoutParams(loginBtnParams);
		regBtn.setBackgroundResource(ResourceIds.DrawableIds.loginBtnBg);
		regBtn.setTextColor(Color.WHITE);
		regBtn.setTextSize(18);	
		regBtn.setShadowLayer(1, 0, 1, 0xff959395);
		regBtn.setText("完成并登录");
		centerLayout.addView(regBtn);
		addView(centerLayout);
	}

	/**
	 * These return the views created in initView, so callers can attach listeners and read the
	 * entered account and passwords.
	 */
	public TitleBarView getBarView() {
		return barView;
	}

	public Button getAutoRegBtn() {
		return autoRegBtn;
	}

	public Button getRegBtn() {
		return regBtn;
	}

	public EditText getAccountEt() {
		return accountEt;
	}

	public EditText getPwdEt() {
		return pwdEt;
	}

	public EditText getRepwdEt() {
		return repwdEt;
	}
}
