/*
 * LoginLayout is a login screen built entirely in code: a title bar, account and password rows,
 * register and login buttons, and a bottom strip for third-party sign-in icons. The one-argument
 * constructor runs initView, which nests child layouts and links them by the integer IDs below
 * through RelativeLayout rules. Callers reach the interactive views through the getters to attach
 * listeners and read input. The layout keeps no state beyond those view references.
 */
package cn.cw.yyh.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.cw.yyh.util.DimenUtil;
import cn.cw.yyh.util.ResIds;
import cn.cw.yyh.util.ScreenUtil;

public class LoginLayout extends RelativeLayout {
	
	/**
	 * These IDs are used only inside this layout as targets for RIGHT_OF and BELOW rules, so each
	 * one must differ from the IDs of its siblings for those rules to resolve.
	 */
	private static final int TITLE_BAR_ID = 0x100;
	private static final int PWD_EDIT_ID = 0x106;
	private static final int ACCOUNT_LAYOUT_ID = 0x101;
	private static final int PWD_LAYOUT_ID = 0x102;
	private static final int CENTER_LAYOUT_ID = 0x103;
	private static final int ACCOUNT_ICON_ID = 0x104;
	private static final int PWD_ICON_ID = 0x105;
	
	private TextView forgetPwdTv;
	
	private EditText accountEt;
	private CheckBox accountCb;
	
	private EditText pwdEt;
	
	private Button regBtn;
	private Button loginBtn;
	
	private ImageView iaroundIv;
	private ImageView weiboIv;
	private ImageView qqIv;
	
	public LoginLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public LoginLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
		
	/**
	 * Only this constructor calls initView. Layouts created through the two attribute-taking
	 * constructors get no children, and every getter on them returns null.
	 */
	public LoginLayout(Context context) {
		
		super(context);
		
		initView(context);
	}

	/**
	 * Builds the view tree in one pass. Each child's ID must be set before a later sibling names
	 * it in a rule. The LayoutParams variable is reused and replaced before each child, so one
	 * view's rules never carry over to the next.
	 */
	private void initView(Context context) {
	
		// side margins depend on the screen width
		int width = ScreenUtil.getScreenWidth(context);
		// Picks the side margin in dp from the exact screen width. For example, 960x640 gives 20,
		// any other 960-wide screen gives 35, 800 or 854 gives 30, 1280 or more gives 40, and an
		// unlisted width such as 720 keeps the default of 20. The value is later passed through
		// dp2px, so it scales with density.
		int marginWidth = 20;
		if(width == 800 || width == 854) {
			marginWidth = 30;
		}
		else if(width == 960 && 640 == ScreenUtil.getScreenHeight(context)) {
			marginWidth = 20;
		}
		else if(width == 960) {
			marginWidth = 35;
		}
		else if(width == 480) {
			marginWidth = 20;
		}
		else if(width >= 1280) {
			marginWidth = 40;
		}
		
		this.setBackgroundColor(0xffdfdfdf);
		
		TitleBarView titleBar = new TitleBarView(context);
		LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dp2px(context, 45));
		lParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		titleBar.setLayoutParams(lParams);
		// INVISIBLE rather than GONE keeps the space of the side buttons, so the title text stays
		// where the title bar places it.
		titleBar.getLeftBtn().setVisibility(View.INVISIBLE);
		titleBar.getRightBtn().setVisibility(View.INVISIBLE);
		titleBar.getTitleTv().setText("登录");
		titleBar.setId(TITLE_BAR_ID);
		this.addView(titleBar);
		
		
		// This layout has no ID and is centered in the root, so the account, password and button
		// rows move together as one vertically centered block.
		RelativeLayout contentLayout = new RelativeLayout(context);
		lParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		contentLayout.setLayoutParams(lParams);
		this.addView(contentLayout);
		
