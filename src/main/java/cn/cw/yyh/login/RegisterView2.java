/*
 * Builds a registration screen entirely in code. A title bar sits on top, followed by three
 * label-and-field rows for the account, the password and the repeated password, and then a row
 * with two buttons separated by a divider image. RelativeLayout rules stack each block below the
 * one before it by referring to fixed view IDs, so each block's ID must be set for the next
 * block's rule to resolve. Nothing here reads input or wires listeners; callers reach the bar, the
 * fields and both buttons through the getters.
 */
package cn.cw.yyh.login;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.cw.yyh.util.DimenUtil;
import cn.cw.yyh.util.ResIds;

/**
 * (注册页)
 * 
 * @Title: RegisterView2.java
 */
public class RegisterView2 extends RelativeLayout {
	/**
	 * These IDs serve only as BELOW anchors among this layout's children. The four values must
	 * differ from one another so that each rule finds the intended block.
	 */
	private static final int BAR_ID = 0x400;
	private static final int ACCOUNT_LAYOUT_ID = 0x401;
	private static final int PWD_LAYOUT_ID = 0x402;
	private static final int REPWD_LAYOUT_ID = 0x403;
	private TitleBarView barView;
	private Button autoRegBtn;
	private Button regBtn;
	private EditText accountEt;
	private EditText pwdEt;
	private EditText repwdEt;

	public RegisterView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RegisterView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This constructor runs initView, so the children and the fields behind every getter are
	 * created during construction.
	 */
	public RegisterView2(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		setBackgroundColor(0xffdfdfdf);
		// The bar is built with only a Context because that constructor is the one that creates
		// the buttons and title configured on the next lines.
		barView = new TitleBarView(context);
		// 标题栏
		LayoutParams titleParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(context, 45));
		titleParams.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		barView.setLayoutParams(titleParams);
		barView.getLeftBtn().setText("返回");
		// INVISIBLE rather than GONE keeps the right button in the bar's layout, but it is neither
		// drawn nor touchable.
		barView.getRightBtn().setVisibility(INVISIBLE);
		barView.getTitleTv().setText("注册");
		// The account row's BELOW rule finds the bar through this ID, so it must be set.
		barView.setId(BAR_ID);
		addView(barView);

