/*
 * Lists Server records as ContentRowView rows, each showing the name followed by the status in
 * parentheses. One position can be highlighted grey through setSelectedPosition; -1 highlights
 * none.
 */
package cn.cw.anzhi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cw.anzhi.model.Server;
import com.cw.platform.ui.ContentRowView;

import java.util.List;

/**
 * 服务器列表的adapter, 每项显示 名称(地址).
 */
public class ServerListAdapter extends BaseAdapter {
	private Context context;

	private List<Server> servers;
	
	/**
	 * -1 matches no position, so no row is highlighted until a selection is set.
	 */
	private int selectedPosition=-1;
	
	/**
	 * Redraws the rows at once so the old highlight is cleared and the new one shown.
	 */
	public void setSelectedPosition(int selectItem){
		this.selectedPosition=selectItem;
		this.notifyDataSetChanged();
	}
 
	public ServerListAdapter(Context context,List<Server> servers) {
		this.context = context;
		this.servers = servers;
	}
	
	public void setServers(List<Server> servers) {
		this.servers = servers;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		return servers == null || servers.isEmpty() ? 0 : servers.size();
	}

	@Override
	public Object getItem(int position) {
		return getServer(position);
	}
	
	public Server getServer(int position){
		return servers.get(position);
	}

	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			ContentRowView itemLayout=new ContentRowView(context);
			holder.nameTv =itemLayout.getContentTv();
			convertView = itemLayout;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both branches are needed because a recycled row keeps the background it was last given;
		// 0 is fully transparent.
		if(position == selectedPosition){
			holder.nameTv.setBackgroundColor(0xFFCECECE);
		}else{
			holder.nameTv.setBackgroundColor(0);
		}
			
		
		holder.nameTv.setText(getServer(position).getName()+"("+getServer(position).getStatus()+")");

		return convertView;
	}

	final class ViewHolder {
		TextView nameTv;
		
	}
}
