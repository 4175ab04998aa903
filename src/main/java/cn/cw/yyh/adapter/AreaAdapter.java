/*
 * Lists Area entries as TextRowView rows and highlights at most one of them. setSelectedPosition
 * stores an index and redraws the list, and each row binding compares its own position against
 * that index.
 */
package cn.cw.yyh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cw.yyh.login.TextRowView;
import cn.cw.yyh.model.Area;

import java.util.List;

public class AreaAdapter extends BaseAdapter {
	private Context context;
	private List<Area> areas;
	/**
	 * -1 matches no row, so nothing is highlighted until a position is set.
	 */
	private int selectedPosition = -1;
	public AreaAdapter(Context context, List<Area> areaList) {
		this.context = context;
		this.areas = areaList;
	}

	public void setSelectedPosition(int selectItem) {
		selectedPosition = selectItem;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
		if (areas == null || areas.isEmpty()) {
			return 0;
		}
		return areas.size();
	}

	@Override
	public Object getItem(int i) {
		return getArea( i);
	}

	public Area getArea(int i) {
		return areas.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		AreaViewHolder holder = null;
		if (convertView == null) {
			holder = new AreaViewHolder();
			TextRowView rowView = new TextRowView(context);
			holder.nameView = rowView.getContentTv();
			convertView = rowView;
			convertView.setTag(holder);
		} else {
			holder = (AreaViewHolder) convertView.getTag();
		}
		// Both branches set the background because a recycled row may still show the grey
		// highlight from another position.
		if (i == selectedPosition) {
			holder.nameView.setBackgroundColor(0xffcecece);
		} else {
			holder.nameView.setBackgroundColor(0x00000000);
		}

		holder.nameView.setText(getArea(i).getName());
		return convertView;
	}

	final class AreaViewHolder {
		TextView nameView;
	}
}
