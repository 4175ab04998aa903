/*
 * Binds ConsumeRecord objects to rows of the selrovan_pay_listview_consume_item layout and caches
 * the five TextViews in a ViewHolder on each new row's tag. A 14-character time fills one view
 * with the date and time joined by a space; any other value blanks that view. The remaining views
 * show the content with the formatted amount, the transaction id, the ware name and info, and the
 * CP name.
 */
package com.selrovan.pay.mobile.appchinasecservice.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrovan.pay.mobile.appchinasecservice.utils.AmountFormatter;
import com.selrovan.pay.mobile.appchinasecservice.utils.DateFormatter;
import com.selrovan.pay.mobile.appchinasecservice.utils.ResourceUtils;
import com.selrovan.pay.mobile.core.bean.ConsumeRecord;

/**
 * 消费记录适配器
 */
public final class ConsumeRecordAdapter extends ListBaseAdapter {
	
	public ConsumeRecordAdapter(Context c) {
		super(c);
	}
	
	@Override
	public int getCount() {
		// A null list returns 0 rows.
		return data==null||data.size()==0?0:data.size();
	}

	/**
	 * 参见Android API
	 */
	@Override
	public View getView(int pos, View currentView, ViewGroup parent) {
		View view = currentView;
		ViewHolder holder = null;
		ConsumeRecord item = (ConsumeRecord) data.get(pos);
		if(currentView==null){
			holder = new ViewHolder();
			//加载消费记录项目
			view = ResourceUtils.inflate((Activity) context, "selrovan_pay_listview_consume_item");
			//设置交易时间
			holder.dateView = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "charge_date"));
			//交易内容
			holder.contentView = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "charge_content"));
			//交易流水号
			holder.transIdView = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "charge_transid"));
			//交易商品
			holder.wareView = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "charge_ware"));
			//CP名称
			holder.cpView = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "charge_cp"));
			view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();
		}
		
		//交易时间
		final String date = item.getTime();
		if(!TextUtils.isEmpty(date) && date.length()==14){
			// The date and time come from the same full string and are joined with a single space.
			holder.dateView.setText(DateFormatter.formatDate(date)+" "+DateFormatter.formatTime(date));
		}else{
			holder.dateView.setText("");
		}
		// Shows the content, a comma, and the amount formatted with the selrovan_pay_unit string.
		holder.contentView.setText(item.getContent()+", "+ AmountFormatter.format(item.getAmount(), ResourceUtils.getString("selrovan_pay_unit")));
		
		// The id is set as is, with no empty check, unlike the time.
		holder.transIdView.setText(item.getTransId());
		
		// The values are joined by plain concatenation, so a null ware name or ware info shows up
		// as the text "null".
		holder.wareView.setText(item.getWareName()+" "+item.getWareInfo());
		
		// The CP name is written on every bind, so a recycled row never keeps the previous name.
		holder.cpView.setText(item.getCpName());
		
		return view;
	}
	
	public final class ViewHolder {
		public TextView dateView;
		public TextView contentView;
		public TextView transIdView;
		public TextView wareView;
		public TextView cpView;
	}
	
}
