/*
 * Builds, in code, a phone-binding screen on a RelativeLayout: a title bar, a tip line, a
 * countdown line, a phone-number row with a get-code button, a code row with a bind button, and
 * two tip lines pinned to the bottom. Children are stacked by BELOW rules that point at the id set
 * on the view above, so each view in that chain must keep its id. Side insets and row gaps are
 * picked once from the screen size. The class sets no listeners and no text on the tip or
 * countdown lines; callers reach the children only through the getters.
 */
package cn.cw.yyh.login;

import android.content.Context;
import android.graphics.Color;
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

import cn.cw.yyh.util.DimenUtil;
import cn.cw.yyh.util.ResIds.DrawableRes;
import cn.cw.yyh.util.ResIds.StringRes;
import cn.cw.yyh.util.ScreenUtil;

public class BindPhoneView extends RelativeLayout {
	
	/**
	 * Ids that other children are positioned against. RelativeLayout matches rules by id among
	 * siblings, so these values must stay distinct within this layout.
	 */
	private static final int TITLE_BAR_ID = 0x0600;
	private static final int BIND_PHONE_TIP_ID = 0x0601;
	private static final int TICK_TIME_ID = 0x0602;
	private static final int PHONE_LAYOUT_ID = 0x0603;
	private static final int CODE_LAYOUT_ID = 0x0604;
	private static final int DETAIL_TIP_ID = 0x0605;
	
	/**
	 * Set only by initViews and returned unchanged by the getters.
	 */
	private Button leftBtn;
	private TextView bindPhoneTipTv;
	private TextView tickTimeTv;
	private EditText phoneNumEt;
	private Button getCodeBtn;
	private EditText codeNumEt;
	private Button bindBtn;
	private TextView warmTipTv;
	private TextView detailTipTv;

	/**
	 * Neither this nor the next constructor calls initViews, so a view built through them, as when
	 * inflated from XML, has no children and every getter returns null.
	 */
	public BindPhoneView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public BindPhoneView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BindPhoneView(Context context) {
		super(context);
		initViews(context);
	}
	
	/**
	 * 初始化视图
	 * @param context
	 */
	private void initViews(Context context) {
		// Picks marginWidth (side inset) and lineWidth (vertical gap) in dp from the width
		// ScreenUtil reports; dp2px converts both later. Widths not listed keep 30 and 20.
		// Example: width 960 with height 640 gives 20 and 10, any other 960 gives 40 and 22, 1280
		// or more gives 50 and 25, and 480 gives 3 and 10.
		int width = ScreenUtil.getScreenWidth(context);
		int marginWidth = 30;
		int lineWidth = 20;
		if (800 == width || 854 == width) {
			 marginWidth = 25;
			 lineWidth = 15;
		} else if (960 == width && 640 == ScreenUtil.getScreenHeight(context)) {
			 marginWidth = 20;
			 lineWidth = 10;
		} else if (960 == width) {
			 marginWidth = 40;
			 lineWidth = 22;
		} else if (width >= 1280) {
			lineWidth = 25;
			marginWidth = 50;
		} else if (width == 480) {
			 lineWidth = 10;
			 marginWidth = 3;
		}
			
		setBackgroundColor(0xffdfdfdf);
		
		//标题栏
		TitleBarView barView = new TitleBarView(context);
		// Fixed 45dp height and no position rule, so it sits at the top and the rows below hang
		// off its id.
		LayoutParams titleParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, DimenUtil.dp2px(context, 45));
		barView.setLayoutParams(titleParams);
		leftBtn = barView.getLeftBtn();
		barView.getTitleTv().setText("绑定手机");
		// INVISIBLE rather than GONE, so the right button still takes its space in the bar.
		barView.getRightBtn().setVisibility(View.INVISIBLE);
		barView.setId(TITLE_BAR_ID);
		addView(barView);
		
		//绑定提示文字
		bindPhoneTipTv = new TextView(context);
		LayoutParams bindPhoneTipTvParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bindPhoneTipTvParams.addRule(RelativeLayout.BELOW, TITLE_BAR_ID);
		bindPhoneTipTvParams.topMargin = DimenUtil.dp2px(context, lineWidth);
		bindPhoneTipTvParams.bottomMargin = DimenUtil.dp2px(context, 10);
		bindPhoneTipTv.setLayoutParams(bindPhoneTipTvParams);
		bindPhoneTipTv.setId(BIND_PHONE_TIP_ID);
		bindPhoneTipTv.setGravity(Gravity.CENTER_HORIZONTAL);
		bindPhoneTipTv.setTextSize(16);
		bindPhoneTipTv.setMaxLines(2);
		bindPhoneTipTv.setTextColor(0xff676767);
		addView(bindPhoneTipTv);
		
