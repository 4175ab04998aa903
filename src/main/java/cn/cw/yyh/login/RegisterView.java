/*
 * Lays out a registration form in code inside a RelativeLayout: a 45dp title bar, three
 * label-and-field rows for account, password and repeated password, and a bottom strip with two
 * buttons split by a divider image. Each block gets a fixed id so the next one can be placed BELOW
 * it, forming the chain bar, account, password, repeat, buttons. Only the Context constructor
 * builds the views; the other constructors leave every field null. Callers read the entered text
 * and attach button handling through the getters, and reach the title bar's left button through
 * getBarView.
 */
package cn.cw.yyh.login;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.cw.yyh.util.DimenUtil;
import cn.cw.yyh.util.ResIds.DrawableRes;
import cn.cw.yyh.util.ResIds.IdRes;
import cn.cw.yyh.util.ResIds.LayoutRes;
import cn.cw.yyh.util.ResIds.StringRes;

public class RegisterView extends RelativeLayout {
	/**
	 * These ids exist only for the BELOW chain inside this view; if one is changed without its
	 * matching addRule call, that rule no longer finds its anchor and the row falls back to the
	 * top of the parent.
	 */
	private final static int BAR_ID = 1024;
	private final static int ACCOUNT_LAYOUT_ID = 1025;
	private final static int PWD_LAYOUT_ID = 1026;
	private final static int REPWD_LAYOUT_ID = 1027;
	
	private TitleBarView barView;
	private EditText accountEt, pwdEt, repwdEt;
	private Button autoRegBtn;
	private Button regBtn;
	
	public RegisterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RegisterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RegisterView(Context context) {
		super(context);
		buildLayout(context);
	}
	
	private void buildLayout(Context context){
		setBackgroundColor(0xffdfdfdf);
		
		barView = new TitleBarView(context);
		LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dp2px(context, 45));
		titleParams.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		barView.setLayoutParams(titleParams);
		barView.getLeftBtn().setText("返回");
		// The right button is hidden with INVISIBLE, so it still keeps its space in the bar.
		barView.getRightBtn().setVisibility(View.INVISIBLE);
		barView.getTitleTv().setText("注册");
		barView.setId(BAR_ID);
		addView(barView);
		
		LinearLayout accountLayout = new LinearLayout(context);
		LayoutParams accountLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		accountLayoutParams.topMargin = DimenUtil.dp2px(context, 40);
		accountLayoutParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// The account row sits 40dp under the title bar and is centred horizontally; the two rows
		// after it use 10dp gaps.
		accountLayoutParams.addRule(BELOW, BAR_ID);
		accountLayout.setLayoutParams(accountLayoutParams);
		accountLayout.setOrientation(LinearLayout.HORIZONTAL);
		accountLayout.setId(ACCOUNT_LAYOUT_ID);
		
		TextView accountTipTv = new TextView(context);
		// Each row is a 60dp label, a 10dp gap and a 280dp field: 60 + 10 + 280 = 350dp, the same
		// width given to the button strip below, so the rows and the buttons line up.
		LinearLayout.LayoutParams accountTipParams = new LinearLayout.LayoutParams(DimenUtil.dp2px(context, 60), LayoutParams.WRAP_CONTENT);
		accountTipParams.rightMargin = DimenUtil.dp2px(context, 10);
		accountTipTv.setLayoutParams(accountTipParams);
		accountTipTv.setTextColor(0xff2364a5);
		accountTipTv.setText("输入账号");
		accountLayout.addView(accountTipTv);
		
		accountLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		// The account field comes from the account_input layout; inflating with a null root drops
		// that root's XML layout params, so the 280dp-wide params set next take their place.
		LinearLayout outLayout = (LinearLayout)LayoutInflater.from(context).inflate(LayoutRes.account_input, null, false);
		LinearLayout.LayoutParams accountEtParams = new LinearLayout.LayoutParams(DimenUtil.dp2px(context, 280), LayoutParams.WRAP_CONTENT);
		outLayout.setLayoutParams(accountEtParams);
		// The EditText is looked up by IdRes.account_et inside the inflated layout, so that
		// resource must contain an EditText with this id.
		accountEt = (EditText)outLayout.findViewById(IdRes.account_et);
		accountEt.setHint(StringRes.account_hint);
		accountEt.setTextSize(14);
		accountEt.setTextColor(0xff000000);
		
		accountLayout.addView(outLayout);
		
		addView(accountLayout);
		
		LinearLayout pwdLayout = new LinearLayout(context);
		LayoutParams pwdLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pwdLayoutParams.topMargin = DimenUtil.dp2px(context, 10);
		pwdLayoutParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
		pwdLayoutParams.addRule(BELOW, ACCOUNT_LAYOUT_ID);
		pwdLayout.setLayoutParams(pwdLayoutParams);
		pwdLayout.setOrientation(LinearLayout.HORIZONTAL);
		pwdLayout.setId(PWD_LAYOUT_ID);
		
		TextView pwdTipTv = new TextView(context);
		LinearLayout.LayoutParams pwdTipTvParams = new LinearLayout.LayoutParams(DimenUtil.dp2px(context, 60), LayoutParams.WRAP_CONTENT);
		pwdTipTvParams.rightMargin = DimenUtil.dp2px(context, 10);
		pwdTipTv.setLayoutParams(pwdTipTvParams);
		pwdTipTv.setTextColor(0xff2364a5);
		pwdTipTv.setText("输入密码");
		pwdLayout.addView(pwdTipTv);
		
