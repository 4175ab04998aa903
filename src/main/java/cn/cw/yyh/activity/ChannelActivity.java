/*
 * Shows areas and their servers so the user can pick a server, starting from the current area and
 * server in the stored channel data. Clicking an area swaps the server list and preselects its
 * first server, and clicking a server records it. OK writes the choice back to the stored
 * channels, including the default server id, area name and server name, and finishes with
 * RESULT_CHANNEL_SELECTED. Back finishes without setting a result.
 */
package cn.cw.yyh.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.cw.yyh.adapter.AreaAdapter;
import cn.cw.yyh.adapter.ServerListAdapter;
import cn.cw.yyh.base.BaseActivity;
import cn.cw.yyh.download.SessionStore;
import cn.cw.yyh.login.ServerSelectView;
import cn.cw.yyh.model.Area;
import cn.cw.yyh.model.ChannelResponse;
import cn.cw.yyh.model.Server;

import java.util.List;

/**
 * @Title ChannelActivity.java
 * @Description 切换频道
 *
 */
public class ChannelActivity extends BaseActivity {
	protected static final String TAG = ChannelActivity.class.getSimpleName();
	
	/**
	 * Result code set when OK saves a new area and server.
	 */
	public static final int RESULT_CHANNEL_SELECTED = 0x10;
	
	private ServerSelectView view;
	
	private ListView areaList;
	private ListView serverList;
	
	private AreaAdapter areaAdapter;
	private ServerListAdapter serverAdapter;

	private Button backButton;
	private Button okButton;
	
	private Area selectedArea;
	private Server selectedServer;
	
	/**
	 * Channel data loaded in initData; the area positions in the lists index into its areas.
	 */
	private ChannelResponse session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		view = new ServerSelectView(this);
		setContentView(view);

		// bindViews must come first because initData sets adapters on the lists it fetches.
		bindViews();
		initData();
		bindListeners();
	}
	
	protected void bindViews() {
		backButton = view.getLeftBtn();
		okButton = view.getOkBtn();
		areaList = view.getAreaLv();
		serverList = view.getServerLv();
	}
	
	private void initData() {
		session = SessionStore.getChannels();
		selectedArea = session.getCurArea();
		selectedServer = session.getCurServer();
		// With no current area or server the screen closes at once; finish does not stop onCreate,
		// so bindListeners still runs afterwards.
		if(selectedArea == null || selectedServer == null) {
			finish();
			return;
		}
		areaAdapter = new AreaAdapter(this, session.getAreas());
		areaList.setAdapter(areaAdapter);
		
		// If the current area is not in the list, indexOf gives -1, and the first area is shown
		// and selected instead.
		int areaIndex = session.getAreas().indexOf(selectedArea);
		if(-1 == areaIndex ) {
			areaIndex = 0 ;
			selectedArea = session.getAreas().get(areaIndex);
		}
		serverAdapter = new ServerListAdapter(this, session.getAreas().get(areaIndex).getServers());
		serverList.setAdapter(serverAdapter);
		// A server not found in the shown area gets row 0 highlighted.
		int serverIndex = session.getAreas().get(areaIndex).getServers().indexOf(selectedServer);
		if(-1 == serverIndex ) {
			serverIndex = 0;
		}
		areaAdapter.setSelectedPosition(areaIndex);
		serverAdapter.setSelectedItem(serverIndex);
	}
	
	private void bindListeners() {
		areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				areaAdapter.setSelectedPosition(position);
				List<Server> servers = session.getAreas().get(position).getServers();
				serverAdapter.setServers(servers);
				// An area with no servers leaves the previous area and server selected while the
				// list shows the empty set.
				if(servers != null && !servers.isEmpty()) {
					//默认选择第一个服
					selectedArea = session.getAreas().get(position);
					serverAdapter.setSelectedItem(0);
					selectedServer = servers.get(0);
				}
			}
		});
		
		serverList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				serverAdapter.setSelectedItem(position);
				// Reads from selectedArea, which matches the list on screen whenever that list
				// holds servers.
				selectedServer = selectedArea.getServers().get(position);
			}
		});
		
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The choice is written into the stored channel object and saved back before the
				// result is set.
				ChannelResponse channels = SessionStore.getChannels();
				channels.setCurArea(selectedArea);
				channels.setCurServer(selectedServer);
				channels.setDefaultServerId(selectedServer.getId());
				channels.setDefaultServerArea(selectedArea.getName());
				channels.setDefaultServerName(selectedServer.getName());
				SessionStore.setChannels(channels);
				setResult(RESULT_CHANNEL_SELECTED);
				finish();
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
