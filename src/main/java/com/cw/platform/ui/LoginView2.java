/*
 * Builds a login screen entirely in code, with no XML layout except the inflated account input.
 * Only the one-argument constructor runs buildLayout. It picks a horizontal margin from the screen
 * size, then puts a title bar at the top and a centred block in the middle. The block holds the
 * account row, the password row and a register/login button row. A strip of third-party login
 * icons sits at the bottom and is hidden. No listeners are set here; the getters are how other
 * code reads the inputs and reaches the buttons.
 */
package com.cw.platform.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cw.platform.util.DensityUtil;
import com.cw.platform.util.DeviceInfo;
import com.cw.platform.util.ResourceIds;

public class LoginView2 extends RelativeLayout{
	/**
	 * Fixed ids let sibling views refer to each other in RelativeLayout rules. The icon ids anchor
	 * each input with RIGHT_OF, and accountLayoutId and pwdLayoutId stack the rows with BELOW, so
	 * ids used as anchors must stay distinct within their parent.
	 */
	private static final int titleBarId = 0x100;

	private static final int accountLayoutId = 0x101;
	private static final int pwdLayoutId = 0x102;
	private static final int centerLayoutId = 0x103;
	private static final int accountIconId = 0x104;
	private static final int pwdIconId = 0x105;
	private static final int pwdEtId = 0x106;
	
	private TextView forgetPwdTv;//忘记密码

	private EditText accountEt;//用户名/手机号
	private CheckBox accountCb;

	private EditText pwdEt;

	private Button regBtn;//注册
	private Button loginBtn;//登录

	private ImageView iaroundIv;//iaround登录按钮
	private ImageView weiboIv;//微博登录按钮
	private ImageView qqIv;//QQ登录按钮

	/**
	 * Unlike the one-argument constructor, this one does not call buildLayout, so the view gets no
	 * children and every getter returns null.
	 */
	public LoginView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Also skips buildLayout, so no child views are created and the getters return null.
	 */
	public LoginView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The only constructor that builds the screen; all fields are assigned during buildLayout.
	 */
	public LoginView2(Context context) {
		super(context);
		buildLayout(context);
	}

