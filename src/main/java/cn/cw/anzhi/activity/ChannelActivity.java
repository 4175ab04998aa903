/*
 * Lets the user pick an area and then a server from the lists in AccountManager's ChannelInfo,
 * starting with the saved selection highlighted. setupAdapters fills two lists from that info, and
 * the item listeners keep selectedArea and selectedServer in step with the highlights. Confirm
 * writes the pick back to ChannelInfo, saves it and returns RESULT_CHANNEL. Back closes the screen
 * without saving or setting a result.
 */
package cn.cw.anzhi.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.cw.anzhi.adapter.AreaAdapter;
import cn.cw.anzhi.adapter.ServerListAdapter;
import cn.cw.anzhi.base.BaseActivity;
import cn.cw.anzhi.download.AccountManager;
import cn.cw.anzhi.model.Area;
import cn.cw.anzhi.model.ChannelInfo;
import cn.cw.anzhi.model.Server;
import com.cw.platform.ui.ChannelView;

import java.util.List;

public class ChannelActivity extends BaseActivity {

	protected static final String TAG = ChannelActivity.class.getSimpleName();

	/**
	 * Result code set on confirm, telling the caller the channel selection was saved.
	 */
	public static final int RESULT_CHANNEL = 0x0010;

	private ChannelView layout;
	private ListView areaList, serverList;
	private Button confirmBtn, backBtn;
	private AreaAdapter areaAdapter;
	private ServerListAdapter serverAdapter;

	private ChannelInfo channelInfo;
	private Area selectedArea;
	private Server selectedServer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		layout = new ChannelView(this);
		setContentView(layout);

		bindViews();
		setupAdapters();
		setupListeners();
	}

	protected void bindViews() {
		backBtn = layout.getLeftBtn();
		confirmBtn = layout.getOkBtn();
		areaList = layout.getAreaLv();
		serverList = layout.getServerLv();
	}

	/**
	 * Must run after bindViews, because it fills areaList and serverList.
	 */
	private void setupAdapters() {
		channelInfo = AccountManager.getChannelInfo();
		selectedArea = channelInfo.getSelectedArea();
		selectedServer = channelInfo.getSelectedServer();
		// Without a saved area and server the screen closes straight away; the return skips
		// building the lists.
		if(selectedArea == null || selectedServer == null){
			finish();
			return;
		}

		// build areas
		areaAdapter = new AreaAdapter(this,
				channelInfo.getAreas());
		areaList.setAdapter(areaAdapter);
		int areaIndex = channelInfo.getAreas().indexOf(selectedArea);
		// A saved area that is no longer in the list falls back to the first area, and
		// selectedArea becomes that area.
		if (areaIndex == -1) {
			areaIndex = 0;
			selectedArea = channelInfo.getAreas().get(areaIndex);
		}
		// build servers
		serverAdapter = new ServerListAdapter(this,
				channelInfo.getAreas().get(areaIndex).getServers());
		serverList.setAdapter(serverAdapter);
		int serverIndex = channelInfo.getAreas().
				get(areaIndex).getServers().indexOf(selectedServer);
		// A saved server that is missing from the chosen area highlights the first row;
		// selectedServer is not changed here.
		if (serverIndex == -1) {
			serverIndex = 0;
		}
		areaAdapter.setSelectedPosition(areaIndex);
		serverAdapter.setSelectedPosition(serverIndex);
	}

	private void setupListeners() {
		areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				areaAdapter.setSelectedPosition(position);
				// The server list always switches to the clicked area, but selectedArea and
				// selectedServer change only if it has servers, and then the first server is
				// picked.
				List<Server> servers = channelInfo.getAreas().get(position).getServers();
				serverAdapter.setServers(servers);
				if (servers != null && !servers.isEmpty()) {
					selectedArea = channelInfo.getAreas().get(position);
					serverAdapter.setSelectedPosition(0);
					selectedServer = servers.get(0);
				}
			}
		});

		serverList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				serverAdapter.setSelectedPosition(position);
				// Indexes selectedArea's servers, assuming the list on screen belongs to that
				// area.
				selectedServer = selectedArea.getServers().get(position);
			}
		});

		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Besides the Area and Server objects, also stores the server id and the area and
				// server names before saving.
				ChannelInfo channels = AccountManager.getChannelInfo();
				channels.setSelectedArea(selectedArea);
				channels.setSelectedServer(selectedServer);
				channels.setServerId(selectedServer.getId());
				channels.setAreaName(selectedArea.getName());
				channels.setServerName(selectedServer.getName());
				AccountManager.saveChannelInfo(channels);
				setResult(RESULT_CHANNEL);
				finish();
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
