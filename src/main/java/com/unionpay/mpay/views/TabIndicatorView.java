/*
 * Draws one tab heading: a bold centred title above a thin bar along the bottom edge, whose
 * thickness and colour show whether the tab is selected. Its width is the screen width divided by
 * the owner's tabCount, so the owner has to count its tabs before creating indicators.
 */
package com.unionpay.mpay.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unionpay.mpay.global.LayoutDimens;

final class TabIndicatorView extends RelativeLayout{
	
	private TextView titleView = null;
	private ImageView indicatorView = null;
	/**
	 * The inactive bar uses this height and the active bar uses twice it.
	 */
	private int indicatorHeight = LayoutDimens.dividerHeight / 2;
	final BankTabView owner;
	
	public TabIndicatorView(BankTabView owner,
			Context context, String title) {
		super(context);
		
		this.owner = owner;
		
		/** tabs share the screen width equally */
		int width = LayoutDimens.screenWidth / owner.tabCount;
		// tabCount is at least 1 here because indicators are only made for non-empty lists, which
		// updateTabCount also counts; e.g. a width of 720 with 3 tabs gives 240 each.
		LayoutParams lp = new LayoutParams(width,
				LayoutDimens.tabHeight);
		
		this.setLayoutParams(lp);
		setBackgroundDrawable(owner.resources.getDrawable(2013));
		
		titleView = new TextView(owner.context);
		titleView.setText(title);
		titleView.setTextSize(22);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(0xff333333);
		titleView.setTypeface(null, Typeface.BOLD);
		
		// The title stops short of the bottom by one divider height, which leaves room for the
		// bar.
		int titleHeight = LayoutDimens.tabHeight -
				LayoutDimens.dividerHeight;
		
		LayoutParams titleLP = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				titleHeight);
		
		titleLP.addRule(RelativeLayout.ALIGN_PARENT_TOP, TRUE);
		addView(titleView, titleLP);
		
		setIndicatorActive(false);
		
	}
	
	/**
	 * Replaces the bar instead of restyling it: the old ImageView is removed and a new one is
	 * added at the bottom, so repeated calls still leave exactly one bar.
	 */
	public final void setIndicatorActive(boolean active){
		
		if(indicatorView != null){
			removeView(indicatorView);
			indicatorView = null;
		}
		
		indicatorView = new ImageView(owner.context);
		
		/** the active indicator is drawn twice as thick */
		int height = active?
						indicatorHeight * 2 : indicatorHeight;
		
		ColorDrawable bkDrawable = active?
				new ColorDrawable(0xFF33B7E5) :
					new ColorDrawable(0xFFe0e0e0);
			
		indicatorView.setBackgroundDrawable(bkDrawable);
		
		LayoutParams indicatorLP = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                height);

		indicatorLP.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        indicatorLP.bottomMargin = 0;
		addView(indicatorView, indicatorLP);
	}
	
}
