/*
 * Builds the About page entirely in code. It stacks three parts vertically on a light grey
 * background. First comes a 45dp title bar whose right button is hidden. Next is a row with the
 * logo on the left and the name and version text beside it. Last is a text block with developer
 * and support details. getBarView hands the title bar to callers so they can reach its buttons and
 * title.
 */
package cn.cw.anzhi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cw.anzhi.util.BitmapUtils;

import com.cw.platform.ui.TitleBarView;
import cn.cw.anzhi.util.Res;

/**
 * 关于页面部分
 *
 */
public class AboutView extends LinearLayout {

	private TitleBarView titleBar;
	
	public AboutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public AboutView(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context) {
		setBackgroundColor(0xffdfdfdf);
		setOrientation(VERTICAL);
		
		titleBar = new TitleBarView(context);
		// dip2px turns density-independent sizes into pixels, so the bar is 45dp tall on every
		// screen density.
		LayoutParams tbLp = new LayoutParams(LayoutParams.MATCH_PARENT, BitmapUtils.dip2px(context, 45));
		titleBar.setLayoutParams(tbLp);
		titleBar.getTitleTv().setText("关于");
		// INVISIBLE hides the button but keeps its space in the bar, unlike GONE.
		titleBar.getRightBtn().setVisibility(View.INVISIBLE);
		addView(titleBar);
		
		LinearLayout headLaout = new LinearLayout(context);
		LayoutParams headLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		headLaout.setOrientation(HORIZONTAL);
		headLaout.setLayoutParams(headLp);
		
		ImageView appIcon = new ImageView(context);
		// The logo box is 120 by 100 dp, and FIT_CENTER scales the image to fit inside it while
		// keeping its aspect ratio.
		LayoutParams iconLp = new LayoutParams(BitmapUtils.dip2px(context, 120), BitmapUtils.dip2px(context, 100));
		iconLp.leftMargin = BitmapUtils.dip2px(context, 35);
		iconLp.rightMargin = BitmapUtils.dip2px(context, 20);
		iconLp.topMargin = BitmapUtils.dip2px(context, 25);
		appIcon.setLayoutParams(iconLp);
		appIcon.setImageResource(Res.DrawableRes.aboutLogo);
		appIcon.setLayoutParams(iconLp);
		appIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		headLaout.addView(appIcon);
		
		TextView nameAndVersion = new TextView(context);
		// MATCH_PARENT inside the horizontal row lets the text take whatever width is left after
		// the logo and its margins.
		LayoutParams nvLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		nvLp.leftMargin = BitmapUtils.dip2px(context, 35);
		nvLp.topMargin = BitmapUtils.dip2px(context, 25);
		nameAndVersion.setLayoutParams(nvLp);
		// A 1.7 line-spacing multiplier spreads the name and version lines apart.
		nameAndVersion.setLineSpacing(0, 1.7f);
		nameAndVersion.setTextColor(0xff676767);
		nameAndVersion.setTextScaleX(1.0f);
		nameAndVersion.setTextSize(15);
		nameAndVersion.setText("示例游戏平台\nV1.1.0版本");
		headLaout.addView(nameAndVersion);
		addView(headLaout);
		
		TextView detail = new TextView(context);
		LayoutParams dtLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dtLp.leftMargin = BitmapUtils.dip2px(context, 35);
		dtLp.topMargin = BitmapUtils.dip2px(context, 10);
		detail.setLayoutParams(dtLp);
		detail.setTextColor(0xff676767);
		detail.setLineSpacing(0, 1.5f);
		detail.setTextScaleX(1.0f);
		detail.setTextSize(15);
		// Each \n starts a new line, so the developer, support QQ and email show on three lines.
		detail.setText("开发商：示例工作室\n客服QQ：100000000\n客服邮箱：cs@support.example");
		addView(detail);
	}

	public TitleBarView getBarView() {
		return titleBar;
	}
	
}