		// This is the first child of contentLayout and has no BELOW rule, so it sits at the top of
		// the block below its 20dp top margin.
		RelativeLayout accountLayout = new RelativeLayout(context);
		lParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lParams.topMargin = DimenUtil.dp2px(context, 20);
		lParams.leftMargin = DimenUtil.dp2px(context, marginWidth);
		lParams.rightMargin = DimenUtil.dp2px(context, marginWidth);
		accountLayout.setLayoutParams(lParams);
		accountLayout.setId(ACCOUNT_LAYOUT_ID);
		
		ImageView accountIv = new ImageView(context);
		lParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lParams.rightMargin = DimenUtil.dp2px(context, 10);
		lParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		accountIv.setLayoutParams(lParams);
		accountIv.setImageResource(ResIds.DrawableRes.ICON_ACCOUNT);
		accountIv.setId(ACCOUNT_ICON_ID);
		accountLayout.addView(accountIv);
		
		
		// Inflating with a null root drops the layout params from the XML file, which is why new
		// params are set right after. The right margin of 130dp leaves room for the checkbox: its
		// 35dp width plus 85dp right margin plus its 10dp left margin add up to 130dp.
		LinearLayout outLayout = (LinearLayout) LayoutInflater.from(context).inflate(ResIds.LayoutRes.ACCOUNT_INPUT_LAYOUT, null, false);
		lParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lParams.addRule(RelativeLayout.RIGHT_OF, ACCOUNT_ICON_ID);
		lParams.rightMargin = DimenUtil.dp2px(context, 130);
		lParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		outLayout.setLayoutParams(lParams);
		
		// The inflated layout must contain an EditText with ACCOUNT_EDIT_ID. Otherwise the cast
		// fails, or the next call throws on a null result.
		accountEt = (EditText) outLayout.findViewById(ResIds.IdRes.ACCOUNT_EDIT_ID);
		accountEt.setTextSize(14);
		accountEt.setTextColor(Color.BLACK);
		accountLayout.addView(outLayout);
		
		accountCb = new CheckBox(context);
		lParams = new LayoutParams(DimenUtil.dp2px(context, 35), DimenUtil.dp2px(context, 35));
		lParams.leftMargin = DimenUtil.dp2px(context, 10);
		lParams.rightMargin = DimenUtil.dp2px(context, 85);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		accountCb.setLayoutParams(lParams);
		accountLayout.addView(accountCb);
		
		
		accountCb.setButtonDrawable(ResIds.DrawableRes.CHECKBOX_BUTTON);
		// Remember-password starts checked, so callers that read getAccountCb see true until the
		// user clears it.
		accountCb.setChecked(true);
		
		TextView remeberTv = new TextView(context);
		lParams = new LayoutParams(DimenUtil.dp2px(context, 70), LayoutParams.WRAP_CONTENT);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lParams.rightMargin = DimenUtil.dp2px(context, 20);
		remeberTv.setLayoutParams(lParams);
		remeberTv.setText("记住密码");
		remeberTv.setTextColor(0xff676767);
		accountLayout.addView(remeberTv);
		
		contentLayout.addView(accountLayout);
		
		RelativeLayout pwdLayout = new RelativeLayout(context);
		lParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lParams.topMargin = DimenUtil.dp2px(context, 15);
		lParams.leftMargin = DimenUtil.dp2px(context, marginWidth);
		lParams.rightMargin = DimenUtil.dp2px(context, marginWidth);
		lParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lParams.addRule(RelativeLayout.BELOW, ACCOUNT_LAYOUT_ID);
		pwdLayout.setLayoutParams(lParams);
		pwdLayout.setId(PWD_LAYOUT_ID);
		
		ImageView pwdIv = new ImageView(context);
		lParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lParams.rightMargin = DimenUtil.dp2px(context, 10);
		lParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		pwdIv.setLayoutParams(lParams);
		pwdIv.setImageResource(ResIds.DrawableRes.ICON_PWD);
		pwdIv.setId(PWD_ICON_ID);
		pwdLayout.addView(pwdIv);
		
