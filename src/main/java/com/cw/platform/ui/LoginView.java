/*
 * Builds a login screen entirely in code as a RelativeLayout. A title bar is pinned to the top. A
 * centred block holds the account, password and server rows, followed by a register/login button
 * row. A strip at the bottom is meant for third-party login icons. Spacing and some control
 * heights come from a few fixed screen-width buckets, read once at the start of buildLayout. The
 * view attaches no listeners; callers take the inputs, buttons and labels through the getters and
 * add behaviour to them. Only the single-argument constructor builds the children, so on instances
 * made through the other constructors every getter returns null.
 */
package com.cw.platform.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.cw.platform.util.ResourceIds.StringRes;

/**
 * 登录界面
 */
public class LoginView extends RelativeLayout {
	/**
	 * Ids given to children so RelativeLayout rules such as BELOW and RIGHT_OF can name a sibling.
	 * Each rule only resolves against a sibling in the same parent, and the values 0x100 to 0x108
	 * are all distinct.
	 */
	private static final int titleBarId = 0x100;
	private static final int accountLayoutId = 0x101;
	private static final int pwdLayoutId = 0x102;
	private static final int centerLayoutId = 0x103;
	private static final int accountIconId = 0x104;
	private static final int pwdIconId = 0x105;
	private static final int pwdEditId = 0x106;
	private static final int serviceLayoutId = 0x107;
	private static final int serviceIconId = 0x108;

	public LoginView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoginView(Context context) {
		super(context);
		buildLayout(context);
	}

	/**
	 * References kept for the getters; each is assigned inside buildLayout and stays null until it
	 * runs.
	 */
	private Button titleLeftBtn;
	private EditText accountEt;
	private CheckBox accountCb;
	private EditText pwdEt;
	private TextView serviceEt;
	private RelativeLayout serviceLayout;
	private TextView forgetPwdTv;
	private Button loginBtn;
	private Button regBtn;
	private ImageView iaroundIv;
	private ImageView weiboIv;
	private ImageView qqIv;

