/*
 * Builds, in code, a password-change screen as a vertical LinearLayout: a title bar whose right
 * button is relabelled as a finish button, then a centred block of three rows for the old
 * password, the new password and the new password again. Each row is an icon followed by a 250dp
 * masked field. Both constructors build the children, so a view inflated from XML gets them too.
 * The class sets no listeners and compares no fields; buttons and fields are reached through the
 * getters.
 */
package cn.cw.yyh.login;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.cw.yyh.util.DimenUtil;
import cn.cw.yyh.util.ResIds.DrawableRes;

public class ChangePasswordView extends LinearLayout {
	
	/**
	 * Set once by initViews; finishBtn is the title bar's right button, not a separate view.
	 */
	private Button leftBtn;
	private Button finishBtn;//完成按钮
	private EditText oldPwdEt;
	private EditText newPwdEt;
	private EditText renewPwdEt;

	public ChangePasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public ChangePasswordView(Context context) {
		super(context);
		initViews(context);
	}
	
	/**
	 * 初始化视图
	 * @param context
	 */
	private void initViews(Context context) {
		setBackgroundColor(0xffdfdfdf);
		setOrientation(LinearLayout.VERTICAL);
		
		//标题栏
		TitleBarView barView = new TitleBarView(context);
		// RelativeLayout params given to a child of a LinearLayout; addView converts them to
		// LinearLayout params, keeping the full width and the 45dp height.
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DimenUtil.dp2px(context, 45));
		barView.setLayoutParams(titleParams);
		leftBtn = barView.getLeftBtn();
		barView.getTitleTv().setText("修改密码");
		finishBtn = barView.getRightBtn();
		finishBtn.setText("完成");
		addView(barView);
		
