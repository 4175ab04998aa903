/*
 * Builds the server selection screen in code: a 45dip title bar with back and done buttons, and
 * under it two lists side by side, areas on the left and servers on the right. Callers attach
 * adapters and click handlers through the getters.
 */
package com.cw.platform.ui;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cw.platform.util.DensityUtil;

/**
 * 选择区服: 标题栏(返回、完成)下左边区列表, 右边服务器列表
 */
public class ChannelView extends RelativeLayout {
	/**
	 * This fixed id lets the list container be placed BELOW the title bar inside this
	 * RelativeLayout.
	 */
	private static final int titleBarId = 0x100;
	private Button leftBtn;
	private Button okBtn;
	private ListView areaLv;
	private ListView serverLv;

	public ChannelView(Context context) {
		super(context);
		setBackgroundColor(0xFFDFDFDF);
		TitleBarView titleBar = new TitleBarView(context);
		// dip2px turns the 45dip height into pixels for the screen density.
		LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 45));
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		titleBar.setLayoutParams(titleParams);
		titleBar.setId(titleBarId);
		titleBar.getTitleTv().setText("选择服务器");
		leftBtn = titleBar.getLeftBtn();
		okBtn = titleBar.getRightBtn();
		okBtn.setText("完成");
		addView(titleBar);

		LinearLayout lists = new LinearLayout(context);
		LayoutParams listsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Without the BELOW rule the lists would start at the top and sit under the title bar.
		listsParams.addRule(RelativeLayout.BELOW, titleBarId);
		int margin = DensityUtil.dip2px(context, 10);
		listsParams.setMargins(margin, margin, margin, margin);
		lists.setLayoutParams(listsParams);
		lists.setOrientation(LinearLayout.HORIZONTAL);
		// The weights 2 and 3 split the width 40% to areas and 60% to servers, before margins.
		areaLv = newList(context, 2);
		serverLv = newList(context, 3);
		lists.addView(areaLv);
		lists.addView(serverLv);
		addView(lists);
	}

	private static ListView newList(Context context, float weight) {
		ListView list = new ListView(context);
		// A width of 0 with a weight lets the LinearLayout share the space by weight alone.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weight);
		params.rightMargin = DensityUtil.dip2px(context, 5);
		list.setLayoutParams(params);
		list.setBackgroundColor(0xFFFFFFFF);
		// A transparent selector hides the default press highlight on rows.
		list.setSelector(android.R.color.transparent);
		return list;
	}

	public Button getLeftBtn() {
		return leftBtn;
	}

	public Button getOkBtn() {
		return okBtn;
	}

	public ListView getAreaLv() {
		return areaLv;
	}

	public ListView getServerLv() {
		return serverLv;
	}
}
