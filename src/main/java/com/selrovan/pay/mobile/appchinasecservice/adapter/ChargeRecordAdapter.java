/*
 * Binds ChargeRecord objects to rows of the selrovan_pay_listview_querychare layout and keeps the
 * five TextViews in a ViewHolder on each new row's tag. Every bind writes every field, blanks
 * included, because a recycled row would otherwise keep the previous record's text. The time
 * string is split by DateFormatter. The amount, stored in fen, is divided by 100 as a double, so
 * 1250 is shown as "12.5" inside the selrovan_pay_yuan format. The status code picks one of four
 * string resources.
 */
package com.selrovan.pay.mobile.appchinasecservice.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrovan.pay.mobile.appchinasecservice.utils.DateFormatter;
import com.selrovan.pay.mobile.appchinasecservice.utils.ResourceUtils;
import com.selrovan.pay.mobile.core.bean.ChargeRecord;

/**
 * 查询充值适配器
 */
public final class ChargeRecordAdapter extends ListBaseAdapter {
	
	public ChargeRecordAdapter(Context c) {
		super(c);
	}
	
	@Override
	public int getCount() {
		// A null list returns 0, so an adapter without data shows no rows.
		return data==null||data.size()==0?0:data.size();
	}

	/**
	 * 参见Android API
	 */
	@Override
	public View getView(int pos, View currentView, ViewGroup parent) {
		View view = currentView;
		ViewHolder holder = null;
		// The record is fetched before the view is checked, so a position outside the list throws
		// before any layout is inflated.
		ChargeRecord item = (ChargeRecord) data.get(pos);
		if(currentView==null){
			holder = new ViewHolder();
			//加载充值记录项目
			view = ResourceUtils.inflate((Activity) context, "selrovan_pay_listview_querychare");
			//设置充值类型名称
			holder.nameView = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "charge_name"));
			//设置充值日期
			holder.dateView = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "charge_date"));
			//设置充值时间
			holder.timeView = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "charge_time"));
			//设置充值数量
			holder.amountView = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "charge_num"));
			//设置充值状态
			holder.statusView = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "charge_status"));
			view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();
		}
		
		//业务描述
		if(!TextUtils.isEmpty(item.getName())){
			holder.nameView.setText(item.getName());
		}else{
			holder.nameView.setText("");
		}
		//时间
		String date = item.getTime();
		// Only 14-character time strings are split into date and time. Any other value clears both
		// fields.
		if(!TextUtils.isEmpty(date) && date.length()==14){
			// Both formatters receive the same full 14-character string.
			holder.dateView.setText(DateFormatter.formatDate(date));
			holder.timeView.setText(DateFormatter.formatTime(date));
		}else{
			holder.dateView.setText("");
			holder.timeView.setText("");
		}
		
		//金额（分）
		holder.amountView.setText(String.format(ResourceUtils.getString("selrovan_pay_yuan"), String.valueOf(item.getAmount() / 100D)));
		//交易状态
		String status = item.getStatus();
		// Status "S", "F" and "W" each pick their own string. Anything else, including null, gets
		// selrovan_charge_unreturn.
		holder.statusView.setText(
			"S".equals(status)?ResourceUtils.getString("selrovan_charge_success"):
			("F".equals(status)?ResourceUtils.getString("selrovan_charge_failed"):
				("W".equals(status)?ResourceUtils.getString("selrovan_charge_charging"):ResourceUtils.getString("selrovan_charge_unreturn")))
		);
		return view;
	}
	
	public final class ViewHolder {
		public TextView nameView;
		public TextView dateView;
		public TextView timeView;
		public TextView amountView;
		public TextView statusView;
	}
	
}