		// The password field mirrors the account row: it sits to the right of the icon and leaves
		// 130dp on the right for the 70dp "forgot password" text and that text's 20dp right and
		// 5dp left margins.
		pwdEt = new EditText(context);
		lParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lParams.addRule(RelativeLayout.RIGHT_OF, PWD_ICON_ID);
		lParams.rightMargin = DimenUtil.dp2px(context, 130);
		lParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		pwdEt.setLayoutParams(lParams);
		pwdEt.setHint(ResIds.StringRes.PWD_HINT);
		pwdEt.setId(PWD_EDIT_ID);
        pwdEt.setBackgroundResource(ResIds.DrawableRes.BG_PWD_EDIT);
        pwdEt.setSingleLine(true);
        // The password variation hides the typed characters. It must be combined with
        // TYPE_CLASS_TEXT to take effect.
        pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The filter array replaces any filters already on the field, so MaxLengthFilter(20) is
        // the only input filter pwdEt has.
        pwdEt.setFilters(new InputFilter[]{new MaxLengthFilter(20)});
        pwdEt.setTextSize(14);
        pwdEt.setTextColor(Color.BLACK);
        Editable etable = pwdEt.getText();  
        // This puts the cursor at the end of the current text. The field is empty at this point,
        // so the cursor is at position 0.
        Selection.setSelection(etable, etable.length());  
		pwdLayout.addView(pwdEt);
		
		forgetPwdTv = new TextView(context);
		lParams = new LayoutParams(DimenUtil.dp2px(context, 70), LayoutParams.WRAP_CONTENT);
		lParams.leftMargin = DimenUtil.dp2px(context, 5);
		lParams.rightMargin = DimenUtil.dp2px(context, 20);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		forgetPwdTv.setLayoutParams(lParams);
		forgetPwdTv.setTextColor(0xff2364a5);
		// The underline flag is ORed into the existing paint flags so anti-aliasing and the other
		// flags are kept.
		forgetPwdTv.getPaint().setFlags(forgetPwdTv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		forgetPwdTv.setText("忘记密码");
		pwdLayout.addView(forgetPwdTv);
		
		contentLayout.addView(pwdLayout);
		
		// This row is horizontal, the LinearLayout default, and is placed below the password row
		// by PWD_LAYOUT_ID.
		LinearLayout centerLayout = new LinearLayout(context);
		lParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lParams.topMargin = DimenUtil.dp2px(context, 25);
		lParams.addRule(RelativeLayout.BELOW, PWD_LAYOUT_ID);
		lParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lParams.leftMargin = DimenUtil.dp2px(context, marginWidth);
		lParams.rightMargin = DimenUtil.dp2px(context, marginWidth);
		centerLayout.setLayoutParams(lParams);
		centerLayout.setId(CENTER_LAYOUT_ID);
		centerLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		regBtn = new Button(context);
		// Every child here is MATCH_PARENT rather than 0, so LinearLayout shares out a negative
		// remainder and a larger weight gives a narrower view. Ignoring the line's 10dp of
		// margins, a row of width W splits as W − 2W·3/11 = 5W/11 for each button and W − 2W·5/11
		// = W/11 for the line.
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dp2px(context, 45));
		llParams.weight = 3f;
		regBtn.setLayoutParams(llParams);
		regBtn.setTextColor(Color.WHITE);
		regBtn.setBackgroundResource(ResIds.DrawableRes.BG_REG_BTN);
		regBtn.setTextSize(18);
        regBtn.setShadowLayer(1f, 0, 1f, 0xff6b1900);
		regBtn.setText("注册");
		centerLayout.addView(regBtn);
		