		LinearLayout contentLayout = new LinearLayout(context);
		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// MATCH_PARENT fills the space under the bar. With the 40dp bottom margin, CENTER gravity
		// centres the rows in that space minus 40dp: for a free height H the centre falls at (H -
		// 40) / 2, which is 20dp above the true middle.
		contentLayoutParams.bottomMargin = DimenUtil.dp2px(context, 40);
		contentLayout.setLayoutParams(contentLayoutParams);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER);
		
		//旧密码
		LinearLayout oldPwdLayout = new LinearLayout(context);
		LinearLayout.LayoutParams oldPwdLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		oldPwdLayout.setLayoutParams(oldPwdLayoutParams);
		oldPwdLayout.setOrientation(LinearLayout.HORIZONTAL);
		oldPwdLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		ImageView oldPwdIv = new ImageView(context);
		LinearLayout.LayoutParams oldPwdTvParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		oldPwdTvParams.rightMargin = DimenUtil.dp2px(context, 10);
		oldPwdIv.setLayoutParams(oldPwdTvParams);
		oldPwdIv.setImageResource(DrawableRes.login_password_iv);
		oldPwdLayout.addView(oldPwdIv);
		
		oldPwdEt = new EditText(context);
		LinearLayout.LayoutParams oldPwdParams = new LinearLayout.LayoutParams(
				DimenUtil.dp2px(context, 250), LayoutParams.WRAP_CONTENT);
		oldPwdEt.setLayoutParams(oldPwdParams);
		oldPwdEt.setHint("请输入旧密码");
		oldPwdEt.setSingleLine(true);
		// The text class with the password variation masks what is typed; the single
		// MaxLengthFilter built with 20 matches the two fields below.
		oldPwdEt.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		oldPwdEt.setFilters(new InputFilter[]{new MaxLengthFilter(20)});
		oldPwdEt.setBackgroundResource(DrawableRes.edittext_bg_shape);
		oldPwdEt.setTextSize(14);
		oldPwdEt.setTextColor(Color.BLACK);
		oldPwdLayout.addView(oldPwdEt);
		
		contentLayout.addView(oldPwdLayout);
		
		//新密码
		LinearLayout newPwdLayout = new LinearLayout(context);
		LinearLayout.LayoutParams newPwdLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Only the second and third rows get a 20dp top gap, so the three rows centre as one block
		// with even spacing.
		newPwdLayoutParams.topMargin = DimenUtil.dp2px(context, 20);
		newPwdLayout.setLayoutParams(newPwdLayoutParams);
		newPwdLayout.setOrientation(LinearLayout.HORIZONTAL);
		newPwdLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		ImageView newPwdIv = new ImageView(context);
		LinearLayout.LayoutParams newPwdTvParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		newPwdTvParams.rightMargin = DimenUtil.dp2px(context, 10);
		newPwdIv.setLayoutParams(newPwdTvParams);
		newPwdIv.setImageResource(DrawableRes.login_password_iv);
		newPwdLayout.addView(newPwdIv);
		
		newPwdEt = new EditText(context);
		LinearLayout.LayoutParams newPwdParams = new LinearLayout.LayoutParams(
				DimenUtil.dp2px(context, 250), LayoutParams.WRAP_CONTENT);
		newPwdEt.setLayoutParams(newPwdParams);
		newPwdEt.setHint("请输入新密码");
		newPwdEt.setBackgroundResource(DrawableRes.edittext_bg_shape);
		newPwdEt.setSingleLine(true);
		newPwdEt.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPwdEt.setFilters(new InputFilter[]{new MaxLengthFilter(20)});
		newPwdEt.setTextSize(14);
		newPwdEt.setTextColor(Color.BLACK);
		newPwdLayout.addView(newPwdEt);
		
		contentLayout.addView(newPwdLayout);
				
		//重复输入新密码
		LinearLayout renewPwdLayout = new LinearLayout(context);
		LinearLayout.LayoutParams renewPwdLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		renewPwdLayoutParams.topMargin = DimenUtil.dp2px(context, 20);
		renewPwdLayout.setLayoutParams(renewPwdLayoutParams);
		renewPwdLayout.setOrientation(LinearLayout.HORIZONTAL);
		renewPwdLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		ImageView renewPwdIv = new ImageView(context);
		LinearLayout.LayoutParams renewPwdTvParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		renewPwdTvParams.rightMargin = DimenUtil.dp2px(context, 10);
		renewPwdIv.setLayoutParams(renewPwdTvParams);
		// The repeat row uses its own icon; the other two rows share login_password_iv.
		renewPwdIv.setImageResource(DrawableRes.re_register_password_iv);
		renewPwdLayout.addView(renewPwdIv);
		
		renewPwdEt = new EditText(context);
		LinearLayout.LayoutParams renewPwdParams = new LinearLayout.LayoutParams(
				DimenUtil.dp2px(context, 250), LayoutParams.WRAP_CONTENT);
		renewPwdEt.setLayoutParams(renewPwdParams);
		renewPwdEt.setHint("请重复输入新密码");
		renewPwdEt.setBackgroundResource(DrawableRes.edittext_bg_shape);
		renewPwdEt.setSingleLine(true);
		renewPwdEt.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		renewPwdEt.setFilters(new InputFilter[]{new MaxLengthFilter(20)});
		renewPwdEt.setTextSize(14);
		renewPwdEt.setTextColor(Color.BLACK);
		renewPwdLayout.addView(renewPwdEt);
		
		contentLayout.addView(renewPwdLayout);
		
		addView(contentLayout);
		
	}

	//======================getter=========================================
	public Button getLeftBtn() {
		// Left button of the title bar; this class attaches no listener to it.
		return leftBtn;
	}

	/**
	 * The title bar's right button, relabelled in initViews; like the other buttons it has no
	 * listener from this class.
	 */
	public Button getFinishBtn() {
		return finishBtn;
	}

	public EditText getOldPwdEt() {
		return oldPwdEt;
	}

	public EditText getNewPwdEt() {
		return newPwdEt;
	}

	public EditText getRenewPwdEt() {
		return renewPwdEt;
	}
	
}
