/*
 * Binds maps to rows of the selrovan_pay_listview_chargecard layout and reuses a ViewHolder kept
 * in each row's tag. Each map must hold Integer resource ids under "name" and "img". The first is
 * set as the row's text and the second as the icon's background.
 */
package com.selrovan.pay.mobile.appchinasecservice.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovan.pay.mobile.appchinasecservice.utils.ResourceUtils;

import java.util.Map;

/**
 * 查询充值类型适配器
 */
public final class CardTypeAdapter extends ListBaseAdapter {
	
	public CardTypeAdapter(Context c) {
		super(c);
	}

	/**
	 * 参见Android API
	 */
	@Override
	public View getView(int pos, View currentView, ViewGroup parent) {
		View view = currentView;
		ViewHolder holder = null;
		
		if(currentView==null){
			//加载查询充值类型
			view = ResourceUtils.inflate((Activity) context, "selrovan_pay_listview_chargecard");
			holder = new ViewHolder();
			//设置充值类型图标
			holder.iconView = (ImageView) view.findViewById(ResourceUtils.getResourceId(context, "id", "listbmp"));
			//设置充值类型名称
			holder.nameView = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "listname"));
			view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();
		}
		
		// Unchecked cast: a missing key or a value that is not an Integer fails when the row is
		// bound, at the cast or at intValue.
		Map<String, Object> item = (Map<String, Object>) data.get(pos);
		//设置充值类型名称
		holder.nameView.setText(((Integer)item.get("name")).intValue());
		//设置充值类型图标
		holder.iconView.setBackgroundResource(((Integer)item.get("img")).intValue());
		return view;
	}
	
	public final class ViewHolder {
		public ImageView iconView;
		public TextView nameView;
	}
	
}
