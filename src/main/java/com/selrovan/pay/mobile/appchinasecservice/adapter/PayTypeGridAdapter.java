/*
 * Supplies a grid of pay types from a list of PayTypeConfig.PayType belonging to a PayActivity.
 * Each cell is inflated from selrovan_pay_grid_item once, and its image, text and button views are
 * cached in a ViewHolder on the tag. Binding sets the label and chooses an icon from the numeric
 * typeId.
 */
package com.selrovan.pay.mobile.appchinasecservice.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovan.pay.mobile.appchinasecservice.activity.PayActivity;
import com.selrovan.pay.mobile.appchinasecservice.activity.PayTypeConfig;
import com.selrovan.pay.mobile.appchinasecservice.utils.ResourceUtils;

import java.util.List;

/**
 * 快捷支付项目适配器
 */
public final class PayTypeGridAdapter extends BaseAdapter {
	private PayActivity activity;
    /**
     * Raw list: every element must be a PayTypeConfig.PayType, because getView casts it.
     */
    private List items;

    public PayTypeGridAdapter(PayActivity paramActivity, List paramList) {
        // The activity serves as the context for inflation and for every resource lookup.
        this.activity = paramActivity;
        this.items = paramList;
    }

    @Override
	public final int getCount() {
        // The list must not be null, because its size is read directly.
        return this.items.size();
    }

    @Override
    public final Object getItem(int pos) {
        return this.items.get(pos);
    }

    @Override
    public final long getItemId(int pos) {
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return pos;
    }

    @Override
    public final View getView(int pos, View currentView, ViewGroup parent) {
        ViewHolder holder;
        if (currentView == null) {
        	currentView = ResourceUtils.inflate(this.activity, "selrovan_pay_grid_item");
            holder = new ViewHolder();
            holder.iconView = ((ImageView)currentView.findViewById(ResourceUtils.getResourceId(this.activity, "id", "pay_btn_img")));
            holder.textView = ((TextView)currentView.findViewById(ResourceUtils.getResourceId(this.activity, "id", "pay_btn_text")));
            holder.buttonView = currentView.findViewById(ResourceUtils.getResourceId(this.activity, "id", "pay_btn"));
            currentView.setTag(holder);
        } else {
            holder = (ViewHolder)currentView.getTag();
        }
        PayTypeConfig.PayType item = (PayTypeConfig.PayType)this.items.get(pos);
        holder.textView.setText(item.label);
        ImageView iconView = holder.iconView;
        PayActivity paramActivity = this.activity;
        // typeId must be a decimal integer string; otherwise parseInt throws
        // NumberFormatException, for example on "7a".
        int payType = Integer.parseInt(item.typeId);
        Drawable drawable;
    	// Type 7 loads through ResourceUtils.getDrawable. Every other type looks up a drawable
    	// named after its id, so typeId "3" needs a drawable called selrovan_pay_type_3.
    	if (payType == 7) 
    		drawable = ResourceUtils.getDrawable("selrovan_pay_type_7");
    	else 
    		drawable = paramActivity.getResources().getDrawable(ResourceUtils.getResourceId(paramActivity, "drawable", "selrovan_pay_type_" + payType));
        iconView.setImageDrawable(drawable);
        return currentView;
    }

    final class ViewHolder {
    	ImageView iconView;
        TextView textView;
        View buttonView;
    }
}
