/*
 * Shows servers as single text rows reading the name followed by the status in parentheses, with
 * one selected row highlighted in grey. setSelectedItem and setServers store new state and call
 * notifyDataSetChanged so the list redraws.
 */
package cn.cw.yyh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cw.yyh.login.TextRowView;
import cn.cw.yyh.model.Server;

import java.util.List;

public class ServerListAdapter extends BaseAdapter {
	private List<Server> servers;
	private Context context;
	/**
	 * -1 matches no position, so nothing is highlighted until setSelectedItem is called.
	 */
	private int selectedIndex = -1;

	public ServerListAdapter(Context context, List<Server> servers) {
		this.context = context;
		this.servers = servers;
	}

	public void setSelectedItem(int selectItem) {
		selectedIndex = selectItem;
		this.notifyDataSetChanged();
	}

	public void setServers(List<Server> servers) {
		this.servers = servers;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0 rows.
		return servers != null && !servers.isEmpty() ? servers.size() : 0;
	}

	public Server getServer(int i) {
		return servers.get(i);
	}

	@Override
	public Object getItem(int i) {
		return getServer(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		ServerViewHolder holder;
		if (view == null) {
			holder = new ServerViewHolder();
			TextRowView itemLayout = new TextRowView(context);
			holder.contentView = itemLayout.getContentTv();
			view = itemLayout;
			view.setTag(holder);
		} else {
			holder = (ServerViewHolder) view.getTag();
		}
		// The background is set on every call because a recycled row would otherwise keep the
		// highlight from the position it showed before.
		if (i == selectedIndex) {
			holder.contentView.setBackgroundColor(0xffcecece);// 选中状态
		} else {
			holder.contentView.setBackgroundColor(Color.TRANSPARENT);
		}
		// The name and status are joined with the status in parentheses.
		holder.contentView.setText(getServer(i).getName() + "("
				+ getServer(i).getStatus() + ")");
		return view;
	}

	final class ServerViewHolder {
		TextView contentView;
	}
}