	private void buildLayout(Context context) {
		
		// gapWidth is a dp value later turned into the left and right margins of every row. Widths
		// 800 and 854 give 30, 960x640 gives 20, any other 960 width gives 35, and 1280 or more
		// gives 40. Every other width, 480 included, keeps the default 20.
		int width = DeviceInfo.getScreenWidth(context);
		int gapWidth = 20;
		if(width == 800 || width == 854){
			gapWidth = 30;
		}else if(width == 960 && 640 == DeviceInfo.getScreenHeight(context)){
			gapWidth = 20;
		}else if(width == 960){
			gapWidth = 35;
		}
		else if(width >= 1280){
			gapWidth = 40;
		}else if(width == 480){
			gapWidth = 20;
		}
		
		setBackgroundColor(Color.rgb(0xdf, 0xdf, 0xdf));

		TitleBarView titleBar = new TitleBarView(context);
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 45));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		titleBar.setLayoutParams(params);
		// INVISIBLE rather than GONE hides both side buttons while keeping their space in the
		// bar's layout.
		titleBar.getLeftBtn().setVisibility(View.INVISIBLE);
		titleBar.getRightBtn().setVisibility(View.INVISIBLE);
		titleBar.getTitleTv().setText("登录");
		titleBar.setId(titleBarId);
		this.addView(titleBar);

		// CENTER_IN_PARENT centres this block in the whole view. It is not positioned relative to
		// the title bar or the bottom strip.
		RelativeLayout contentLayout = new RelativeLayout(context);
		params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		contentLayout.setLayoutParams(params);
		this.addView(contentLayout);
	
		RelativeLayout accountLayout = new RelativeLayout(context);//用户名/手机号布局
		params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		params.topMargin = DensityUtil.dip2px(context, 20);
		params.leftMargin = DensityUtil.dip2px(context, gapWidth);
		params.rightMargin = DensityUtil.dip2px(context, gapWidth);
		accountLayout.setLayoutParams(params);
		accountLayout.setId(accountLayoutId);
		
		ImageView iconIv = new ImageView(context);//用户名/手机号前面的小图标
		params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		params.rightMargin = DensityUtil.dip2px(context, 10);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		iconIv.setLayoutParams(params);
		iconIv.setImageResource(ResourceIds.DrawableIds.accountIcon);
		iconIv.setId(accountIconId);
		accountLayout.addView(iconIv);
		
		// With a null root the XML root's own layout attributes are dropped, which is why
		// RelativeLayout params are set on it right after.
		LinearLayout callingCardLayout = (LinearLayout)LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.accountInputLayout, null, false);
		params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.RIGHT_OF, accountIconId);
		// The 130dp right margin keeps the input clear of the checkbox. The checkbox is 35dp wide
		// with an 85dp right margin plus a 10dp left margin, so 85 + 35 + 10 = 130.
		params.rightMargin = DensityUtil.dip2px(context, 130);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		callingCardLayout.setLayoutParams(params);
		// The inflated layout must contain a view with this id. If it does not, accountEt is null
		// and the next line throws a NullPointerException.
		accountEt = (EditText) callingCardLayout.findViewById(ResourceIds.IdRes.accountInputEt);
		accountEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		accountEt.setTextColor(Color.BLACK);
		accountLayout.addView(callingCardLayout);
		
		accountCb = new CheckBox(context);//记住密码复选框
		// A fixed 35x35dp box sized in dp, so the drawable set below is scaled into the same area
		// on every density.
		params = new LayoutParams(DensityUtil.dip2px(context, 35), DensityUtil.dip2px(context, 35));
		params.leftMargin = DensityUtil.dip2px(context, 10);
		params.rightMargin = DensityUtil.dip2px(context, 85);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		accountCb.setLayoutParams(params);
		accountLayout.addView(accountCb);
		accountCb.setButtonDrawable(ResourceIds.DrawableIds.rememberPwdCheckbox);
		// Remember-password starts ticked; nothing in this class reads or persists its state.
		accountCb.setChecked(true);
		
		TextView saveTv = new TextView(context);//记住密码
		params = new LayoutParams(DensityUtil.dip2px(context, 70), ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		params.rightMargin = DensityUtil.dip2px(context, 20);
		saveTv.setLayoutParams(params);
		saveTv.setText("记住密码");
		saveTv.setTextColor(Color.rgb(0x67, 0x67, 0x67));
		accountLayout.addView(saveTv);
		contentLayout.addView(accountLayout);
		
		RelativeLayout pwdLayout = new RelativeLayout(context);//密码布局
		params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = DensityUtil.dip2px(context, 15);
		params.leftMargin = DensityUtil.dip2px(context, gapWidth);
		params.rightMargin = DensityUtil.dip2px(context, gapWidth);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.BELOW, accountLayoutId);
		pwdLayout.setLayoutParams(params);
		pwdLayout.setId(pwdLayoutId);
		
		ImageView iconIv2 = new ImageView(context);//密码前面的小图标
		params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		params.rightMargin = DensityUtil.dip2px(context, 10);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		iconIv2.setLayoutParams(params);
		iconIv2.setImageResource(ResourceIds.DrawableIds.pwdIcon);
		iconIv2.setId(pwdIconId);
		pwdLayout.addView(iconIv2);
		
		pwdEt = new EditText(context);//密码输入框
		params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.RIGHT_OF, pwdIconId);
		// Uses the same 130dp reserve as the account input, so both input fields end at the same x
		// position. The forgot-password label sits in that reserved area.
		params.rightMargin = DensityUtil.dip2px(context, 130);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		pwdEt.setLayoutParams(params);
		pwdEt.setHint(ResourceIds.StringRes.pwdHint);
		pwdEt.setId(pwdEtId);
		pwdEt.setBackgroundResource(ResourceIds.DrawableIds.inputBackground);
		pwdEt.setSingleLine(true);
		// The password variation only takes effect combined with TYPE_CLASS_TEXT, and it makes the
		// field show masked characters.
		pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Limits the password to 20 characters as it is typed or pasted.
		pwdEt.setFilters(new InputFilter[] { new LengthFilter(20) });
		pwdEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		pwdEt.setTextColor(Color.BLACK);
		// The field is still empty here, so this places the cursor at position 0.
		Editable etext2 = pwdEt.getText();
		Selection.setSelection(etext2, etext2.length());
		pwdLayout.addView(pwdEt);

		forgetPwdTv = new TextView(context);//忘记密码
		params = new LayoutParams(DensityUtil.dip2px(context, 70), ViewGroup.LayoutParams.WRAP_CONTENT);
		params.leftMargin = DensityUtil.dip2px(context, 5);
		params.rightMargin = DensityUtil.dip2px(context, 20);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		forgetPwdTv.setLayoutParams(params);
		forgetPwdTv.setTextColor(Color.rgb(0x23, 0x64, 0xa5));
		//设置下划线
		Paint p = forgetPwdTv.getPaint();
		// ORing keeps the paint's existing flags, such as anti-aliasing, and only adds the
		// underline.
		p.setFlags(p.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		forgetPwdTv.setText("忘记密码");
		pwdLayout.addView(forgetPwdTv);
		contentLayout.addView(pwdLayout);
		
		LinearLayout centerLayout = new LinearLayout(context);
		params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = DensityUtil.dip2px(context, 25);
		params.addRule(RelativeLayout.BELOW, pwdLayoutId);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		params.leftMargin = DensityUtil.dip2px(context, gapWidth);
		params.rightMargin = DensityUtil.dip2px(context, gapWidth);
		centerLayout.setLayoutParams(params);
		centerLayout.setId(centerLayoutId);
		centerLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		regBtn = new Button(context);//注册
		// All three children use MATCH_PARENT width with weights 3, 5 and 3. LinearLayout
		// therefore shares out a negative surplus of minus twice the row width, and a larger
		// weight ends up narrower. For a 330px row, ignoring the divider's margins, the surplus is
		// -660. That gives 330 - 660*3/11 = 150 for each button and 330 - 660*5/11 = 30 for the
		// divider.
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 45));
		lParams.weight = 3;
		regBtn.setLayoutParams(lParams);
		regBtn.setTextColor(Color.WHITE);
		regBtn.setBackgroundResource(ResourceIds.DrawableIds.regBtnBackground);
		// The one-argument setTextSize is in sp, matching the explicit COMPLEX_UNIT_SP sizes used
		// for the inputs.
		regBtn.setTextSize(18);
		// Radius 1 with dx 0 and dy 1 draws a thin shadow one pixel below the white text.
		regBtn.setShadowLayer(1f, 0f, 1f, Color.rgb(0x6b, 0x19, 0x00));
		regBtn.setText("注册");
		centerLayout.addView(regBtn);
		
		ImageView lineIv = new ImageView(context);//登录按钮和注册按钮中间的竖线
		lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 45));
		lParams.leftMargin = DensityUtil.dip2px(context, 5);
		lParams.rightMargin = DensityUtil.dip2px(context, 5);
		lParams.weight = 5;
		lineIv.setScaleType(ScaleType.CENTER);
		lineIv.setImageResource(ResourceIds.DrawableIds.btnDivider);
		lineIv.setLayoutParams(lParams);
		centerLayout.addView(lineIv);
		
		loginBtn = new Button(context);//登录
		lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 45));
		lParams.weight = 3;
		loginBtn.setLayoutParams(lParams);
		loginBtn.setBackgroundResource(ResourceIds.DrawableIds.loginBtnBackground);
		loginBtn.setTextColor(Color.WHITE);
		loginBtn.setTextSize(18);
		loginBtn.setShadowLayer(1f, 0f, 1f, Color.rgb(0x95, 0x93, 0x95));
		loginBtn.setText("登录");
		centerLayout.addView(loginBtn);
		
		contentLayout.addView(centerLayout);
		
		LinearLayout thirdLayout = new LinearLayout(context);
		// The strip has a fixed 70dp height anchored 15dp above the bottom edge. It keeps that
		// space even though both of its children start GONE.
		params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 70));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		params.leftMargin = DensityUtil.dip2px(context, gapWidth);
		params.rightMargin = DensityUtil.dip2px(context, gapWidth);
		params.bottomMargin = DensityUtil.dip2px(context, 15);
		thirdLayout.setLayoutParams(params);
		thirdLayout.setOrientation(LinearLayout.VERTICAL);
		thirdLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView infoTv = new TextView(context);//可使用以下账号登录(文字)
		LinearLayout.LayoutParams lParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lParams2.bottomMargin = DensityUtil.dip2px(context, 5);
		infoTv.setLayoutParams(lParams2);
		infoTv.setText("可使用以下账号登录");
		infoTv.setTextColor(Color.rgb(0x67, 0x67, 0x67));
		thirdLayout.addView(infoTv);
		// The hint text is hidden at build time; showing it again needs a reference obtained
		// outside this class's fields, since infoTv is a local.
		infoTv.setVisibility(View.GONE);
		
		LinearLayout layout1 = new LinearLayout(context);//第三方登录图标布局
		LinearLayout.LayoutParams lParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout1.setLayoutParams(lParams1);
		layout1.setOrientation(LinearLayout.HORIZONTAL);
		// With the icon row GONE, none of the three icons are drawn, even though iaroundIv and
		// weiboIv are themselves visible. Showing the row requires reaching it through an icon's
		// parent.
		layout1.setVisibility(View.GONE);
		
		iaroundIv = new ImageView(context);//iaround登录按钮
		lParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lParams1.rightMargin = DensityUtil.dip2px(context, 15);
		iaroundIv.setLayoutParams(lParams1);
		iaroundIv.setImageResource(ResourceIds.DrawableIds.iaroundLoginIcon);
		layout1.addView(iaroundIv);
		
		weiboIv = new ImageView(context);//微博登录按钮
		lParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lParams1.rightMargin = DensityUtil.dip2px(context, 15);
		weiboIv.setLayoutParams(lParams1);
		weiboIv.setImageResource(ResourceIds.DrawableIds.weiboLoginIcon);
		layout1.addView(weiboIv);
		
		qqIv = new ImageView(context);//QQ登录按钮
		lParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lParams1.rightMargin = DensityUtil.dip2px(context, 15);
		qqIv.setLayoutParams(lParams1);
		qqIv.setImageResource(ResourceIds.DrawableIds.qqLoginIcon);
		// INVISIBLE keeps the QQ slot's space, so if the row is shown the other icons do not
		// shift.
		qqIv.setVisibility(View.INVISIBLE);
		layout1.addView(qqIv);
		
		thirdLayout.addView(layout1);
		this.addView(thirdLayout);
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
	 * Only replaces the field: the ImageView already in the icon row stays there, and the new view
	 * is not added to the layout. The getter then returns a view that is not on screen. The same
	 * holds for setWeiboIv and setQqIv.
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
	
}
