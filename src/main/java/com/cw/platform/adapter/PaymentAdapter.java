/*
 * Lists a fixed set of seven payment types, one ContentRowView2 per row, and marks the selected
 * row with a drawable background and white text. Row labels come from paymentNames by position
 * while getPayType returns the PayType2 at the same position in payTypes, so the two lists rely on
 * matching order.
 */
package com.cw.platform.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cw.platform.model.PayType2;
import com.cw.platform.ui.ContentRowView2;
import com.cw.platform.util.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class PaymentAdapter extends BaseAdapter {

	private Context context;
	private List<PayType2> payTypes;
	/**
	 * Indexed by row position in getView, so it must keep the same length and order as payTypes
	 * built in the constructor; position 2, for example, shows the third name and getPayType(2)
	 * returns PayType2.alipay.
	 */
	private static final String[] paymentNames = { "移动卡充值", "联通卡充值", "支付宝", "财付通",
			"骏网一卡通", "银联卡", "电信卡充值" };
	/**
	 * Starts at 0, so the first row is highlighted before any selection is made.
	 */
	private int selectedPosition = 0;

	
	
	public PaymentAdapter(Context context) {
		this.context = context;
		payTypes = new ArrayList<PayType2>();
		payTypes.add(PayType2.cmcc);//移动
		payTypes.add(PayType2.cucc);//联通
		payTypes.add(PayType2.alipay);//支付宝
		payTypes.add(PayType2.tenpay);//财付通
		payTypes.add(PayType2.jcard);//骏网一卡通
		payTypes.add(PayType2.unionpay);//银联
		payTypes.add(PayType2.ctcc);//电信
	}
	
	public void setSelectedPosition(int selectItem){
		this.selectedPosition = selectItem;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (payTypes != null && !payTypes.isEmpty())? payTypes.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getPayType(position);
	}
	
	public PayType2 getPayType(int position){
		return payTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PaymentHolder holder = null;
		if (convertView == null) {
			holder = new PaymentHolder();
			ContentRowView2 itemLayout = new ContentRowView2(context);
			holder.nameTv = itemLayout.getContentTv();
			convertView = itemLayout;
			convertView.setTag(holder);
		} else {
			holder = (PaymentHolder) convertView.getTag();
		}
		
		// A recycled row must have both background and text colour reset in the else branch, or it
		// keeps the selected look.
		if(position == selectedPosition){
			holder.nameTv.setBackgroundResource(ResourceIds.DrawableIds.SELECTED_BG);
			holder.nameTv.setTextColor(Color.WHITE);
		}else{
			holder.nameTv.setBackgroundColor(Color.TRANSPARENT);
			holder.nameTv.setTextColor(0xFF525252);
		}
		
		holder.nameTv.setText(paymentNames[position]);

		return convertView;
	}
	
	final class PaymentHolder {
		TextView nameTv;
	}
}
