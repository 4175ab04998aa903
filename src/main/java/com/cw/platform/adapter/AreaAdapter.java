/*
 * Shows a list of Area names, one ContentRowView per row, and highlights the single row whose
 * position matches the value given to setSelectedPosition. Rows are recycled through a holder kept
 * in the view tag, so each bind sets both the background and the text.
 */
package com.cw.platform.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cw.platform.model.Area;
import com.cw.platform.ui.ContentRowView;

import java.util.List;

public class AreaAdapter extends BaseAdapter {
	
	private Context context;
	private List<Area> areas;
	/**
	 * -1 matches no position, so no row is highlighted until a selection is set.
	 */
	private int selectedPosition = -1;
	
	public AreaAdapter(Context context, List<Area> areas) {
		this.context = context;
		this.areas = areas;
	}
	
	public void setSelectedPosition(int selectItem){
		this.selectedPosition = selectItem;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows; getArea reads the list without checks, so it is
		// only safe below this count.
		return (areas != null && !areas.isEmpty())? areas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getArea(position);
	}
	
	public Area getArea(int position){
		return areas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AreaHolder holder = null;
		if (convertView == null) {
			holder = new AreaHolder();
			ContentRowView itemLayout = new ContentRowView(context);
			holder.nameText = itemLayout.getContentTv();
			convertView = itemLayout;
			convertView.setTag(holder);
		} else {
			holder = (AreaHolder) convertView.getTag();
		}
		
		// A recycled row may still carry the earlier highlight, so the else branch must reset it
		// to transparent.
		if(position == selectedPosition){
			holder.nameText.setBackgroundColor(0xFFCECECE);
		}else{
			holder.nameText.setBackgroundColor(Color.TRANSPARENT);
		}
		holder.nameText.setText(getArea(position).getName());

		return convertView;
	}
	
	final class AreaHolder {
		TextView nameText;
	}
	
}
