/*
 * Lays out a password-reset screen in code as a vertical stack. On top is a title bar whose right
 * button becomes the finish action; below it is a centred block of two icon-and-field rows for the
 * new password and its repeat. Nothing here reads or compares the two fields. Callers take the
 * back and finish buttons and both fields from the getters and handle them there.
 */
package cn.cw.yyh.login;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import cn.cw.yyh.util.DimenUtil;
import cn.cw.yyh.util.ResIds;

/**
 * (重置密码)
 * 
 * @Title: ResetPasswordView2.java
 */
public class ResetPasswordView2 extends LinearLayout {

	private Button leftBtn;
	private Button finishBtn;
	private EditText newPwdEt;
	private EditText renewPwdEt;

	/**
	 * Both constructors run initView, so the views are built whether the view is created from code
	 * or with XML attributes.
	 */
	public ResetPasswordView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ResetPasswordView2(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		setBackgroundColor(0xffdfdfdf);
		setOrientation(LinearLayout.VERTICAL);
		// 标题栏
		TitleBarView barView = new TitleBarView(context);
		// These params are RelativeLayout's type while the parent is a LinearLayout. addView
		// converts them, keeping the MATCH_PARENT width and the 45dp height.
		RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(context, 45));
		barView.setLayoutParams(barParams);
		// The bar's own buttons are reused rather than replaced. The left one keeps the bar's
		// default back label, and the right one becomes the finish button.
		leftBtn = barView.getLeftBtn();
		barView.getTitleTv().setText("重置密码");
		finishBtn = barView.getRightBtn();
		finishBtn.setText("完成");
		addView(barView);
		// 内容部分
		LinearLayout contentLayout = new LinearLayout(context);
		// The content fills the space under the bar minus a 40dp bottom margin. Its CENTER gravity
		// therefore places the two rows 20dp above the true middle of that space.
		LinearLayout.LayoutParams clayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		clayoutParams.bottomMargin = DimenUtil.dpToPx(context, 40);
		contentLayout.setLayoutParams(clayoutParams);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER);
		// 新密码
		LinearLayout newPwdLayout = new LinearLayout(context);
		LinearLayout.LayoutParams newPwdLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		newPwdLayout.setLayoutParams(newPwdLayoutParams);
		newPwdLayout.setOrientation(LinearLayout.HORIZONTAL);
		newPwdLayout.setGravity(Gravity.CENTER_VERTICAL);
		// 新密码图标
		ImageView newPwdIv = new ImageView(context);
		LinearLayout.LayoutParams newPwdTvParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		newPwdTvParams.rightMargin = DimenUtil.dpToPx(context, 10);
		newPwdIv.setLayoutParams(newPwdTvParams);
		newPwdIv.setImageResource(ResIds.DrawableRes.newPwdIcon);
		newPwdLayout.addView(newPwdIv);
		// 新密码EditText
		newPwdEt = new EditText(context);
		LinearLayout.LayoutParams newPwdParams = new LinearLayout.LayoutParams(
				DimenUtil.dpToPx(context, 250), LinearLayout.LayoutParams.WRAP_CONTENT);
		newPwdEt.setLayoutParams(newPwdParams);
		// The hint names 6 to 20 characters, but this view sets no minimum. The only restriction
		// attached is MaxLengthFilter(20).
		newPwdEt.setHint("密码为6-20个字符");
		newPwdEt.setBackgroundResource(ResIds.DrawableRes.editTextBg);
		newPwdEt.setSingleLine(true);
		// 128 | 1 is the text class with the password variation, so input in both fields is
		// masked.
		newPwdEt.setInputType(128 | 1);
		newPwdEt.setFilters(new InputFilter[] { new MaxLengthFilter(20) });
		newPwdEt.setTextSize(14);
		newPwdEt.setTextColor(0xff000000);
		newPwdLayout.addView(newPwdEt);
		contentLayout.addView(newPwdLayout);
		// 确认密码
		LinearLayout renewPwdLayout = new LinearLayout(context);
		LinearLayout.LayoutParams renewPwdLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// This top margin is the only gap between the two rows. The first row has no margin, so
		// the pair stays centred as one block.
		renewPwdLayoutParams.topMargin = DimenUtil.dpToPx(context, 40);
		renewPwdLayout.setLayoutParams(renewPwdLayoutParams);
		renewPwdLayout.setOrientation(LinearLayout.HORIZONTAL);
		renewPwdLayout.setGravity(Gravity.CENTER_VERTICAL);
		// 确认密码图标
		ImageView renewPwdIv = new ImageView(context);
		LinearLayout.LayoutParams renewPwdTvParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		renewPwdTvParams.rightMargin = DimenUtil.dpToPx(context, 10);
		renewPwdIv.setLayoutParams(renewPwdTvParams);
		renewPwdIv.setImageResource(ResIds.DrawableRes.renewPwdIcon);
		renewPwdLayout.addView(renewPwdIv);
		// 密码EditText
		renewPwdEt = new EditText(context);
		LinearLayout.LayoutParams renewPwdParams = new LinearLayout.LayoutParams(
				DimenUtil.dpToPx(context, 250),LinearLayout.LayoutParams.WRAP_CONTENT);
		renewPwdEt.setLayoutParams(renewPwdParams);
		renewPwdEt.setHint("重复输入新密码");
		renewPwdEt.setBackgroundResource(ResIds.DrawableRes.editTextBg);
		renewPwdEt.setSingleLine(true);
		renewPwdEt.setInputType(128 | 1);
		renewPwdEt.setFilters(new InputFilter[] { new MaxLengthFilter(20) });
		renewPwdEt.setTextSize(14);
		renewPwdEt.setTextColor(0xff000000);
		renewPwdLayout.addView(renewPwdEt);
		contentLayout.addView(renewPwdLayout);

		addView(contentLayout);
	}

	public Button getLeftBtn() {
		return leftBtn;
	}

	public Button getFinishBtn() {
		return finishBtn;
	}

	public EditText getNewPwdEt() {
		return newPwdEt;
	}

	public EditText getRenewPwdEt() {
		return renewPwdEt;
	}

}