		pwdEt = new EditText(context);
		LinearLayout.LayoutParams pwdEtParams = new LinearLayout.LayoutParams(DimenUtil.dp2px(context, 280), LayoutParams.WRAP_CONTENT);
		pwdEt.setLayoutParams(pwdEtParams);
		pwdEt.setBackgroundResource(DrawableRes.edit_bg);
		pwdEt.setHint(StringRes.pwd_hint);
		pwdEt.setSingleLine(true);
		// Combining the text class with the password variation masks the typed characters.
		pwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
		        |InputType.TYPE_CLASS_TEXT);
		// The same MaxLengthFilter with 20 is also set on the repeat field, so both password
		// inputs are filtered alike.
		pwdEt.setFilters(new InputFilter[]{new MaxLengthFilter(20)});
		pwdEt.setTextSize(14);
		pwdEt.setTextColor(0xff000000);
		pwdLayout.addView(pwdEt);
		
		addView(pwdLayout);
		
		LinearLayout repwdLayout = new LinearLayout(context);
		LayoutParams repwdLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		repwdLayoutParams.topMargin = DimenUtil.dp2px(context, 10);
		repwdLayoutParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
		repwdLayoutParams.addRule(BELOW, PWD_LAYOUT_ID);
		repwdLayout.setLayoutParams(repwdLayoutParams);
		repwdLayout.setOrientation(LinearLayout.HORIZONTAL);
		repwdLayout.setId(REPWD_LAYOUT_ID);
		
		TextView repwdTipTv = new TextView(context);
		LinearLayout.LayoutParams repwdTipTvParams = new LinearLayout.LayoutParams(DimenUtil.dp2px(context, 60), LayoutParams.WRAP_CONTENT);
		repwdTipTvParams.rightMargin = DimenUtil.dp2px(context, 10);
		repwdTipTv.setLayoutParams(repwdTipTvParams);
		repwdTipTv.setTextColor(0xff2364a5);
		// Unlike the other two labels, this one takes its text from a string resource.
		repwdTipTv.setText(StringRes.repwd_tip);
		repwdLayout.addView(repwdTipTv);
		
		repwdEt = new EditText(context);
		LinearLayout.LayoutParams repwdEtParams = new LinearLayout.LayoutParams(DimenUtil.dp2px(context, 280), LayoutParams.WRAP_CONTENT);
		repwdEt.setLayoutParams(repwdEtParams);
		repwdEt.setBackgroundResource(DrawableRes.edit_bg);
		repwdEt.setHint(StringRes.repwd_hint);
		repwdEt.setSingleLine(true);
		repwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
		        |InputType.TYPE_CLASS_TEXT);
		repwdEt.setFilters(new InputFilter[]{new MaxLengthFilter(20)});
		repwdEt.setTextSize(14);
		repwdEt.setTextColor(0xff000000);
		repwdLayout.addView(repwdEt);
		
		addView(repwdLayout);
		
		LinearLayout bottomLayout = new LinearLayout(context);
		// The strip is fixed at 350dp wide and placed below the repeat row; setGravity centres the
		// 45dp-high buttons vertically inside it.
		LayoutParams bottomLayoutParams = new LayoutParams(DimenUtil.dp2px(context, 350), LayoutParams.MATCH_PARENT);
		bottomLayoutParams.topMargin = DimenUtil.dp2px(context, 10);
		bottomLayoutParams.bottomMargin = DimenUtil.dp2px(context, 10);
		bottomLayoutParams.addRule(BELOW, REPWD_LAYOUT_ID);
		bottomLayoutParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
		bottomLayoutParams.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
		bottomLayout.setLayoutParams(bottomLayoutParams);
		bottomLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		autoRegBtn = new Button(context);
		// All three children ask for MATCH_PARENT width with weights 3, 5 and 3, so LinearLayout
		// shrinks each one by its share of the overflow: 350 - (350 + 350 + 350) = -700dp split
		// 3:5:3 gives each button about 350 - 191 = 159dp and the divider about 340 - 318 = 22dp
		// plus its 10dp of margins, adding back up to 350dp. The larger weight therefore gives the
		// narrower child.
		LinearLayout.LayoutParams registerBtnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dp2px(context, 45));
		registerBtnParams.weight = 3;
		autoRegBtn.setLayoutParams(registerBtnParams);
		autoRegBtn.setTextColor(0xffffffff);
		autoRegBtn.setBackgroundResource(DrawableRes.auto_reg_btn_bg);
		autoRegBtn.setTextSize(18);
		autoRegBtn.setText("自动注册");
		autoRegBtn.setShadowLayer(1.0F, 0.0F, 1.0F, 0xff6b1900);
		bottomLayout.addView(autoRegBtn);
		
		// ScaleType.CENTER draws the divider image unscaled in the middle of its slot.
		ImageView line = new ImageView(context);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dp2px(context, 45));
		lineParams.leftMargin = DimenUtil.dp2px(context, 5);
		lineParams.rightMargin = DimenUtil.dp2px(context, 5);
		lineParams.weight = 5;
		line.setScaleType(ScaleType.CENTER);
		line.setImageResource(DrawableRes.btn_divider);
		line.setLayoutParams(lineParams);
		bottomLayout.addView(line);
		
		regBtn = new Button(context);
		LinearLayout.LayoutParams loginBtnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dp2px(context, 45));
		loginBtnParams.weight = 3;
		regBtn.setLayoutParams(loginBtnParams);
		regBtn.setBackgroundResource(DrawableRes.login_btn_bg);
		regBtn.setTextColor(0xffffffff);
		regBtn.setTextSize(18);
		regBtn.setShadowLayer(1.0F, 0.0F, 1.0F, 0xff959395);
		regBtn.setText("完成并登录");
		bottomLayout.addView(regBtn);
		
		addView(bottomLayout);
	}

	public TitleBarView getBarView() {
		return barView;
	}

	/**
	 * getAutoRegBtn and getRegBtn expose the two strip buttons; this view attaches no click
	 * handling to them itself.
	 */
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
