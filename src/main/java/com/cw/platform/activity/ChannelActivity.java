/*
 * Lets the user pick an area, and a server within it, from the channel data held by AccountCache.
 * loadSelection lists the areas and the servers of the selected area with the current choice
 * highlighted. The list click handlers keep selectedArea and selectedServer in step with the
 * highlight. The OK button writes the choice back to the cached channels and finishes with
 * RESULT_CHANNEL_SELECTED, while the back button finishes without setting a result.
 */
package com.cw.platform.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.cw.platform.adapter.AreaAdapter;
import com.cw.platform.adapter.ServerAdapter;
import com.cw.platform.base.BaseActivity;
import com.cw.platform.ui.ChannelView;
import com.cw.platform.model.Area;
import com.cw.platform.model.ChannelInfo;
import com.cw.platform.model.Server;
import com.cw.platform.session.AccountCache;

import java.util.List;

public class ChannelActivity extends BaseActivity {
    protected static final String TAG = ChannelActivity.class.getSimpleName();

    /**
     * Result code set when the OK button stores a new selection.
     */
    public static final int RESULT_CHANNEL_SELECTED = 16;

    private ChannelView view;
    private ListView areaList, serverList;

    private ChannelInfo channelInfo;
    private AreaAdapter areaAdapter;
    private ServerAdapter serverAdapter;

    /**
     * The working choice, written to AccountCache only when OK is pressed, so leaving with back
     * discards it.
     */
    private Area selectedArea;
    private Server selectedServer;

    private Button okBtn, backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏

        view = new ChannelView(this);
        setContentView(view);

        bindViews();
        loadSelection();
        bindListeners();
    }

    protected void bindViews() {
        backBtn = view.getLeftBtn();
        okBtn = view.getOkBtn();
        areaList = view.getAreaLv();
        serverList = view.getServerLv();
    }

    /**
     * 加载初始数据
     */
    private void loadSelection() {
        channelInfo = AccountCache.getChannels();
        selectedArea = channelInfo.getSelectedArea();
        selectedServer = channelInfo.getSelectedServer();
        // Without a saved area and server there is nothing to highlight, so the screen closes at
        // once.
        if (selectedArea == null || selectedServer == null) {
            finish();
            return;
        }

        areaAdapter = new AreaAdapter(this, channelInfo.getAreas());
        areaList.setAdapter(areaAdapter);
        // A saved area that is not in the list, so that indexOf gives -1, falls back to the first
        // area; the server highlight below uses the same fallback.
        int areaIndex = channelInfo.getAreas().indexOf(selectedArea);
        areaIndex = areaIndex != -1 ? areaIndex : 0;// 没有选定的时候，默认位置0
        selectedArea = channelInfo.getAreas().get(areaIndex);

        serverAdapter = new ServerAdapter(this, channelInfo.getAreas().get(areaIndex).getServers());
        serverList.setAdapter(serverAdapter);
        int serverIndex = channelInfo.getAreas().get(areaIndex).getServers().indexOf(selectedServer);
        serverIndex = serverIndex != -1 ? serverIndex : 0;// 没有选定的时候，默认位置0

        // Highlights are set only after both adapters are attached.
        areaAdapter.setSelectedPosition(areaIndex);
        serverAdapter.setSelectedPosition(serverIndex);
    }

    private void bindListeners() {
        areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                areaAdapter.setSelectedPosition(position);
                List<Server> servers = channelInfo.getAreas().get(position).getServers();
                serverAdapter.setServers(servers);
                // An area with a null or empty server list is still highlighted and its list
                // shown, but selectedArea and selectedServer keep their earlier values; otherwise
                // the first server of the new area is selected.
                if (servers != null && !servers.isEmpty()) {
                    selectedArea = channelInfo.getAreas().get(position);
                    serverAdapter.setSelectedPosition(0);
                    selectedServer = servers.get(0);
                }
            }
        });

        serverList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                serverAdapter.setSelectedPosition(position);
                // Reads from selectedArea, which matches the shown server list whenever that list
                // is non-empty.
                selectedServer = selectedArea.getServers().get(position);
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the choice into the cached ChannelInfo, including the server id and the
                // area and server names, and stores it again with setChannels before returning the
                // result.
                ChannelInfo channels = AccountCache.getChannels();
                channels.setSelectedArea(selectedArea);
                channels.setSelectedServer(selectedServer);
                channels.setServerId(selectedServer.getId());
                channels.setAreaName(selectedArea.getName());
                channels.setServerName(selectedServer.getName());
                AccountCache.setChannels(channels);
                setResult(RESULT_CHANNEL_SELECTED);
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
