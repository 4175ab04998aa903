/*
 * Adapts a list of Server to rows showing the name followed by the label in brackets. The row at
 * selectedPosition is painted grey (0xFFCECECE) and the others transparent. setSelectedPosition
 * and setServers both redraw the list.
 */
package com.cw.platform.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cw.platform.model.Server;
import com.cw.platform.ui.ContentRowView;

import java.util.List;

/**
 * 服务器列表, 选中的一行高亮; 行上显示服务器名与运行状态
 */
public class ServerAdapter extends BaseAdapter {
	private Context context;
	private List<Server> servers;
	/**
	 * -1 matches no row, so nothing is highlighted until a selection is set.
	 */
	private int selectedPosition = -1;

	public ServerAdapter(Context context, List<Server> servers) {
		this.context = context;
		this.servers = servers;
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		notifyDataSetChanged();
	}

	public void setServers(List<Server> servers) {
		this.servers = servers;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return servers != null ? servers.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return servers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new ContentRowView(context);
		}
		TextView nameText = ((ContentRowView) convertView).getContentTv();
		// The background is set on every bind, so a recycled row drops a previous highlight.
		nameText.setBackgroundColor(position == selectedPosition ? 0xFFCECECE : Color.TRANSPARENT);
		Server server = servers.get(position);
		nameText.setText(server.getName() + "(" + server.getLabel() + ")");
		return convertView;
	}
}