		ImageView lineView = new ImageView(context);
		llParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dp2px(context, 45));
		llParams.leftMargin = DimenUtil.dp2px(context, 5);
		llParams.rightMargin = DimenUtil.dp2px(context, 5);
		llParams.weight = 5f;
		// CENTER draws the divider image at its own size without scaling, in the middle of its
		// narrow slot.
		lineView.setScaleType(ScaleType.CENTER);
		lineView.setImageResource(ResIds.DrawableRes.LINE_IMAGE);
		lineView.setLayoutParams(llParams);
		centerLayout.addView(lineView);
		
		loginBtn = new Button(context);
		llParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dp2px(context, 45));
		llParams.weight = 3f;
		loginBtn.setLayoutParams(llParams);
		loginBtn.setBackgroundResource(ResIds.DrawableRes.BG_LOGIN_BTN);
		loginBtn.setTextColor(Color.WHITE);
		loginBtn.setTextSize(18);
        loginBtn.setShadowLayer(1f, 0, 1f, 0xff959395);
		loginBtn.setText("登录");
		centerLayout.addView(loginBtn);
	
		contentLayout.addView(centerLayout);
		
		// This strip is added to the root, not to contentLayout, so it stays pinned 15dp above the
		// bottom edge whatever the height of the centered block.
		LinearLayout thirdLayout = new LinearLayout(context);
		lParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dp2px(context, 70));
		lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lParams.leftMargin = DimenUtil.dp2px(context, marginWidth);
		lParams.rightMargin = DimenUtil.dp2px(context, marginWidth);
		lParams.bottomMargin = DimenUtil.dp2px(context, 15);
		thirdLayout.setLayoutParams(lParams);
		thirdLayout.setOrientation(LinearLayout.VERTICAL);
		thirdLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView thirdTv = new TextView(context);
		llParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llParams.bottomMargin = DimenUtil.dp2px(context, 5);
		thirdTv.setLayoutParams(llParams);
		thirdTv.setText("可使用以下账号登录");
		thirdTv.setTextColor(0xff676767);
		thirdLayout.addView(thirdTv);
		// The hint text and the icon row are both GONE, so the 70dp strip still takes space but
		// shows nothing until a caller makes them visible.
		thirdTv.setVisibility(View.GONE);

		LinearLayout thirdImageLayout = new LinearLayout(context);
		llParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		thirdImageLayout.setLayoutParams(llParams);
		thirdImageLayout.setOrientation(LinearLayout.HORIZONTAL);
		thirdImageLayout.setVisibility(View.GONE);
		iaroundIv = new ImageView(context);
		llParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llParams.rightMargin = DimenUtil.dp2px(context, 15);
		iaroundIv.setLayoutParams(llParams);
		iaroundIv.setImageResource(ResIds.DrawableRes.ICON_IAROUND);
		thirdImageLayout.addView(iaroundIv);
		
		weiboIv = new ImageView(context);
		llParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llParams.rightMargin = DimenUtil.dp2px(context, 15);
		weiboIv.setLayoutParams(llParams);
		weiboIv.setImageResource(ResIds.DrawableRes.ICON_WEIBO);
		thirdImageLayout.addView(weiboIv);
		
		qqIv = new ImageView(context);
		llParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llParams.rightMargin = DimenUtil.dp2px(context, 15);
		qqIv.setLayoutParams(llParams);
		qqIv.setImageResource(ResIds.DrawableRes.ICON_QQ);
		// The QQ icon is INVISIBLE while its row is GONE, so showing the row displays the first
		// two icons and keeps an empty slot where the third one sits.
		qqIv.setVisibility(View.INVISIBLE);
		thirdImageLayout.addView(qqIv);
		
		thirdLayout.addView(thirdImageLayout);
		
		
		this.addView(thirdLayout);
	}

	/**
	 * Each getter returns the view created in initView. Callers use them to attach listeners and
	 * read input.
	 */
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
	 * This replaces only the reference the getter returns. The view already added to
	 * thirdImageLayout stays on screen, and the new view is not added to the layout.
	 */
	public void setIaroundIv(ImageView iaroundIv) {
		this.iaroundIv = iaroundIv;
	}

	public ImageView getWeiboIv() {
		return weiboIv;
	}

	/**
	 * Like setIaroundIv, this reassigns the field without changing the view hierarchy.
	 */
	public void setWeiboIv(ImageView weiboIv) {
		this.weiboIv = weiboIv;
	}

	public ImageView getQqIv() {
		return qqIv;
	}

	/**
	 * Like the other setters, this does not add or remove any view.
	 */
	public void setQqIv(ImageView qqIv) {
		this.qqIv = qqIv;
	}

}
