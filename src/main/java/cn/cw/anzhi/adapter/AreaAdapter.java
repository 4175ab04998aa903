/*
 * Shows a list of Area entries, one row per entry, each drawn as a ContentRowView holding the
 * area's name. One row at a time can be marked with a grey background. The marked position is kept
 * in the adapter and changed through setSelectedPosition, which redraws the list.
 */
package cn.cw.anzhi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cw.anzhi.model.Area;
import com.cw.platform.ui.ContentRowView;

import java.util.List;

public class AreaAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null; getCount treats null and empty alike as zero rows.
     */
    private List<Area> areas;
    // 点击的item位置，默认为-1即无选中，选中项背景为灰色
    private int selectedPosition = -1;

    public AreaAdapter(Context context, List<Area> areas) {
        this.context = context;
        this.areas = areas;
    }

    /**
     * Takes any int; a value that matches no row, such as -1, leaves every row transparent.
     */
    public void setSelectedPosition(int selectItem) {
        this.selectedPosition = selectItem;
        notifyDataSetChanged();
    }

    public int getCount() {
        return areas == null || areas.isEmpty() ? 0 : areas.size();
    }

    public Area getArea(int position) {
        // No bounds or null check, so callers must pass a position below getCount.
        return areas.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getArea(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        // A row is built only when the list has no recycled view; the holder kept in the tag lets
        // recycled rows skip the text view lookup.
        if (view == null) {
            holder = new ViewHolder();
            ContentRowView itemLayout = new ContentRowView(context);
            holder.contentTv = itemLayout.getContentTv();
            view = itemLayout;
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        // Both branches set the background because a recycled row may still be grey from the
        // position it showed before.
        if (position == selectedPosition) {
            holder.contentTv.setBackgroundColor(0xFFCECECE);
        } else {
            holder.contentTv.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.contentTv.setText(getArea(position).getName());
        return view;
    }

    final class ViewHolder {
        TextView contentTv;
    }
}
