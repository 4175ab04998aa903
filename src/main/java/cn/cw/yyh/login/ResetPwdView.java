/*
 * Builds a password-reset form in a vertical LinearLayout: a 45dp title bar whose two buttons are
 * exposed directly, then a content area holding two icon-and-field rows for the new password and
 * its repeat. Both constructors build the layout, so the view is complete whether it is made in
 * code or from XML with attributes. The title bar itself is not kept in a field; callers reach its
 * left and right buttons through getLeftBtn and getFinishBtn and read the two fields through their
 * getters.
 */
package cn.cw.yyh.login;

import android.content.Context;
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

public class ResetPwdView extends LinearLayout {
	/**
	 * Both buttons are the title bar's own views, taken from the bar after it is created rather
	 * than built as separate buttons.
	 */
	private Button leftBtn;
	private Button finishBtn;
	private EditText newPwdEt, renewPwdEt;
	
	public ResetPwdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		buildLayout(context);
	}

	public ResetPwdView(Context context) {
		super(context);
		buildLayout(context);
	}
	
	private void buildLayout(Context context){
		setBackgroundColor(0xffdfdfdf);
		setOrientation(LinearLayout.VERTICAL);
		
		TitleBarView barView = new TitleBarView(context);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dp2px(context, 45));
		barView.setLayoutParams(titleParams);
		leftBtn = barView.getLeftBtn();
		barView.getTitleTv().setText("重置密码");
		// The bar's right button is relabelled and kept as finishBtn, while the left button keeps
		// whatever text TitleBarView gives it.
		finishBtn = barView.getRightBtn();
		finishBtn.setText("完成");
		addView(barView);
		
		LinearLayout contentLayout = new LinearLayout(context);
		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The content area fills the rest of the height minus a 40dp bottom margin, and
		// Gravity.CENTER centres the rows in what is left, so the pair sits 20dp above the true
		// middle of the space below the bar.
		contentLayoutParams.bottomMargin = DimenUtil.dp2px(context, 40);
		contentLayout.setLayoutParams(contentLayoutParams);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER);
		
		LinearLayout newPwdLayout = new LinearLayout(context);
		LinearLayout.LayoutParams newPwdLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		newPwdLayout.setLayoutParams(newPwdLayoutParams);
		newPwdLayout.setOrientation(LinearLayout.HORIZONTAL);
		newPwdLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		ImageView newPwdIv = new ImageView(context);
		LinearLayout.LayoutParams newPwdTvParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		newPwdTvParams.rightMargin = DimenUtil.dp2px(context, 10);
		newPwdIv.setLayoutParams(newPwdTvParams);
		newPwdIv.setImageResource(DrawableRes.new_pwd_icon);
		newPwdLayout.addView(newPwdIv);
		
		newPwdEt = new EditText(context);
		// Each row is a wrap-sized icon, a 10dp gap and a 250dp field; the second row sits 40dp
		// below the first.
		LayoutParams newPwdParams = new LinearLayout.LayoutParams(DimenUtil.dp2px(context, 250), LayoutParams.WRAP_CONTENT);
		newPwdEt.setLayoutParams(newPwdParams);
		// The upper bound of 20 in the hint matches the MaxLengthFilter argument below.
		newPwdEt.setHint("密码为6-20个字符");
		newPwdEt.setBackgroundResource(DrawableRes.edit_bg);
		newPwdEt.setSingleLine(true);
		// The text class plus the password variation masks input; the repeat field uses the same
		// setting.
		newPwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
		        |InputType.TYPE_CLASS_TEXT);
		newPwdEt.setFilters(new InputFilter[]{new MaxLengthFilter(20)});
		newPwdEt.setTextSize(14);
		newPwdEt.setTextColor(0xff000000);
		newPwdLayout.addView(newPwdEt);
		
		contentLayout.addView(newPwdLayout);
		
		LinearLayout renewPwdLayout = new LinearLayout(context);
		LinearLayout.LayoutParams renewPwdLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		renewPwdLayoutParams.topMargin = DimenUtil.dp2px(context, 40);
		renewPwdLayout.setLayoutParams(renewPwdLayoutParams);
		renewPwdLayout.setOrientation(LinearLayout.HORIZONTAL);
		renewPwdLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		ImageView renewPwdIv = new ImageView(context);
		LinearLayout.LayoutParams renewPwdTvParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		renewPwdTvParams.rightMargin = DimenUtil.dp2px(context, 10);
		renewPwdIv.setLayoutParams(renewPwdTvParams);
		renewPwdIv.setImageResource(DrawableRes.renew_pwd_icon);
		renewPwdLayout.addView(renewPwdIv);
		
		renewPwdEt = new EditText(context);
		LayoutParams renewPwdParams = new LinearLayout.LayoutParams(DimenUtil.dp2px(context, 250), LayoutParams.WRAP_CONTENT);
		renewPwdEt.setLayoutParams(renewPwdParams);
		renewPwdEt.setHint("重复输入新密码");
		renewPwdEt.setBackgroundResource(DrawableRes.edit_bg);
		renewPwdEt.setSingleLine(true);
		renewPwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
		        |InputType.TYPE_CLASS_TEXT);
		renewPwdEt.setFilters(new InputFilter[]{new MaxLengthFilter(20)});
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

	/**
	 * The getters return the live EditTexts, so callers read the entered text from them.
	 */
	public EditText getNewPwdEt() {
		return newPwdEt;
	}

	public EditText getRenewPwdEt() {
		return renewPwdEt;
	}

}
