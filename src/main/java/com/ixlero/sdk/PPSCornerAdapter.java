/*
 * ListView adapter over a list of maps that picks a rounded-corner row layout by position. A
 * single item gets the single layout; otherwise the first row is top, the last is bottom and the
 * rest are middle. Each row shows the "title" entry as text and, when present, the "image" entry
 * as a drawable resource id.
 */
package com.ixlero.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlero.sdk.util.PPSResourcesUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PPSCornerAdapter extends BaseAdapter{
	private Context context;
	private List<HashMap<String, Object>> dataSource;

	public PPSCornerAdapter(Context context,
			List<HashMap<String, Object>> dataSource) {
		super();
		this.context = context;
		this.dataSource = dataSource;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is not reached for it.
		return dataSource == null ? 0 : dataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return dataSource == null ? 0 : dataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView;
		// With three items the positions map to top, middle and bottom; with two, to top and
		// bottom only.
		if (dataSource.size() > 1){
			if (position == 0){
				itemView = View.inflate(context, PPSResourcesUtil.getLayoutId(context, "pps_listview_item_top"), null);
			}else if(position == dataSource.size() - 1){
				itemView = View.inflate(context, PPSResourcesUtil.getLayoutId(context, "pps_listview_item_bottom"), null);
			}else{
				itemView = View.inflate(context, PPSResourcesUtil.getLayoutId(context, "pps_listview_item_middle"), null);
			}
		}else{
			itemView = View.inflate(context, PPSResourcesUtil.getLayoutId(context, "pps_listview_item_single"), null);
		}
		TextView title = (TextView) itemView.findViewById(PPSResourcesUtil.getViewID(context, "item_title"));
		ImageView image = (ImageView)itemView.findViewById(PPSResourcesUtil.getViewID(context, "item_image"));
		Map<String,Object> item = dataSource.get(position);
		// Every item needs a "title" entry; a missing one makes get return null and toString
		// throw.
		title.setText(item.get("title").toString());
		if (item.containsKey("image")) {
			// The image value is parsed from its string form, so an Integer or a numeric String
			// both work as a resource id.
			image.setImageResource(Integer.parseInt(item.get("image").toString()));
		}
		return itemView;
	}


}
