/*
 * Binds ActivityItem objects to rows of the selrovan_pay_listview_activity_item layout. The
 * context must be an Activity, because inflate casts it. New rows get a ViewHolder stored in the
 * view tag, and recycled rows reuse it. Each bind sets the title and shows the detail and the
 * detail link only when their text is non-empty. A shown link gets a new
 * ActivityDetailClickListener for that item.
 */
package com.selrovan.pay.mobile.appchinasecservice.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrovan.pay.mobile.appchinasecservice.utils.ResourceUtils;
import com.selrovan.pay.mobile.core.bean.ActivityItem;

/**
 * 活动项目适配器
 */
public final class ActivityItemAdapter extends ListBaseAdapter {
	
	public ActivityItemAdapter(Context c) {
		super(c);
	}
	
	@Override
	public int getCount() {
		// A null list returns 0 instead of throwing, so the list simply shows no rows.
		return data==null||data.size()==0?0:data.size();
	}

	/**
	 * 参见Android API
	 */
	@Override
	public View getView(int pos, View currentView, ViewGroup parent) {
		View view = currentView;
		ViewHolder holder = null;
		final ActivityItem item = (ActivityItem) data.get(pos);
		if(currentView==null){
			holder = new ViewHolder();
			//加载活动项目
			view = ResourceUtils.inflate((Activity) context, "selrovan_pay_listview_activity_item");
			//标题
			holder.titleView = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "title"));
			//详细
			holder.detailView = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "detail"));
			//查看详情
			holder.activityDetailView = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "activity_detail"));
			view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();
		}
		
		//业务名称
		holder.titleView.setText(item.getTitle());
		//详情
		if(TextUtils.isEmpty(item.getDetail())){
			holder.detailView.setVisibility(View.GONE);
		}else{
			holder.detailView.setVisibility(View.VISIBLE);
			holder.detailView.setText(item.detail);
		}
		
		//是否有详情
		if(TextUtils.isEmpty(item.activityDetail)){
			holder.activityDetailView.setVisibility(View.GONE);
		}else{
			holder.activityDetailView.setVisibility(View.VISIBLE);
			// The link is a single anchor whose visible words come from
			// selrovan_pay_activity_detail. Taps are handled by the listener set on the next line,
			// which receives this row's item.
			holder.activityDetailView.setText(Html.fromHtml(String.format("<a href=\"usercharge\">%s", ResourceUtils.getString("selrovan_pay_activity_detail"))));
			holder.activityDetailView.setOnClickListener(new ActivityDetailClickListener(this,item));
		}
		
		return view;
	}
	
	public final class ViewHolder {
		public TextView titleView;
		public TextView detailView;
		public TextView activityDetailView;
	}
	
}
