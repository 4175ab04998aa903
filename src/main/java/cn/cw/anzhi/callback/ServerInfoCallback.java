/*
 * Parses the area and server list into a ChannelInfo, with areas and their servers kept in reply
 * order. The server whose id equals defaultserverid becomes the selection, together with its area.
 * The result replaces AccountManager's cached list before the caller is told of success.
 */
package cn.cw.anzhi.callback;

import cn.cw.anzhi.download.AccountManager;
import cn.cw.anzhi.model.Area;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.model.ChannelInfo;
import cn.cw.anzhi.model.Server;

import cn.cw.unionsdk.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 区服列表(100007): 保存列表, 默认服务器及其区为当前选定
 */
public class ServerInfoCallback extends JsonCallback {
	public ServerInfoCallback(ApiCallback callback) {
		super(callback);
	}

	@Override
	protected BaseResponse parse(JSONObject json) throws JSONException {
		ChannelInfo channels = new ChannelInfo();
		channels.setDefaultServerId(JsonUtil.getString(json, "defaultserverid"));
		channels.setTitle(JsonUtil.getString(json, "defaultserverarea"));
		channels.setSubTitle(JsonUtil.getString(json, "defaultservername"));
		// A missing area or server array throws, so nothing is saved and the caller gets
		// PARSE_ERROR.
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
				server.setStatus(JsonUtil.getString(serverObj, "runstatus"));
				servers.add(server);
				// Example: defaultserverid 12 with area A holding servers 11 and 12 selects A and
				// server 12. If several servers match, the last one wins; with no match the
				// selection stays null and ServerManager falls back to the default id.
				if (server.getId().equals(channels.getDefaultServerId())) {
					channels.setSelectedArea(area);
					channels.setSelectedServer(server);
				}
			}
			area.setServers(servers);
			channels.getAreas().add(area);
		}
		AccountManager.saveChannelInfo(channels);
		return channels;
	}
}
