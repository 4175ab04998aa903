/*
 * Builds a title bar entirely in code: a container stretched over the view with a nine-patch
 * background image, a back button on the left, a title centred in the bar, and a right button with
 * no label. Callers reach the three children through the getters to set text, visibility or click
 * handlers. The children exist only when the Context-only constructor has run init.
 */
package cn.cw.unionsdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cw.unionsdk.util.DensityUtils;
import cn.cw.unionsdk.util.DrawableUtil;

/**
 * 标题栏
 * 
 *
 */
public class TitleBarView extends RelativeLayout {

	private Button rightBtn;

	private Button leftBtn;

	private TextView titleTv;

	public Button getLeftBtn() {
		return leftBtn;
	}

	public Button getRightBtn() {
		return rightBtn;
	}

	public TextView getTitleTv() {
		return titleTv;
	}

	/**
	 * Built from attributes alone. init is not called here, so every getter returns null for a
	 * view made this way.
	 */
	public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TitleBarView(Context context) {
		super(context);
		init(context);
	}

	@SuppressWarnings("deprecation")
	private void init(Context context) {
		RelativeLayout bgLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams bgLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		bgLayout.setLayoutParams(bgLayoutParams);
		bgLayout.setBackgroundDrawable(DrawableUtil.loadDrawable(context,"unionsdk/cw_title_bg.9.png"));
		// Left button is 35dp high, 10dp from the left edge and vertically centred. It has no
		// horizontal rule, so RelativeLayout places it at the parent's left. The 70dp minimum
		// width keeps short labels such as the default back text from shrinking it.
		leftBtn = new Button(context);
		RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				DensityUtils.dip2px(context, 35));
		leftParams.leftMargin = DensityUtils.dip2px(context, 10);
		leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
		leftBtn.setLayoutParams(leftParams);
		leftBtn.setShadowLayer(1, 0, 1, 0xff76e2f6);
		leftBtn.setText("返回");
		leftBtn.setTextColor(0xff013c6b);
		leftBtn.setMinWidth(DensityUtils.dip2px(context, 70));
		bgLayout.addView(leftBtn);

		titleTv = new TextView(context);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Centred in the whole bar rather than between the buttons, so a long title can run
		// underneath them.
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleTv.setLayoutParams(titleParams);
		titleTv.setTextSize(18);
		titleTv.setTextColor(0xff013c6b);
		titleTv.setShadowLayer(1, 0, 1, 0xff76e2f6);
		bgLayout.addView(titleTv);

		// The right button gets no text here; callers set its label. ALIGN_PARENT_RIGHT with the
		// 10dp right margin mirrors the left button.
		rightBtn = new Button(context);
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				DensityUtils.dip2px(context, 35));
		rightParams.rightMargin = DensityUtils.dip2px(context, 10);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rightBtn.setLayoutParams(rightParams);
		rightBtn.setMinWidth(DensityUtils.dip2px(context, 70));
		rightBtn.setShadowLayer(1, 0, 1, 0xff76e2f6);
		rightBtn.setTextColor(0xff013c6b);
		bgLayout.addView(rightBtn);

		this.addView(bgLayout);
	}
}
