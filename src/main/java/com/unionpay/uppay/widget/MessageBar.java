/*
 * Builds a title bar: a themed background, an image on the left and a white text label on the
 * right. The three-argument constructor shows a logo from the theme's image set. The two-argument
 * constructor shows a back icon whose clicks go to BarClickListener. Both constructors end with
 * showText, which rebuilds the label only when the text changes.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unionpay.uppay.model.LayoutConstants;
import com.unionpay.uppay.model.ResourceSet;
import com.unionpay.uppay.util.DimenUtil;
import com.unionpay.uppay.util.DrawableUtil;
import com.unionpay.uppay.util.ResourceIds;
import com.unionpay.uppay.util.ThemeManager;

/**
 * messageBar的实现 
 */ 
public final class MessageBar extends RelativeLayout{

	/**
	 * The text currently shown; showText compares against it to skip rebuilding the label for the
	 * same text.
	 */
	private String currentText = null;
	private TextView textView = null;
	private Context context = null;
	/**
	 * This private field is never reassigned, so it stays 0 and the two-argument constructor
	 * always loads the back icon.
	 */
	private int variant = 0;

	public MessageBar(Context cxt, String text, byte barTemplate){
		super(cxt);
		this.context = cxt;
		ResourceSet rs = ThemeManager.getResourceSet(context);
		setBackgroundDrawable(rs.images.get(1026));
		// 左侧logo
		ImageView view = new ImageView(context);
		view.setBackgroundDrawable(rs.images.get(1027));
		// The logo is LOGO_WIDTH wide and BUTTON_SIZE tall. It is pinned to the left edge and
		// centred vertically (-1 is RelativeLayout.TRUE), with MARGIN as its left gap.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutConstants.LOGO_WIDTH, LayoutConstants.BUTTON_SIZE);
		params.addRule(ALIGN_PARENT_LEFT, -1);
		params.addRule(CENTER_VERTICAL, -1);
		params.leftMargin = LayoutConstants.MARGIN;
		addView(view,params);
		showText(text);
	}

	/**
	 * 构造新的MesageBar
	 * @param cxt 上下文
	 * @param text 欲显示的文字
	 */
	public MessageBar (Context cxt, String text) {
		super(cxt);
		this.context = cxt;

		setBackgroundDrawable(ThemeManager.getResourceSet(context).images.get(1026));
		Drawable image = null;
		// 返回按钮
		if(variant == 0){
			image = DrawableUtil.load(context, DrawableUtil.BACK_ICON);
			Log.d("uppay", "******Width:"
					+ image.getIntrinsicWidth() + ",heighth:"
					+ image.getIntrinsicHeight());
		}
		ImageView view = new ImageView(context);
		// The click listener is given this bar.
		view.setOnClickListener(new BarClickListener(this)); 
		if(image != null){
			view.setBackgroundDrawable(image);
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutConstants.BUTTON_SIZE, LayoutConstants.BUTTON_SIZE);
		params.addRule(ALIGN_PARENT_LEFT, -1);
		params.addRule(CENTER_VERTICAL, -1);
		// The left gap is BACK_MARGIN converted by DimenUtil.toPx, not the fixed MARGIN that the
		// logo uses.
		params.leftMargin = DimenUtil.toPx(ResourceIds.BACK_MARGIN)
				;
		addView(view,params);
		showText(text);
	}

	/**
	 * 切换messagebar上欲显示的文字，支持自动刷新
	 * @param text 欲显示的文字
	 */
	public final void showText(String text){
		// 如果text和目前的一样，不做任何处理
		if(currentText != null && currentText.equals(text)){
			return;
		}
		this.currentText = text;
		// 移除旧的textview，新生一个textview
		TextView textView = (TextView) findViewById(1000)
				;
		if(textView != null){
			Log.e("uppay", "remove view from ");
			removeViewInLayout(textView);
		}
		this.textView = new TextView(context);
		this.textView.setTextSize(DimenUtil.toTextSize(ResourceIds.TITLE_TEXT_SIZE));
		// -1 is 0xFFFFFFFF, which is opaque white.
		this.textView.setTextColor(-1);
		this.textView.setId(1000);
		this.textView.setText(currentText);
		// The label's width is the measured text width plus 2, truncated to int: 98.6 becomes
		// (int) 100.6 = 100. A height of -2 is WRAP_CONTENT.
		float textWidth = this.textView.getPaint().measureText(text);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(textWidth + 2), -2);
		// The label is pinned to the right edge and centred vertically, with MARGIN on its right,
		// opposite the left image.
		params.addRule(ALIGN_PARENT_RIGHT, -1);
		params.addRule(CENTER_VERTICAL, -1);
		params.rightMargin = LayoutConstants.MARGIN;
		addView(this.textView,params);
	}
}
