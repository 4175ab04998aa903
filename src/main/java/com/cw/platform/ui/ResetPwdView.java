/*
 * Lays out the reset-password screen as a vertical stack: a 45dp title bar whose left and right
 * buttons serve as back and finish, then a centered block with two icon-and-field rows for the new
 * password and its repeat. The fields are masked, single-line inputs with a length filter. Callers
 * read them and hook up the two buttons through the getters.
 */
package com.cw.platform.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.cw.platform.util.DensityUtil;
import com.cw.platform.util.ResourceIds;

/**
 * 重置密码
 * */
public class ResetPwdView extends LinearLayout {
	
	private Button leftBtn;		//左侧返回按钮
	private Button finishBtn;	//完成按钮
	private EditText newPwdEt;	//新密码
	private EditText renewPwdEt;	//重复新密码
	
	/**
	 * Unlike the other views in this package, both constructors here build the children, so the
	 * view is complete when inflated from XML too.
	 */
	public ResetPwdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ResetPwdView(Context context) {
		super(context);
		initView(context);
	}
	
	/**
	 * 绘制视图
	 * */
	private void initView(Context context) {
		//设置背景色
		setBackgroundColor(0xffdfdfdf);
		setOrientation(LinearLayout.VERTICAL);
		
		//标题栏
		TitleBarView barView = new TitleBarView(context);
		// These RelativeLayout params are converted to LinearLayout params when the bar is added,
		// which keeps the MATCH_PARENT width and the 45dp height.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 45));
		barView.setLayoutParams(params);
		// leftBtn and finishBtn are the title bar's own buttons rather than new views, so
		// listeners set on them act on the bar.
		leftBtn = barView.getLeftBtn();
		barView.getTitleTv().setText("重置密码");
		finishBtn = barView.getRightBtn();
		finishBtn.setText("完成");
		addView(barView);
		
		//内容
		LinearLayout contentLayout = new LinearLayout(context);
		LinearLayout.LayoutParams contentLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The content block fills the height left below the bar. The 40dp bottom margin trims that
		// area from the bottom, so the centered rows sit 20dp above the true middle of the space
		// under the bar.
		contentLayoutParams.bottomMargin = DensityUtil.dip2px(context, 40);
		contentLayout.setLayoutParams(contentLayoutParams);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER);
		
		//新密码
		LinearLayout newPwdLayout = new LinearLayout(context);
		LinearLayout.LayoutParams newPwdLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		newPwdLayout.setLayoutParams(newPwdLayoutParams);
		newPwdLayout.setOrientation(LinearLayout.HORIZONTAL);
		newPwdLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		ImageView newPwdIv = new ImageView(context);
		LinearLayout.LayoutParams newPwdTvParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Each row is an icon, a 10dp gap and a 250dp field, centered as a whole by the content
		// block's gravity.
		newPwdTvParams.rightMargin = DensityUtil.dip2px(context, 10);
		newPwdIv.setLayoutParams(newPwdTvParams);
		newPwdIv.setImageResource(ResourceIds.DrawableIds.newPwdIcon);
		newPwdLayout.addView(newPwdIv);
		
		newPwdEt = new EditText(context);
		LinearLayout.LayoutParams newPwdParams = new LayoutParams(
				DensityUtil.dip2px(context, 250), LayoutParams.WRAP_CONTENT);
		newPwdEt.setLayoutParams(newPwdParams);
		newPwdEt.setHint("密码为6-20个字符");
		newPwdEt.setBackgroundResource(ResourceIds.DrawableIds.editTextBg);
		newPwdEt.setSingleLine(true);
		// The text class with the password variation masks the input while keeping a text
		// keyboard; the filter array that follows replaces any existing filters.
		newPwdEt.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
		newPwdEt.setFilters(new InputFilter[] {new LengthFilter(20)});	
		newPwdEt.setTextSize(14);
		newPwdEt.setTextColor(Color.BLACK);
		newPwdLayout.addView(newPwdEt);
		contentLayout.addView(newPwdLayout);
		
		//重复输入密码
		LinearLayout renewPwdLayout = new LinearLayout(context);
		LinearLayout.LayoutParams renewPwdLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// This 40dp top margin is the gap between the two password rows.
		renewPwdLayoutParams.topMargin = DensityUtil.dip2px(context, 40);
		renewPwdLayout.setLayoutParams(renewPwdLayoutParams);
		renewPwdLayout.setOrientation(LinearLayout.HORIZONTAL);
		renewPwdLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		ImageView renewPwdIv = new ImageView(context);
		LinearLayout.LayoutParams renewPwdTvParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		renewPwdTvParams.rightMargin = DensityUtil.dip2px(context, 10);
		renewPwdIv.setLayoutParams(renewPwdTvParams);
		renewPwdIv.setImageResource(ResourceIds.DrawableIds.renewPwdIcon);
		renewPwdLayout.addView(renewPwdIv);
		
		renewPwdEt = new EditText(context);
		LinearLayout.LayoutParams renewPwdParams = new LayoutParams(
				DensityUtil.dip2px(context, 250), LayoutParams.WRAP_CONTENT);
		renewPwdEt.setLayoutParams(renewPwdParams);
		renewPwdEt.setHint("重复输入新密码");
		renewPwdEt.setBackgroundResource(ResourceIds.DrawableIds.editTextBg);
		renewPwdEt.setSingleLine(true);
		renewPwdEt.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
		renewPwdEt.setFilters(new InputFilter[] {new LengthFilter(20)});
		renewPwdEt.setTextSize(14);
		renewPwdEt.setTextColor(Color.BLACK);
		renewPwdLayout.addView(renewPwdEt);
		contentLayout.addView(renewPwdLayout);
		
		addView(contentLayout);
	}

	/**
	 * The getters expose the bar buttons and both fields so callers can attach listeners and read
	 * the two entries.
	 */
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
