/*
 * Builds the recommendation page in code. A 45dp title bar, with its left button hidden and its
 * right button labelled 关于, sits above a list that fills the rest of the height. The list gets no
 * adapter here; callers reach it through getRecommendLv and the title bar through getBarView. Only
 * the single-argument constructor calls initView.
 */
package cn.cw.anzhi.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.cw.anzhi.util.BitmapUtils;

import com.cw.platform.ui.TitleBarView;
import cn.cw.anzhi.util.Res;

/**
 * 精品推荐页
 *
 */
public class RecommendView extends LinearLayout {

	private TitleBarView titleBar;
	private ListView recommendLv;
	
	public RecommendView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RecommendView(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context) {
		setBackgroundResource(Res.BackgroundRes.recommendBg);
		setOrientation(VERTICAL);
		/**标题**/
		titleBar = new TitleBarView(context);
		LayoutParams tbLp = new LayoutParams(LayoutParams.MATCH_PARENT, BitmapUtils.dip2px(context, 45));
		titleBar.setLayoutParams(tbLp);
		titleBar.getLeftBtn().setVisibility(View.INVISIBLE);
		titleBar.getRightBtn().setText("关于");
		titleBar.getTitleTv().setText("精品推荐");
		addView(titleBar);
		
		/**列表**/
		recommendLv = new ListView(context);
		LayoutParams lvLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		recommendLv.setLayoutParams(lvLp);
		recommendLv.setBackgroundColor(Color.TRANSPARENT);
		// A zero cache colour hint stops ListView from painting a solid colour behind rows while
		// scrolling, so the page background stays visible.
		recommendLv.setCacheColorHint(0);
		recommendLv.setDivider(context.getResources().getDrawable(Res.DrawableRes.listDivider));
		recommendLv.setDividerHeight(BitmapUtils.dip2px(context, 2));
		// A transparent selector removes the pressed-row highlight.
		recommendLv.setSelector(android.R.color.transparent);
		recommendLv.setScrollbarFadingEnabled(true);//自动渐隐滚动条
		recommendLv.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		// Blocking descendant focus keeps focusable views inside rows from taking focus, so taps
		// on a row reach the list's item click handling.
		recommendLv.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		addView(recommendLv);
		
	}

	public TitleBarView getBarView() {
		return titleBar;
	}

	public ListView getRecommendLv() {
		return recommendLv;
	}

}
