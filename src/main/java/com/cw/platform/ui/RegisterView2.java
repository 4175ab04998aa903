/*
 * Builds a registration screen in code as a RelativeLayout. A title bar sits on top, followed by
 * three centred rows, each a label beside a field, for the account, the password and the repeated
 * password, and then a strip of two buttons split by a divider image. Each row is placed BELOW the
 * previous one by a hand-set id, so the rows stack in a fixed chain. The view sets no listeners
 * and does no validation. The getters hand the bar, the three EditTexts and both buttons to
 * callers, which wire the behaviour and read the entered text.
 */
package com.cw.platform.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cw.platform.util.DensityUtil;
import com.cw.platform.util.ResourceIds;

public class RegisterView2 extends RelativeLayout {
	
	/**
	 * These fields are filled only by initView and are exposed unchanged through the getters at
	 * the bottom.
	 */
	private EditText accountEt;
	private EditText pwdEt;
	private EditText repwdEt;
	private Button autoRegBtn;
	private Button regBtn;
	private TitleBarView barView;
	
	/**
	 * Hand-assigned ids that the BELOW rules use to chain the rows (bar, account, password,
	 * repeat, buttons). They need only be unique among this layout's children, and renaming or
	 * renumbering one means updating the rule that points at it.
	 */
	private static final int barId = 1024;
	private static final int accountLayoutId = 1025;
	private static final int pwdLayoutId = 1026;
	private static final int repwdLayoutId = 1027;
	
	public RegisterView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public RegisterView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RegisterView2(Context context) {
		super(context);
		// Builds every child view and fills the fields that the getters return.
		initView(context);
	}
	
