/*
 * Stacks a 45dp title bar over a list on the recommendBg background. The bar's left button is
 * hidden, its right button reads "关于" and its title reads "精品推荐". Only the Context constructor
 * builds these children; callers fill the list and handle bar taps through the getters.
 */
package com.cw.platform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import com.cw.platform.util.DensityUtil;
import com.cw.platform.util.ResourceIds;

public class RecommendView extends LinearLayout{
	private TitleBarView barView;
	private ListView recommendLv;
	
	public RecommendView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecommendView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		setBackgroundResource(ResourceIds.BackgroundRes.recommendBg);
		setOrientation(LinearLayout.VERTICAL);
		
		barView = new TitleBarView(context);
		LayoutParams titleParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 45));
		barView.setLayoutParams(titleParams);
		// INVISIBLE rather than GONE, so the hidden button keeps its space and the bar's layout
		// does not shift.
		barView.getLeftBtn().setVisibility(View.INVISIBLE);
		barView.getRightBtn().setText("关于");
		barView.getTitleTv().setText("精品推荐");
		addView(barView);
		
		recommendLv = new ListView(context);
		LayoutParams lvParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		recommendLv.setLayoutParams(lvParams);
		recommendLv.setBackgroundColor(0);
		// A zero cache color hint together with the transparent background lets the page
		// background show through while the list scrolls.
		recommendLv.setCacheColorHint(0);
		recommendLv.setDivider(context.getResources().getDrawable(ResourceIds.DrawableIds.listDivider));
		recommendLv.setDividerHeight(DensityUtil.dip2px(context, 2));
		recommendLv.setSelector(android.R.color.transparent);
		recommendLv.setScrollbarFadingEnabled(true);
		recommendLv.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		// Stops focusable views inside rows from taking focus, so taps on a row still reach the
		// list's item click handling.
		recommendLv.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		addView(recommendLv);
	}

	public TitleBarView getBarView() {
		return barView;
	}

	public ListView getRecommendLv() {
		return recommendLv;
	}
}