	/**
	 * Creates every child and adds it to its parent in one pass. The width-dependent values are
	 * chosen first because the row insets, row gaps, strip height and control heights below all
	 * read them.
	 */
	private void buildLayout(Context context) {
		int width = DeviceInfo.getScreenWidth(context);
		// Defaults used when the width matches no bucket below; for example, a width of 720 keeps
		// 60, 70 and 13.
		int centerMargin = 60;
		int marginHeight = 70;
		int margin_bottom = 13;
		// Every bucket compares an exact width except the >= 1280 case. So a width of 1024 falls
		// to the defaults, while 1440 gets 80, 75 and 15. centerMargin is the side inset of every
		// row, marginHeight the height of the bottom strip, and margin_bottom the gap above the
		// password and server rows.
		if (width == 800 || width == 854) {
			centerMargin = 60;
			marginHeight = 55;
			margin_bottom = 11;
		} else if (width == 960) {
			centerMargin = 70;
			marginHeight = 70;
			margin_bottom = 14;
		} else if (width >= 1280) {
			centerMargin = 80;
			marginHeight = 75;
			margin_bottom = 15;
		} else if (width == 480) {
			centerMargin = 50;
			marginHeight = 50;
			margin_bottom = 8;
		}
		// Opaque light grey behind all rows.
		setBackgroundColor(0xFFDFDFDF);
		// 标题栏
		TitleBarView titleBar = new TitleBarView(context);
		LayoutParams lpTitle = new LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(context, 45));
		lpTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		titleBar.setLayoutParams(lpTitle);
		titleLeftBtn = titleBar.getLeftBtn();
		// INVISIBLE rather than GONE, so the right button still takes its space in the title bar.
		titleBar.getRightBtn().setVisibility(View.INVISIBLE);
		titleBar.getTitleTv().setText("登录");
		titleBar.setId(titleBarId);
		addView(titleBar);
		// 中间部份
		RelativeLayout centerRl = new RelativeLayout(context);
		LayoutParams lpCenter = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The account, password, server and button rows all live inside this container, which is
		// centred in this view.
		lpCenter.addRule(RelativeLayout.CENTER_IN_PARENT);
		centerRl.setLayoutParams(lpCenter);
		addView(centerRl);
		// 中间部份 帐号
		RelativeLayout accountRl = new RelativeLayout(context);
		LayoutParams lpAccount = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lpAccount.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lpAccount.addRule(RelativeLayout.BELOW, titleBarId);
		lpAccount.topMargin = DensityUtil.dip2px(context, 20);
		// Every row uses the same centerMargin on both sides, so their left and right edges line
		// up.
		lpAccount.leftMargin = DensityUtil.dip2px(context, centerMargin);
		lpAccount.rightMargin = DensityUtil.dip2px(context, centerMargin);
		accountRl.setLayoutParams(lpAccount);
		accountRl.setId(accountLayoutId);
		centerRl.addView(accountRl);
		// 中间部份 帐号左边图标
		ImageView accountIconIv = new ImageView(context);
		LayoutParams lpAccountIcon = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpAccountIcon.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lpAccountIcon.rightMargin = DensityUtil.dip2px(context, 10);
		lpAccountIcon.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		accountIconIv.setLayoutParams(lpAccountIcon);
		accountIconIv.setImageResource(DrawableIds.accountIcon);
		accountIconIv.setId(accountIconId);
		accountRl.addView(accountIconIv);
		// 中间部份 帐号帐号编辑框
		LayoutInflater inflater = LayoutInflater.from(context);
		// The account field comes from an inflated layout resource. The EditText is then looked up
		// inside it by id, so the resource must hold an EditText with IdRes.accountEdit or the
		// cast on the next lines fails.
		LinearLayout accountView = (LinearLayout) inflater.inflate(
				LayoutRes.accountInput, null, false);
		LayoutParams lpAccountEdit = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Fixed field heights apply only to the 480 bucket (34 dp) and the 800/854 bucket (36 dp).
		// Every other width leaves WRAP_CONTENT; the password and server fields below repeat this
		// rule.
		if (480 == width) {
			lpAccountEdit.height = DensityUtil.dip2px(context, 34);
		} else if (800 == width || 854 == width) {
			lpAccountEdit.height = DensityUtil.dip2px(context, 36);
		}
		lpAccountEdit.addRule(RelativeLayout.RIGHT_OF, accountIconId);
		// The 130 dp right margin leaves room for the checkbox, which takes 10 + 35 + 85 = 130 dp
		// from the row's right edge.
		lpAccountEdit.rightMargin = (DensityUtil.dip2px(context, 130));
		lpAccountEdit.addRule(RelativeLayout.CENTER_VERTICAL);
		accountView.setLayoutParams(lpAccountEdit);
		accountEt = (EditText) accountView.findViewById(IdRes.accountEdit);
		accountEt.setTextSize(14);
		accountEt.setTextColor(Color.BLACK);
		accountRl.addView(accountView);
		accountCb = new CheckBox(context);
		LayoutParams lpAccountCb = new LayoutParams(
				DensityUtil.dip2px(context, 35),
				DensityUtil.dip2px(context, 35));
		lpAccountCb.leftMargin = DensityUtil.dip2px(context, 10);
		// The 85 dp right margin leaves the space where the 70 dp remember label sits, 20 dp in
		// from the right edge.
		lpAccountCb.rightMargin = DensityUtil.dip2px(context, 85);
		lpAccountCb.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lpAccountCb.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		accountCb.setLayoutParams(lpAccountCb);
		accountCb.setButtonDrawable(DrawableIds.checkBoxBg);
		// Starts checked; callers read or change the state through getAccountCb.
		accountCb.setChecked(true);
		accountRl.addView(accountCb);
		TextView rememberTv = new TextView(context);
		LayoutParams lpRemeberTv = new LayoutParams(
				DensityUtil.dip2px(context, 70), LayoutParams.WRAP_CONTENT);
		lpRemeberTv.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lpRemeberTv.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lpRemeberTv.rightMargin = DensityUtil.dip2px(context, 20);
		rememberTv.setLayoutParams(lpRemeberTv);
		rememberTv.setText("记住密码");
		rememberTv.setTextColor(0xFF676767);
		accountRl.addView(rememberTv);
		// 中间部份 密码
		RelativeLayout pwdRl = new RelativeLayout(context);
		LayoutParams lpPwd = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The gap above the password row comes from margin_bottom, for example 11 dp at width 800
		// or 14 dp at 960.
		lpPwd.topMargin = DensityUtil.dip2px(context, margin_bottom);
		lpPwd.leftMargin = DensityUtil.dip2px(context, centerMargin);
		lpPwd.rightMargin = DensityUtil.dip2px(context, centerMargin);
		lpPwd.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// Placed under the account row through its id. Both rows are children of centerRl, which
		// is what lets the BELOW rule resolve.
		lpPwd.addRule(RelativeLayout.BELOW, accountLayoutId);
		pwdRl.setLayoutParams(lpPwd);
		pwdRl.setId(pwdLayoutId);
		centerRl.addView(pwdRl);
		// 中间部份 密码图标
		ImageView pwdIconIv = new ImageView(context);
		LayoutParams lpPwdIcon = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lpPwdIcon.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lpPwdIcon.rightMargin = DensityUtil.dip2px(context, 10);
		lpPwdIcon.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		pwdIconIv.setLayoutParams(lpPwdIcon);
		pwdIconIv.setImageResource(DrawableIds.pwdIcon);
		pwdIconIv.setId(pwdIconId);
		pwdRl.addView(pwdIconIv);
		// 中间部份 密码编辑框
		pwdEt = new EditText(context);
		LayoutParams lpPwdEdit = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		if (480 == width) {
			lpPwdEdit.height = DensityUtil.dip2px(context, 34);
		} else if (800 == width || 854 == width) {
			lpPwdEdit.height = DensityUtil.dip2px(context, 36);
		}
		lpPwdEdit.addRule(RelativeLayout.RIGHT_OF, pwdIconId);
		lpPwdEdit.rightMargin = (DensityUtil.dip2px(context, 130));
		lpPwdEdit.addRule(RelativeLayout.CENTER_VERTICAL);
		pwdEt.setLayoutParams(lpPwdEdit);
		pwdEt.setHint(StringRes.pwdHint);
		pwdEt.setId(pwdEditId);
		pwdEt.setBackgroundResource(DrawableIds.pwdEditBg);
		