		// 输入账号布局
		LinearLayout accountLayout = new LinearLayout(context);
		// Each row wraps its content and is centred horizontally. A row is a 60dp label plus a
		// 10dp margin plus a 280dp field, 350dp in all, so the three rows line up in one column
		// and match the 350dp button row.
		LayoutParams accountLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		accountLayoutParams.topMargin = DimenUtil.dpToPx(context, 40);
		accountLayoutParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
		accountLayoutParams.addRule(BELOW, BAR_ID);
		accountLayout.setLayoutParams(accountLayoutParams);
		accountLayout.setOrientation(LinearLayout.HORIZONTAL);
		accountLayout.setId(ACCOUNT_LAYOUT_ID);
		accountLayout.setGravity(Gravity.CENTER_VERTICAL);
		// 输入账号提示
		TextView accountTipTv = new TextView(context);
		LinearLayout.LayoutParams accountTipParams = new LinearLayout.LayoutParams(
				DimenUtil.dpToPx(context, 60),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		accountTipParams.rightMargin = DimenUtil.dpToPx(context, 10);
		accountTipTv.setLayoutParams(accountTipParams);
		accountTipTv.setTextColor(0xff2364a5);
		accountTipTv.setText("输入账号");
		accountLayout.addView(accountTipTv);
		// 输入账号EditText
		Object layout = LayoutInflater.from(context).inflate(
				ResIds.LayoutRes.accountEditLayout, null, false);
		
		// The inflated root must be a LinearLayout for this cast to work, and it must contain an
		// EditText with the accountEdit id. Otherwise a ClassCastException or NullPointerException
		// follows. Inflating with a null root drops the root's XML layout attributes, which is why
		// the width and height are set explicitly here.
		LinearLayout outLayout = (LinearLayout)layout;
		LinearLayout.LayoutParams accountEtParams = new LinearLayout.LayoutParams(
				DimenUtil.dpToPx(context, 280), LinearLayout.LayoutParams.WRAP_CONTENT);
		outLayout.setLayoutParams(accountEtParams);
		accountEt = (EditText)outLayout.findViewById(ResIds.IdRes.accountEdit);
		accountEt.setHint(ResIds.StringRes.accountHint);
		accountEt.setTextSize(14);
		accountEt.setTextColor(0xff000000);
		accountLayout.addView(outLayout);
		
		addView(accountLayout);

		// 输入密码布局
		LinearLayout pwdLayout = new LinearLayout(context);
		LayoutParams pwdLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pwdLayoutParams.topMargin = DimenUtil.dpToPx(context, 10);
		pwdLayoutParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
		pwdLayoutParams.addRule(BELOW, ACCOUNT_LAYOUT_ID);
		pwdLayout.setLayoutParams(pwdLayoutParams);
		pwdLayout.setOrientation(LinearLayout.HORIZONTAL);
		pwdLayout.setId(PWD_LAYOUT_ID);
		// 输入密码提示
		TextView pwdTipTv = new TextView(context);
		LinearLayout.LayoutParams pwdTipTvParams = new LinearLayout.LayoutParams(
				DimenUtil.dpToPx(context, 60),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		pwdTipTvParams.rightMargin = DimenUtil.dpToPx(context, 10);
		pwdTipTv.setLayoutParams(pwdTipTvParams);
		pwdTipTv.setTextColor(0xff2364a5);
		pwdTipTv.setText("输入密码");
		pwdLayout.addView(pwdTipTv);
		// 输入密码EditText
		pwdEt = new EditText(context);
		LinearLayout.LayoutParams pwdEtParams = new LinearLayout.LayoutParams(
				DimenUtil.dpToPx(context, 280), LinearLayout.LayoutParams.WRAP_CONTENT);
		pwdEt.setLayoutParams(pwdEtParams);
		pwdEt.setBackgroundResource(ResIds.DrawableRes.editTextBg);
		pwdEt.setHint(ResIds.StringRes.pwdHint);
		pwdEt.setSingleLine(true);
		// 128 | 1 combines the text class with the password variation, so typed characters are
		// masked. The repeat field below uses the same value.
		pwdEt.setInputType(128 | 1);
		// setFilters replaces the whole filter array, so MaxLengthFilter(20) becomes this field's
		// only filter.
		pwdEt.setFilters(new InputFilter[] { new MaxLengthFilter(20) });
		pwdEt.setTextSize(14);
		pwdEt.setTextColor(0xff000000);
		pwdLayout.addView(pwdEt);
		addView(pwdLayout);

		// 再次输入密码布局
		LinearLayout repwdLayout = new LinearLayout(context);
		LayoutParams repwdLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		repwdLayoutParams.topMargin = DimenUtil.dpToPx(context, 10);
		repwdLayoutParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
		repwdLayoutParams.addRule(BELOW, PWD_LAYOUT_ID);
		repwdLayout.setLayoutParams(repwdLayoutParams);
		repwdLayout.setOrientation(LinearLayout.HORIZONTAL);
		repwdLayout.setId(REPWD_LAYOUT_ID);
		// 再次输入密码提示
		TextView repwdTipTv = new TextView(context);
		LinearLayout.LayoutParams repwdTipTvParams = new LinearLayout.LayoutParams(
				DimenUtil.dpToPx(context, 60),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		repwdTipTvParams.rightMargin = DimenUtil.dpToPx(context, 10);
		repwdTipTv.setLayoutParams(repwdTipTvParams);
		repwdTipTv.setTextColor(0xff2364a5);
		repwdTipTv.setText(ResIds.StringRes.repwdTip);
		repwdLayout.addView(repwdTipTv);
		// 再次输入密码EditText
		repwdEt = new EditText(context);
		LinearLayout.LayoutParams repwdEtParams = new LinearLayout.LayoutParams(
				DimenUtil.dpToPx(context, 280), LinearLayout.LayoutParams.WRAP_CONTENT);
		repwdEt.setLayoutParams(repwdEtParams);
		repwdEt.setBackgroundResource(ResIds.DrawableRes.editTextBg);
		repwdEt.setHint(ResIds.StringRes.repwdHint);
		repwdEt.setSingleLine(true);
		repwdEt.setInputType(128 | 1);
		repwdEt.setFilters(new InputFilter[] { new MaxLengthFilter(20) });
		repwdEt.setTextSize(14);
		repwdEt.setTextColor(0xff000000);
		repwdLayout.addView(repwdEt);
		addView(repwdLayout);

		// 底部按钮布局
		LinearLayout centerLayout = new LinearLayout(context);
		// The button row is a fixed 350dp wide and MATCH_PARENT tall. Its top is pinned below the
		// repeat row, so it stretches down to the parent's bottom less the 10dp margin. Its
		// CENTER_VERTICAL gravity then centres the buttons in that leftover space.
		LayoutParams bottomLayoutParams = new LayoutParams(
				DimenUtil.dpToPx(context, 350),
				LayoutParams.MATCH_PARENT);
		bottomLayoutParams.topMargin = DimenUtil.dpToPx(context, 10);
		bottomLayoutParams.bottomMargin = DimenUtil.dpToPx(context, 10);
		bottomLayoutParams.addRule(BELOW, REPWD_LAYOUT_ID);
		bottomLayoutParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
		bottomLayoutParams.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
		centerLayout.setLayoutParams(bottomLayoutParams);
		centerLayout.setGravity(Gravity.CENTER_VERTICAL);
		// 自动注册按钮
		autoRegBtn = new Button(context);
		// All three children ask for MATCH_PARENT width with weights 3, 5 and 3. LinearLayout
		// first measures each at the full 350dp, then shares the negative leftover by weight: 350
		// − (350+350+10+350) = −710dp. Each button ends up about 350 − 710·3/11 ≈ 156dp wide and
		// the divider about 350 − 710·5/11 ≈ 27dp, so a larger weight makes a child narrower here.
		LinearLayout.LayoutParams autoRegParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(context, 45));
		autoRegParams.weight = 3;
		autoRegBtn.setLayoutParams(autoRegParams);
		autoRegBtn.setTextColor(0xffffffff);
		autoRegBtn.setBackgroundResource(ResIds.DrawableRes.autoRegBtnBg);
		autoRegBtn.setTextSize(18);
		autoRegBtn.setShadowLayer(1, 0, 1, 0xff6b1900);
		autoRegBtn.setText("自动注册");
		centerLayout.addView(autoRegBtn);
		// 线
		ImageView lineView = new ImageView(context);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(context, 45));
		lineParams.leftMargin = DimenUtil.dpToPx(context, 5);
		lineParams.rightMargin = DimenUtil.dpToPx(context, 5);
		lineParams.weight = 5;
		lineView.setScaleType(ImageView.ScaleType.CENTER);
		// With ScaleType CENTER the divider image is drawn at its own size in the middle of its
		// slot, not stretched to fill it.
		lineView.setImageResource(ResIds.DrawableRes.lineImage);
		lineView.setLayoutParams(lineParams);
		centerLayout.addView(lineView);
		// 完成并登录
		regBtn = new Button(context);
		LinearLayout.LayoutParams regBtnParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(context, 45));
		regBtnParams.weight = 3;
		regBtn.setLayoutParams(regBtnParams);
		regBtn.setBackgroundResource(ResIds.DrawableRes.regBtnBg);
		regBtn.setTextColor(0xffffffff);
		regBtn.setTextSize(18);
		regBtn.setShadowLayer(1, 0, 1, 0xff959394);
		regBtn.setText("完成并登录");
		centerLayout.addView(regBtn);
		addView(centerLayout);
	}

	/**
	 * The getters return the live child views, so text, visibility and listeners set on them act
	 * on the screen directly.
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
