/*
 * Stacks a 45dp title bar over a ListView that fills the remaining height, on a resource
 * background. Only the Context constructor builds the children; with the AttributeSet constructor
 * both getters return null. Callers supply the list adapter and the bar's button handling through
 * the getters.
 */
package cn.cw.yyh.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import cn.cw.yyh.util.DimenUtil;
import cn.cw.yyh.util.ResIds.BackgroundRes;
import cn.cw.yyh.util.ResIds.DrawableRes;

public class RecommendView extends LinearLayout {
	private TitleBarView barView;
	private ListView recommendLv;
	
	public RecommendView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecommendView(Context context) {
		super(context);
		buildLayout(context);
	}
	
	private void buildLayout(Context context){
		setBackgroundResource(BackgroundRes.recommend_bg);
		setOrientation(LinearLayout.VERTICAL);
		
		barView = new TitleBarView(context);
		LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dp2px(context, 45));
		barView.setLayoutParams(titleParams);
		// INVISIBLE rather than GONE keeps the left button's space in the bar.
		barView.getLeftBtn().setVisibility(View.INVISIBLE);
		barView.getRightBtn().setText("关于");
		barView.getTitleTv().setText("精品推荐");
		addView(barView);
		
		recommendLv = new ListView(context);
		LayoutParams lvParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		recommendLv.setLayoutParams(lvParams);
		recommendLv.setBackgroundColor(0);
		// A transparent background and cache colour hint let recommend_bg show through the list,
		// including while it scrolls.
		recommendLv.setCacheColorHint(0);
		recommendLv.setDivider(context.getResources().getDrawable(DrawableRes.list_divider));
		recommendLv.setDividerHeight(DimenUtil.dp2px(context, 2));
		recommendLv.setSelector(android.R.color.transparent);
		recommendLv.setScrollbarFadingEnabled(true);
		recommendLv.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		// Blocking descendant focus keeps focusable views inside rows from taking touches that
		// should reach the list's own item click handling.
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