		//倒计时
		tickTimeTv = new TextView(context);
		LayoutParams tickTimeTvParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Full width with right gravity and the same marginWidth inset as the rows below, so the
		// countdown text lines up with their right edge.
		tickTimeTvParams.rightMargin = DimenUtil.dp2px(context, marginWidth);
		tickTimeTvParams.bottomMargin = DimenUtil.dp2px(context, 5);
		tickTimeTvParams.addRule(RelativeLayout.BELOW, BIND_PHONE_TIP_ID);
		tickTimeTv.setLayoutParams(tickTimeTvParams);
		tickTimeTv.setId(TICK_TIME_ID);
		tickTimeTv.setGravity(Gravity.RIGHT);
		tickTimeTv.setTextColor(0xff2364a5);
		tickTimeTv.setTextSize(15);
		// Starts INVISIBLE, not GONE, so it keeps its height and the phone row below does not jump
		// when it is shown.
		tickTimeTv.setVisibility(View.INVISIBLE);
		addView(tickTimeTv);
		
		// LinearLayout's default horizontal orientation places the input part and the get-code
		// button side by side in a 50dp row.
		LinearLayout phoneLayout = new LinearLayout(context);
		LayoutParams phoneLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, DimenUtil.dp2px(context, 50));
		phoneLayoutParams.addRule(RelativeLayout.BELOW, TICK_TIME_ID);
		phoneLayoutParams.leftMargin = DimenUtil.dp2px(context, marginWidth);
		phoneLayoutParams.rightMargin = DimenUtil.dp2px(context, marginWidth);
		phoneLayout.setLayoutParams(phoneLayoutParams);
		phoneLayout.setId(PHONE_LAYOUT_ID);
		phoneLayout.setGravity(Gravity.CENTER_VERTICAL);
		addView(phoneLayout);
		
		LinearLayout phoneLeftLayout = new LinearLayout(context);
		phoneLeftLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams phoneLeftLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		phoneLeftLayoutParams.rightMargin = DimenUtil.dp2px(context, 20);
		// Both row children are MATCH_PARENT with weights 1 and 2, so LinearLayout shares out a
		// negative excess and the smaller weight ends up wider. Ignoring margins, on a row W wide
		// the excess is W minus 2W, so this part gets W minus W/3, that is 2W/3, and the button
		// W/3.
		phoneLeftLayoutParams.weight = 1;
		phoneLeftLayout.setLayoutParams(phoneLeftLayoutParams);
		phoneLeftLayout.setGravity(Gravity.CENTER_VERTICAL);
		phoneLayout.addView(phoneLeftLayout);
		
		ImageView phoneTipIv = new ImageView(context);
		LinearLayout.LayoutParams phoneTipIvParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		phoneTipIv.setLayoutParams(phoneTipIvParams);
		phoneTipIv.setImageResource(DrawableRes.register_bind_phone_num_iv);
		phoneLeftLayout.addView(phoneTipIv);
		
		//手机号码
		phoneNumEt = new EditText(context);
		LinearLayout.LayoutParams phoneNumEtParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		phoneNumEtParams.leftMargin = DimenUtil.dp2px(context, 10);
		phoneNumEt.setLayoutParams(phoneNumEtParams);
		phoneNumEt.setBackgroundResource(DrawableRes.edittext_bg_shape);
		phoneNumEt.setHint("请输入手机号码");
		phoneNumEt.setSingleLine(true);
		phoneNumEt.setInputType(InputType.TYPE_CLASS_PHONE);
		// setFilters replaces the whole filter list with one MaxLengthFilter built with 20; the
		// code field below uses 5.
		phoneNumEt.setFilters(new InputFilter[]{new MaxLengthFilter(20)});
		phoneNumEt.setTextSize(14);
		phoneNumEt.setTextColor(Color.BLACK);
		phoneLeftLayout.addView(phoneNumEt);
		
		//获取验证码
		getCodeBtn = new Button(context);
		LinearLayout.LayoutParams getCodeBtnParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DimenUtil.dp2px(context, 48));
		getCodeBtnParams.gravity = Gravity.CENTER_HORIZONTAL;
		getCodeBtnParams.topMargin = DimenUtil.dp2px(context, 10);
		// Weight 2 gives the button the narrower third of the row, as traced for the input part
		// above.
		getCodeBtnParams.weight = 2;
		getCodeBtn.setLayoutParams(getCodeBtnParams);
		getCodeBtn.setBackgroundResource(DrawableRes.login_register_btn_bg);
		getCodeBtn.setTextColor(Color.WHITE);
		getCodeBtn.setTextSize(14);
		getCodeBtn.setText("点击获取验证码");
		phoneLayout.addView(getCodeBtn);
		
		LinearLayout codeLayout = new LinearLayout(context);
		LayoutParams codeLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, DimenUtil.dp2px(context, 50));
		codeLayoutParams.addRule(RelativeLayout.BELOW, PHONE_LAYOUT_ID);
		// This lineWidth top gap separates the two input rows; the phone row has none because the
		// countdown line already sits above it.
		codeLayoutParams.topMargin = DimenUtil.dp2px(context, lineWidth);
		codeLayoutParams.leftMargin = DimenUtil.dp2px(context, marginWidth);
		codeLayoutParams.rightMargin = DimenUtil.dp2px(context, marginWidth);
		codeLayout.setLayoutParams(codeLayoutParams);
		codeLayout.setGravity(Gravity.CENTER_VERTICAL);
		codeLayout.setId(CODE_LAYOUT_ID);
		addView(codeLayout);
		
		LinearLayout codeLeftLayout = new LinearLayout(context);
		codeLeftLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams codeLeftLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		codeLeftLayoutParams.rightMargin = DimenUtil.dp2px(context, 20);
		// Same weight pairing as the phone row: the code field takes about two thirds and the bind
		// button one third.
		codeLeftLayoutParams.weight = 1;
		codeLeftLayout.setLayoutParams(codeLeftLayoutParams);
		codeLeftLayout.setGravity(Gravity.CENTER_VERTICAL);
		codeLayout.addView(codeLeftLayout);
		
		ImageView codeTipIv = new ImageView(context);
		LinearLayout.LayoutParams codeTipIvIvParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		codeTipIv.setLayoutParams(codeTipIvIvParams);
		codeTipIv.setImageResource(DrawableRes.register_bind_obtain_code_iv);
		codeLeftLayout.addView(codeTipIv);
		
		//短信验证码
		codeNumEt = new EditText(context);
		LinearLayout.LayoutParams codeNumEtParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		codeNumEtParams.leftMargin = DimenUtil.dp2px(context, 10);
		codeNumEt.setLayoutParams(codeNumEtParams);
		codeNumEt.setBackgroundResource(DrawableRes.edittext_bg_shape);
		codeNumEt.setHint("请输入短信验证码");
		codeNumEt.setSingleLine(true);
		// Asks the keyboard for phone-style entry, and the only filter is a MaxLengthFilter built
		// with 5.
		codeNumEt.setInputType(InputType.TYPE_CLASS_PHONE);
		codeNumEt.setFilters(new InputFilter[]{new MaxLengthFilter(5)});
		codeNumEt.setTextSize(14);
		codeNumEt.setTextColor(Color.BLACK);
		codeLeftLayout.addView(codeNumEt);
		
		//绑定手机
		bindBtn = new Button(context);
		LinearLayout.LayoutParams bindBtnParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DimenUtil.dp2px(context, 48));
		bindBtnParams.gravity = Gravity.CENTER_HORIZONTAL;
		bindBtnParams.topMargin = DimenUtil.dp2px(context, 10);
		bindBtnParams.weight = 2;
		bindBtn.setLayoutParams(bindBtnParams);
		bindBtn.setBackgroundResource(DrawableRes.login_login_btn_bg);
		bindBtn.setTextColor(Color.WHITE);
		bindBtn.setTextSize(16);
		bindBtn.setText("立即绑定手机");
		codeLayout.addView(bindBtn);
		
		//温馨提示
		warmTipTv = new TextView(context);
		LayoutParams warmTipTvParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Anchored ABOVE the detail line, so both tip lines sit at the bottom. The rule still
		// works although the detail line is added afterwards, because RelativeLayout resolves ids
		// when it lays out, not in addView.
		warmTipTvParams.addRule(RelativeLayout.ABOVE, DETAIL_TIP_ID);
		warmTipTvParams.leftMargin = DimenUtil.dp2px(context, marginWidth);
		warmTipTv.setLayoutParams(warmTipTvParams);
		warmTipTv.setTextSize(18);
		warmTipTv.setTextColor(0xff676767);
		warmTipTv.setText("温馨提示:");
		addView(warmTipTv);
		
		detailTipTv = new TextView(context);
		LayoutParams detailTipTvTvParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		detailTipTvTvParams.leftMargin = DimenUtil.dp2px(context, marginWidth);
		detailTipTvTvParams.bottomMargin = DimenUtil.dp2px(context, 10);
		// Pinned to the parent bottom with a 10dp margin; as the warm tip's anchor it must keep
		// DETAIL_TIP_ID.
		detailTipTvTvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		detailTipTv.setLayoutParams(detailTipTvTvParams);
		detailTipTv.setId(DETAIL_TIP_ID);
		detailTipTv.setTextColor(0xff676767);
		
		// Only a width of 480 shrinks this text to 13sp; other widths keep the TextView default
		// size.
		if (480 == width) {
			detailTipTv.setTextSize(13);
		}
		detailTipTv.setText(StringRes.detailTipStr);
		addView(detailTipTv);
		
	}
	
	/**
	 * Left button taken from the TitleBarView in initViews; the bar's title and right button are
	 * set there and not exposed.
	 */
	public Button getLeftBtn() {
		return leftBtn;
	}

	public TextView getBindPhoneTipTv() {
		return bindPhoneTipTv;
	}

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
