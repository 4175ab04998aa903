/*
 * Builds one tab cell as a vertical stack. At the top is a 60 by 40dp icon area holding a centred
 * 40dp icon, with a 25dp badge laid over its top-right corner. Below it sits a 60dp-wide name
 * label. The badge image and its number start hidden, and callers set the icon, name, badge text
 * and visibility through the getters.
 */
package cn.cw.yyh.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.cw.yyh.util.DimenUtil;
import cn.cw.yyh.util.ResIds;

public class TabItemView extends LinearLayout {
	private RelativeLayout iconLayout;
	private ImageView iconIv;
	private RelativeLayout countLayout;
	private ImageView countIv;
	private TextView countTv;
	private TextView tabNameTv;

	public TabItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TabItemView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		// 图标布局
		iconLayout = new RelativeLayout(context);
		LayoutParams iconLayoutParams = new LayoutParams(
				DimenUtil.dpToPx(context, 60), DimenUtil.dpToPx(context, 40));
		// The icon area and the name label share this 17dp left margin and the 60dp width, so the
		// name sits centred under the icon.
		iconLayoutParams.leftMargin = DimenUtil.dpToPx(context, 17);
		iconLayout.setLayoutParams(iconLayoutParams);
		// 图标
		iconIv = new ImageView(context);
		RelativeLayout.LayoutParams iconIvParams = new RelativeLayout.LayoutParams(
				DimenUtil.dpToPx(context, 40), DimenUtil.dpToPx(context, 40));
		iconIvParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		iconIv.setLayoutParams(iconIvParams);
		iconLayout.addView(iconIv);
		// 角标布局
		countLayout = new RelativeLayout(context);
		// The badge box is pinned to the icon area's right edge, 3dp down, and is added after the
		// icon so it draws over it. Across the 60dp area the icon spans 10dp to 50dp and the badge
		// spans 35dp to 60dp, so the badge covers the icon's right 15dp.
		RelativeLayout.LayoutParams countLayoutParams = new RelativeLayout.LayoutParams(
				DimenUtil.dpToPx(context, 25), DimenUtil.dpToPx(context, 25));
		countLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		countLayoutParams.topMargin = DimenUtil.dpToPx(context, 3);
		countLayout.setLayoutParams(countLayoutParams);
		// 角标
		countIv = new ImageView(context);
		RelativeLayout.LayoutParams countIvParams = new RelativeLayout.LayoutParams(
				DimenUtil.dpToPx(context, 25), DimenUtil.dpToPx(context, 25));
		countIv.setLayoutParams(countIvParams);
		countIv.setImageResource(ResIds.DrawableRes.countBg);
		// The badge image and its number both start GONE. A caller showing a count has to make
		// both visible, since the number is centred over the image in the same box.
		countIv.setVisibility(GONE);
		countLayout.addView(countIv);
		// 角标数值
		countTv = new TextView(context);
		RelativeLayout.LayoutParams countTvParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		countTvParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		countTvParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		countTv.setLayoutParams(countTvParams);
		countTv.setTextColor(0xffffffff);
		countTv.setVisibility(GONE);
		countLayout.addView(countTv);

		iconLayout.addView(countLayout);
		addView(iconLayout);
		// 标签名
		tabNameTv = new TextView(context);
		LinearLayout.LayoutParams tabNameTvParams = new LinearLayout.LayoutParams(
				DimenUtil.dpToPx(context, 60), LayoutParams.WRAP_CONTENT);
		tabNameTvParams.leftMargin = DimenUtil.dpToPx(context, 17);
		tabNameTvParams.topMargin = DimenUtil.dpToPx(context, 5);
		tabNameTvParams.bottomMargin = DimenUtil.dpToPx(context, 2);
		tabNameTv.setLayoutParams(tabNameTvParams);
		tabNameTv.setGravity(Gravity.CENTER_HORIZONTAL);
		tabNameTv.setTextColor(0xff2364a5);
		addView(tabNameTv);
	}

	/**
	 * The getters return the live children, so changes made through them show on the tab directly.
	 */
	public ImageView getCountIv() {
		return countIv;
	}

	public ImageView getIconIv() {
		return iconIv;
	}

	public TextView getTabNameTv() {
		return tabNameTv;
	}

	public RelativeLayout getIconLayout() {
		return iconLayout;
	}

	public TextView getCountTv() {
		return countTv;
	}

	public RelativeLayout getCountLayout() {
		return countLayout;
	}

}
