/*
 * Wraps a single TextView in a horizontal LinearLayout to form one text row: full width, 10dp side
 * and 6dp top and bottom padding, 14sp grey text. Both constructors build it, and this class sets
 * no text, so callers fill it through getContentTv.
 */
package cn.cw.yyh.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cw.yyh.util.DimenUtil;

public class TextRowView extends LinearLayout {
	
	private TextView contentTv;

	public TextRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public TextRowView(Context context) {
		super(context);
		initViews(context);
	}
	
	/**
	 * 初始化行
	 * @param context
	 */
	private void initViews(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		
		contentTv = new TextView(context);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentTv.setLayoutParams(layoutParams);
		contentTv.setPadding(DimenUtil.dp2px(context, 10), DimenUtil.dp2px(context, 6), 
				DimenUtil.dp2px(context, 10), DimenUtil.dp2px(context, 6));
		contentTv.setTextSize(14);
		contentTv.setTextColor(0xff676767);
		
		addView(contentTv);
	}

	//=================getter==============
	public TextView getContentTv() {
		// Returns the same TextView on each call, created once in initViews.
		return contentTv;
	}
	
}