	private void initView(Context context) {
		setBackgroundColor(0xffdfdfdf);
		// 标题栏布局
		barView = new TitleBarView(context);
		LayoutParams titleParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 45));
		// Pins the bar to the top edge, and the account row hangs below it through barId.
		titleParams.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		barView.setLayoutParams(titleParams);
		barView.getLeftBtn().setText("返回");
		// INVISIBLE hides the bar's right button and stops it taking touches, while it still keeps
		// its place in the bar's layout.
		barView.getRightBtn().setVisibility(INVISIBLE);
		barView.getTitleTv().setText("注册");
		// The id must be set for the account row's BELOW rule to find the bar.
		barView.setId(barId);
		addView(barView);
		
		//输入账号
		LinearLayout accountLayout = new LinearLayout(context);
		LayoutParams accountLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		accountLayoutParams.topMargin = DensityUtil.dip2px(context, 40);
		accountLayoutParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// The 40 top margin separates the first row from the bar, while later rows use only 10.
		accountLayoutParams.addRule(BELOW, barId);
		accountLayout.setLayoutParams(accountLayoutParams);
		accountLayout.setOrientation(LinearLayout.HORIZONTAL);
		accountLayout.setId(accountLayoutId);
		accountLayout.setGravity(Gravity.CENTER_VERTICAL);
		TextView accountTipTv = new TextView(context);
		LinearLayout.LayoutParams accountTipParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(context, 60), LayoutParams.WRAP_CONTENT);
		accountTipParams.rightMargin = DensityUtil.dip2px(context, 10);
		accountTipTv.setLayoutParams(accountTipParams);
		accountTipTv.setTextColor(0xff2364a5);
		accountTipTv.setText("输入账号");
		accountLayout.addView(accountTipTv);
		// Inflating with a null root and attachToRoot false drops the root's XML layout params,
		// which is why the 280-wide params are set in code just below. The resource's root must be
		// a LinearLayout and must contain accountEditText, otherwise the cast or the field setup
		// fails.
		LinearLayout outLayout = (LinearLayout)LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.accountInput, null, false);
		LinearLayout.LayoutParams accountEtParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(context, 280), LayoutParams.WRAP_CONTENT);
		outLayout.setLayoutParams(accountEtParams);
		accountEt = (EditText) outLayout.findViewById(ResourceIds.IdRes.accountEditText);
		accountEt.setHint(ResourceIds.StringRes.accountHint);
		accountEt.setTextSize(14);
		accountEt.setTextColor(0xff000000);
		accountLayout.addView(outLayout);
		addView(accountLayout);
		
		//输入密码
		LinearLayout pwdLayout = new LinearLayout(context);
		LayoutParams pwdLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pwdLayoutParams.topMargin = DensityUtil.dip2px(context, 10);
		pwdLayoutParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// Places the password row under the account row via accountLayoutId.
		pwdLayoutParams.addRule(BELOW, accountLayoutId);
		pwdLayout.setLayoutParams(pwdLayoutParams);
		pwdLayout.setOrientation(LinearLayout.HORIZONTAL);
		pwdLayout.setId(pwdLayoutId);
		TextView pwdTipTv = new TextView(context);
		LinearLayout.LayoutParams pwdTipTvParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(context, 60), LayoutParams.WRAP_CONTENT);
		pwdTipTvParams.rightMargin = DensityUtil.dip2px(context, 10);
		pwdTipTv.setLayoutParams(pwdTipTvParams);
		pwdTipTv.setTextColor(0xff2364a5);
		pwdTipTv.setText("输入密码");
		pwdLayout.addView(pwdTipTv);
		pwdEt = new EditText(context);
		LinearLayout.LayoutParams pwdEtParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(context, 280), LayoutParams.WRAP_CONTENT);
		pwdEt.setLayoutParams(pwdEtParams);
		pwdEt.setBackgroundResource(ResourceIds.DrawableIds.editTextBg);
		pwdEt.setHint(ResourceIds.StringRes.pwdHint);
		pwdEt.setSingleLine(true);
		// The password variation masks the typed characters; TYPE_CLASS_TEXT must be OR-ed in for
		// the variation to apply.
		pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Caps input at 20 characters by rejecting anything typed or pasted past that length.
		pwdEt.setFilters(new InputFilter[] { new LengthFilter(20) });
		pwdEt.setTextSize(14);
		pwdEt.setTextColor(0xff000000);
		pwdLayout.addView(pwdEt);
		addView(pwdLayout);
		
		//重输入密码
		LinearLayout repwdLayout = new LinearLayout(context);
		LayoutParams repwdLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		repwdLayoutParams.topMargin = DensityUtil.dip2px(context, 10);
		repwdLayoutParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// Chains the repeat row under the password row.
		repwdLayoutParams.addRule(BELOW, pwdLayoutId);
		repwdLayout.setLayoutParams(repwdLayoutParams);
		repwdLayout.setOrientation(LinearLayout.HORIZONTAL);
		repwdLayout.setId(repwdLayoutId);
		TextView repwdTipTv = new TextView(context);
		LinearLayout.LayoutParams repwdTipTvParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(context, 60), LayoutParams.WRAP_CONTENT);
		repwdTipTvParams.rightMargin = DensityUtil.dip2px(context, 10);
		repwdTipTv.setLayoutParams(repwdTipTvParams);
		repwdTipTv.setTextColor(0xff2364a5);
		repwdTipTv.setText(ResourceIds.StringRes.repwdTip);
		repwdLayout.addView(repwdTipTv);
		repwdEt = new EditText(context);
		LinearLayout.LayoutParams repwdEtParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(context, 280), LayoutParams.WRAP_CONTENT);
		repwdEt.setLayoutParams(repwdEtParams);
		repwdEt.setBackgroundResource(ResourceIds.DrawableIds.editTextBg);
		repwdEt.setHint(ResourceIds.StringRes.repwdHint);
		repwdEt.setSingleLine(true);
		repwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		repwdEt.setFilters(new InputFilter[] { new LengthFilter(20) });
		repwdEt.setTextSize(14);
		repwdEt.setTextColor(0xff000000);
		repwdLayout.addView(repwdEt);
		addView(repwdLayout);
		
		// 下面布局
		LinearLayout centerLayout = new LinearLayout(context);
		// Width is fixed at 350 while height is MATCH_PARENT, so with BELOW the strip runs from
		// under the repeat row down to the bottom edge, less its 10 margin. Its CENTER_VERTICAL
		// gravity then centres the buttons within that space.
		LayoutParams bottomLayoutParams = new LayoutParams(DensityUtil.dip2px(context, 350), LayoutParams.MATCH_PARENT);
		bottomLayoutParams.topMargin = DensityUtil.dip2px(context, 10);
		bottomLayoutParams.bottomMargin = DensityUtil.dip2px(context, 10);
		bottomLayoutParams.addRule(BELOW, repwdLayoutId);
		bottomLayoutParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
		bottomLayoutParams.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
		centerLayout.setLayoutParams(bottomLayoutParams);
		centerLayout.setGravity(Gravity.CENTER_VERTICAL);
		// 自动注册按钮
		autoRegBtn = new Button(context);
		LinearLayout.LayoutParams regBtnParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 45));
		// Every child of the strip asks for MATCH_PARENT width, so LinearLayout shares out the
		// negative leftover by weight, and the larger weight ends up narrower. In a 350-wide strip
		// the children measure 350 + 350 + (340 + 10) = 1050, leaving -700. Each button gets 350 -
		// 700*3/11 ≈ 159, and the divider gets 340 - 700*5/11 ≈ 22 plus its 10 of margins.
		regBtnParams.weight = 3;
		autoRegBtn.setLayoutParams(regBtnParams);
		autoRegBtn.setTextColor(Color.WHITE);
		autoRegBtn.setBackgroundResource(ResourceIds.DrawableIds.autoRegBtnBg);
		autoRegBtn.setTextSize(18);
		autoRegBtn.setShadowLayer(1, 0, 1, -9758464);
		autoRegBtn.setText("自动注册");
		centerLayout.addView(autoRegBtn);

		// 中间分割图片
		ImageView lineView = new ImageView(context);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 45));
		lineParams.leftMargin = DensityUtil.dip2px(context, 5);
		lineParams.rightMargin = DensityUtil.dip2px(context, 5);
		// A weight of 5 against the buttons' 3 makes this the thinnest slot, as worked out at the
		// auto-register button.
		lineParams.weight = 5;
		// CENTER draws the divider image at its own size in the middle of its slot, without
		// scaling.
		lineView.setScaleType(ImageView.ScaleType.CENTER);
		lineView.setImageResource(ResourceIds.DrawableIds.lineImage);
		lineView.setLayoutParams(lineParams);
		centerLayout.addView(lineView);

		// 完成并登录按钮
		regBtn = new Button(context);
		LinearLayout.LayoutParams loginBtnParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 45));
		loginBtnParams.weight = 3;
		regBtn.setLayoutParams(loginBtnParams);
		regBtn.setBackgroundResource(ResourceIds.DrawableIds.loginBtnBg);
		regBtn.setTextColor(Color.WHITE);
		regBtn.setTextSize(18);
		regBtn.setShadowLayer(1, 0, 1, -6974571);
		regBtn.setText("完成并登录");
		// Added last, so it lands at the right end of the strip.
		centerLayout.addView(regBtn);

		addView(centerLayout);
	}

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
