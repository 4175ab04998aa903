/*
 * Parses the area and server lists into a ChannelInfo, keeping response order, and marks the
 * default server and its area as selected. The result goes into AccountCache before it is
 * returned. A missing area or server array throws JSONException, which JsonCallback reports as
 * DATA_ERROR.
 */
package com.cw.platform.callback;

import com.cw.platform.model.ApiResponse;
import com.cw.platform.model.Area;
import com.cw.platform.model.ChannelInfo;
import com.cw.platform.model.Server;
import com.cw.platform.session.AccountCache;

import cn.cw.unionsdk.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 区服列表(100007): 默认区服即选定的区服, 结果存入 AccountCache
 */
public class PacketCallback extends JsonCallback {
	public PacketCallback(ApiCallback callback) {
		super(callback);
	}

	@Override
	protected ApiResponse parse(JSONObject json) throws JSONException {
		ChannelInfo channels = new ChannelInfo();
		channels.setServerId(JsonUtil.getString(json, "defaultserverid"));
		channels.setChannelId(JsonUtil.getString(json, "defaultserverarea"));
		channels.setSubChannelId(JsonUtil.getString(json, "defaultservername"));
		JSONArray areaArr = json.getJSONArray("area");
		for (int i = 0; i < areaArr.length(); i++) {
			JSONObject areaObj = areaArr.getJSONObject(i);
			Area area = new Area();
			area.setAreaId(JsonUtil.getInt(areaObj, "areaid"));
			area.setName(JsonUtil.getString(areaObj, "name"));
			JSONArray serverArr = areaObj.getJSONArray("server");
			List<Server> servers = new ArrayList<Server>();
			for (int j = 0; j < serverArr.length(); j++) {
				JSONObject serverObj = serverArr.getJSONObject(j);
				Server server = new Server();
				server.setId(JsonUtil.getString(serverObj, "id"));
				server.setName(JsonUtil.getString(serverObj, "name"));
				server.setLabel(JsonUtil.getString(serverObj, "runstatus"));
				servers.add(server);
				// Selection follows defaultserverid: the server whose id matches, and its area,
				// become selected. If several match, the last wins; if none match, both stay null.
				if (server.getId().equals(channels.getServerId())) {
					// The area is selected before its server list is set, but it is the same
					// object that is filled and added afterwards, so the selection sees the
					// complete area.
					channels.setSelectedArea(area);
					channels.setSelectedServer(server);
				}
			}
			area.setServers(servers);
			channels.getAreas().add(area);
		}
		AccountCache.setChannels(channels);
		return channels;
	}
}
