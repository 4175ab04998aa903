/*
 * Draws a title bar with a back button on the left, a centred title and an unlabelled right
 * button. All three sit inside an inner layer that fills the outer background. Screens fetch the
 * three views through the getters to set their text, visibility and listeners.
 */
package cn.cw.yyh.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.cw.yyh.util.DimenUtil;
import cn.cw.yyh.util.ResIds;

public class TitleBarView extends RelativeLayout {

	private Button leftBtn;
	private Button rightBtn;
	private TextView titleTv;

	public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This constructor creates the children through initView, and both screens here build their
	 * bars with it.
	 */
	public TitleBarView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		setBackgroundResource(ResIds.DrawableRes.titleBarBg);
		// The inner layer is a separate full-size child so that a second background can be drawn
		// over the outer one.
		RelativeLayout bgLayout = new RelativeLayout(context);
		LayoutParams bgLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		bgLayout.setLayoutParams(bgLayoutParams);
		bgLayout.setBackgroundResource(ResIds.DrawableRes.titleBarInnerBg);

		leftBtn = new Button(context);
		// The buttons are 35dp tall and vertically centred. Inside the 45dp bars both screens use,
		// that leaves 5dp above and below each button.
		LayoutParams leftParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(context, 35));
		leftParams.leftMargin = DimenUtil.dpToPx(context, 10);
		// One-argument addRule sets the rule to RelativeLayout.TRUE, the same as passing it as the
		// right button does.
		leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
		leftBtn.setLayoutParams(leftParams);
		leftBtn.setBackgroundResource(ResIds.DrawableRes.titleBtnBg);
		leftBtn.setShadowLayer(1, 0, 1, 0xff76e2f6);
		leftBtn.setText("返回");
		leftBtn.setTextColor(0xff013c6b);
		bgLayout.addView(leftBtn);

		titleTv = new TextView(context);
		LayoutParams titleParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleTv.setLayoutParams(titleParams);
		titleTv.setTextSize(18);
		titleTv.setTextColor(0xff013c6b);
		titleTv.setShadowLayer(1, 0, 1, 0xff76e2f6);
		bgLayout.addView(titleTv);

		rightBtn = new Button(context);
		LayoutParams rightParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(context, 35));
		rightParams.rightMargin = DimenUtil.dpToPx(context, 10);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rightBtn.setLayoutParams(rightParams);
		// The right button gets no text here, so this 50dp minimum width keeps it at a set size
		// until a screen gives it a label.
		rightBtn.setMinWidth(DimenUtil.dpToPx(context, 50));
		rightBtn.setBackgroundResource(ResIds.DrawableRes.titleBtnBg);
		rightBtn.setShadowLayer(1, 0, 1, 0xff76e2f6);
		rightBtn.setTextColor(0xff013c6b);
		bgLayout.addView(rightBtn);
		
		addView(bgLayout);
	}

	public Button getLeftBtn() {
		return leftBtn;
	}

	public Button getRightBtn() {
		return rightBtn;
	}

	public TextView getTitleTv() {
		return titleTv;
	}

}