		pwdEt.setGravity(Gravity.CENTER_VERTICAL);
		pwdEt.setPadding(DensityUtil.dip2px(context, 6), 0, 0, 0);
		pwdEt.setSingleLine(true);
		// A single-line text input with the password variation, so typed characters are masked.
		// The filter on the next line caps the content at 20 characters and cuts longer input to
		// fit.
		pwdEt.setInputType(InputType.TYPE_CLASS_TEXT  | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		pwdEt.setFilters(new InputFilter[] { new LengthFilter(20) });
		pwdEt.setTextSize(14);
		pwdEt.setTextColor(Color.BLACK);
		
		 // Moves the cursor to the end of the current text. At build time the text is empty, so
		 // the cursor lands at position 0.
		 Editable editable = pwdEt.getText();  
         Selection.setSelection(editable, editable.length());  
		
		pwdRl.addView(pwdEt);
		forgetPwdTv = new TextView(context);
		LayoutParams lpForgetPwdTv = new LayoutParams(
				DensityUtil.dip2px(context, 70), LayoutParams.WRAP_CONTENT);
		lpForgetPwdTv.rightMargin = DensityUtil.dip2px(context, 20);
		lpForgetPwdTv.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lpForgetPwdTv.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		forgetPwdTv.setLayoutParams(lpForgetPwdTv);
		forgetPwdTv.setTextColor(0xFF2364A5);
		// ORs the underline flag into the paint's current flags so the flags already set are kept.
		forgetPwdTv.getPaint().setFlags(forgetPwdTv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		forgetPwdTv.setTextSize(14);
		forgetPwdTv.setText("忘记密码");
		pwdRl.addView(forgetPwdTv);
		// 中间部份 服务器列表
		serviceLayout = new RelativeLayout(context);
		LayoutParams serviceLayoutLP = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		serviceLayoutLP.topMargin = DensityUtil.dip2px(context, margin_bottom);
		serviceLayoutLP.leftMargin = DensityUtil.dip2px(context, centerMargin);
		serviceLayoutLP.rightMargin = DensityUtil.dip2px(context, centerMargin);
		serviceLayoutLP.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		serviceLayoutLP.addRule(RelativeLayout.BELOW, pwdLayoutId);
		serviceLayout.setLayoutParams(serviceLayoutLP);
		serviceLayout.setId(serviceLayoutId);
		centerRl.addView(serviceLayout);
		// 中间部份 服务器图标
		ImageView serviceIv = new ImageView(context);
		LayoutParams serviceIvLP = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		serviceIvLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		serviceIvLP.rightMargin = DensityUtil.dip2px(context, 10);
		serviceIvLP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		serviceIv.setLayoutParams(serviceIvLP);
		serviceIv.setImageResource(DrawableIds.serviceIcon);
		serviceIv.setId(serviceIconId);
		serviceLayout.addView(serviceIv);
		// 中间部份 服务器编辑框
		serviceEt = new TextView(context);
		LayoutParams lpServiceEdit = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		if (480 == width) {
			lpServiceEdit.height = DensityUtil.dip2px(context, 34);
		} else if (800 == width || 854 == width) {
			lpServiceEdit.height = DensityUtil.dip2px(context, 36);
		}

		lpServiceEdit.addRule(RelativeLayout.RIGHT_OF, serviceIconId);
		lpServiceEdit.rightMargin = (DensityUtil.dip2px(context, 130));
		lpServiceEdit.addRule(RelativeLayout.CENTER_VERTICAL);

		serviceEt.setLayoutParams(lpServiceEdit);
		serviceEt.setTextColor(0xFF676767);
		serviceEt.setGravity(Gravity.CENTER_VERTICAL);
		// The left padding here is a raw 10 pixels, not passed through dip2px like the 6 on the
		// password field.
		serviceEt.setPadding(10, 0, 0, 0);
		serviceEt.setTextSize(14);
		serviceEt.setEllipsize(TextUtils.TruncateAt.END);
		serviceEt.setBackgroundResource(DrawableIds.serviceBg);
		serviceEt.setSingleLine(true);

		serviceLayout.addView(serviceEt);

		// 底部登录按钮
		LinearLayout bottomLayout = new LinearLayout(context);
		LayoutParams bottomLayoutLP = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bottomLayoutLP.topMargin = DensityUtil.dip2px(context, 25);
		bottomLayoutLP.addRule(RelativeLayout.BELOW, serviceLayoutId);
		bottomLayoutLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bottomLayoutLP.addRule(RelativeLayout.CENTER_VERTICAL);
		bottomLayoutLP.leftMargin = DensityUtil.dip2px(context, centerMargin);
		bottomLayoutLP.rightMargin = DensityUtil.dip2px(context, centerMargin);
		bottomLayout.setLayoutParams(bottomLayoutLP);
		bottomLayout.setId(centerLayoutId);
		bottomLayout.setGravity(Gravity.CENTER_VERTICAL);
		regBtn = new Button(context);
		LinearLayout.LayoutParams lpRegBtn = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(context, 45));
		// Button height is 45 dp by default, 38 dp at width 480 and 40 dp at 800 or 854. The
		// divider and login button use the same values so the row stays level.
		if (480 == width) {
			lpRegBtn.height = DensityUtil.dip2px(context, 38);
		} else if (800 == width || 854 == width) {
			lpRegBtn.height = DensityUtil.dip2px(context, 40);
		}
		// The register and login buttons both carry weight 3, with 5 on the divider between them.
		lpRegBtn.weight = 3;
		regBtn.setLayoutParams(lpRegBtn);
		regBtn.setTextColor(Color.WHITE);
		regBtn.setBackgroundResource(DrawableIds.regBtnBg);
		regBtn.setTextSize(18);
		regBtn.setShadowLayer(1, 0.0f, 1f, 0xFF6B1900);
		regBtn.setText("注册");
		bottomLayout.addView(regBtn);
		ImageView vLine = new ImageView(context);
		LinearLayout.LayoutParams lpVLine = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(context, 45));
		if (480 == width) {
			lpVLine.height = DensityUtil.dip2px(context, 38);
		} else if (800 == width || 854 == width) {
			lpVLine.height = DensityUtil.dip2px(context, 40);
		}
		lpVLine.leftMargin = DensityUtil.dip2px(context, 5);
		lpVLine.rightMargin = DensityUtil.dip2px(context, 5);
		lpVLine.weight = 5;
		// CENTER scaling draws the divider image at its own size in the middle of its slot instead
		// of stretching it.
		vLine.setScaleType(ImageView.ScaleType.CENTER);
		vLine.setImageResource(DrawableIds.verticalLine);
		vLine.setLayoutParams(lpVLine);
		bottomLayout.addView(vLine);
		loginBtn = new Button(context);
		LinearLayout.LayoutParams lpLoginBtn = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(context, 45));
		if (480 == width) {
			lpLoginBtn.height = DensityUtil.dip2px(context, 38);
		} else if (800 == width || 854 == width) {
			lpLoginBtn.height = DensityUtil.dip2px(context, 40);
		}
		lpLoginBtn.weight = 3;
		loginBtn.setLayoutParams(lpLoginBtn);
		loginBtn.setBackgroundResource(DrawableIds.loginBtnBg);
		loginBtn.setTextColor(Color.WHITE);
		loginBtn.setTextSize(18);
		loginBtn.setShadowLayer(1, 0.0f, 1f, 0xFF959395);
		loginBtn.setText("登录");
		bottomLayout.addView(loginBtn);
		centerRl.addView(bottomLayout);
		// 底部可使用以下账号登录
		LinearLayout thirdLayout = new LinearLayout(context);
		// The bottom strip is pinned to the parent's bottom with a fixed height from marginHeight,
		// for example 55 dp at width 800 or 50 dp at 480.
		LayoutParams lpThirdLayout = new LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context,
						marginHeight));
		lpThirdLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lpThirdLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpThirdLayout.leftMargin = DensityUtil.dip2px(context, centerMargin);
		lpThirdLayout.rightMargin = DensityUtil.dip2px(context, centerMargin);
		lpThirdLayout.bottomMargin = DensityUtil.dip2px(context, 13);
		thirdLayout.setLayoutParams(lpThirdLayout);
		thirdLayout.setOrientation(LinearLayout.VERTICAL);
		thirdLayout.setGravity(Gravity.CENTER_VERTICAL);
		TextView tipsTv = new TextView(context);
		LinearLayout.LayoutParams lpTipsTv = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpTipsTv.bottomMargin = DensityUtil.dip2px(context, 5);
		tipsTv.setLayoutParams(lpTipsTv);
		tipsTv.setTextColor(0xFF676767);
		tipsTv.setText("可使用以下账号登录");
		thirdLayout.addView(tipsTv);
		// The hint is GONE, so it takes no space in the strip.
		tipsTv.setVisibility(View.GONE);

		LinearLayout iconLayout = new LinearLayout(context);
		LinearLayout.LayoutParams lpIconLayout = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpIconLayout.gravity = Gravity.CENTER_VERTICAL;
		iconLayout.setLayoutParams(lpIconLayout);
		iconLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The icon row also starts GONE. iconLayout is a local variable, so afterwards only the
		// icons themselves can be reached, through their getters.
		iconLayout.setVisibility(View.GONE);
		iaroundIv = new ImageView(context);
		LinearLayout.LayoutParams lpIaroundIv = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpIaroundIv.rightMargin = DensityUtil.dip2px(context, 15);
		iaroundIv.setLayoutParams(lpIaroundIv);
		iaroundIv.setImageResource(DrawableIds.iaroundIcon);
		iconLayout.addView(iaroundIv);
		weiboIv = new ImageView(context);
		LinearLayout.LayoutParams lpWeiboIv = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpWeiboIv.rightMargin = DensityUtil.dip2px(context, 15);
		weiboIv.setLayoutParams(lpWeiboIv);
		weiboIv.setImageResource(DrawableIds.weiboIcon);
		iconLayout.addView(weiboIv);
		qqIv = new ImageView(context);
		LinearLayout.LayoutParams lpQqIv = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpQqIv.rightMargin = DensityUtil.dip2px(context, 15);
		qqIv.setLayoutParams(lpQqIv);
		qqIv.setImageResource(DrawableIds.qqIcon);
		// The third icon is INVISIBLE, so it keeps its slot in the row without being drawn.
		qqIv.setVisibility(View.INVISIBLE);
		iconLayout.addView(qqIv);
		thirdLayout.addView(iconLayout);
		LinearLayout bottomRight = new LinearLayout(context);
		LayoutParams lpBottomRight = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpBottomRight.leftMargin = DensityUtil.dip2px(context, 5);
		lpBottomRight
				.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		bottomRight.setLayoutParams(lpBottomRight);
		bottomRight.setGravity(Gravity.RIGHT);
		addView(bottomRight);
		// Added last, so the bottom strip draws above earlier children wherever they overlap.
		addView(thirdLayout);

	}

	public TextView getForgetPwdTv() {
		return forgetPwdTv;
	}

	public EditText getAccountEt() {
		return accountEt;
	}

	public CheckBox getAccountCb() {
		return accountCb;
	}

	public EditText getPwdEt() {
		return pwdEt;
	}

	public Button getRegBtn() {
		return regBtn;
	}

	public Button getLoginBtn() {
		return loginBtn;
	}

	public ImageView getIaroundIv() {
		return iaroundIv;
	}

	/**
	 * Replaces only the stored reference. The ImageView already added to the icon row stays in the
	 * layout, and the new one is not attached anywhere; the other two setters behave the same way.
	 */
	public void setIaroundIv(ImageView iaroundIv) {
		this.iaroundIv = iaroundIv;
	}

	public ImageView getWeiboIv() {
		return weiboIv;
	}

	public void setWeiboIv(ImageView weiboIv) {
		this.weiboIv = weiboIv;
	}

	public ImageView getQqIv() {
		return qqIv;
	}

	public void setQqIv(ImageView qqIv) {
		this.qqIv = qqIv;
	}

	public TextView getServiceEt() {
		return serviceEt;
	}

	public RelativeLayout getServiceLayout() {
		return serviceLayout;
	}

	/**
	 * The title bar's left button, captured during buildLayout.
	 */
	public Button getLeftBtn() {
		return titleLeftBtn;
	}

}
