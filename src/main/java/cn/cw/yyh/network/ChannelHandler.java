/*
 * Parses the server-list reply into a ChannelResponse of areas, each with its servers. It picks
 * the current area and server by the default names the reply carries. The result is stored through
 * SessionStore.setChannels before onSuccess, so session readers already see it when the callback
 * runs. Non-200 replies report the error field, and parse failures report DATA_ERROR.
 */
package cn.cw.yyh.network;

import cn.cw.yyh.model.Area;
import cn.cw.yyh.model.ChannelResponse;
import cn.cw.yyh.model.Server;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.cw.yyh.download.SessionStore;
import cn.cw.yyh.util.ErrorCodes;
import cn.cw.yyh.util.JsonUtils;
import com.cw.platform.util.StringUtils;

public class ChannelHandler implements ResponseListener {

	private Callback callback;

	public ChannelHandler(Callback callback) {
		this.callback = callback;
	}

	@Override
	public void onResult(String ret,Object obj) {
		if (!StringUtils.isEmpty(ret)) {
			try {
				ret = URLDecoder.decode(ret, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			JSONObject jsonObj = new JSONObject(ret);
			int status = jsonObj.getInt("status");
			ChannelResponse channels = new ChannelResponse();
			channels.setStatus(status);
			if (200 == status) {
                channels.setDefaultServerId(JsonUtils.getString(jsonObj, "defaultserverid"));
                channels.setDefaultServerArea(JsonUtils.getString(jsonObj, "defaultserverarea"));
                channels.setDefaultServerName(JsonUtils.getString(jsonObj, "defaultservername"));
				JSONArray areaArr = jsonObj.getJSONArray("area");
				// The capacity of 4 is only the initial size; more areas just grow the list.
				List<Area> areas = new ArrayList<Area>(4);
				for (int i = 0; i < areaArr.length(); i++) {
					JSONObject areaOjb = areaArr.getJSONObject(i);
					Area area = new Area();
                    area.setAreaId(JsonUtils.getInt(areaOjb, "areaid"));
                    area.setName(JsonUtils.getString(areaOjb, "name"));
                    // Matching is by area name, not id. If several areas share the default name
                    // the last one wins, and with no match curArea stays unset.
                    if (channels.getDefaultServerArea()!=null && channels.getDefaultServerArea().equals(area.getName())) {
                        channels.setCurArea(area);
                    }
					// An area without a server array throws here and fails the whole reply with
					// DATA_ERROR.
					JSONArray serverArr = areaOjb.getJSONArray("server");
					List<Server> servers = new ArrayList<Server>();
					for (int j = 0; j < serverArr.length(); j++) {
						JSONObject serverObj = serverArr.getJSONObject(j);
						Server server = new Server();
						server.setId(JsonUtils.getString(serverObj, "id"));
						server.setName(JsonUtils.getString(serverObj, "name"));
                        server.setRunStatus(JsonUtils.getString(serverObj, "runstatus"));
                        // The server is matched by name across all areas, not only the chosen
                        // area, so a later area with the same server name overrides an earlier
                        // match. defaultserverid plays no part in the matching.
                        if ((!StringUtils.isEmpty(channels.getDefaultServerName()) && !StringUtils.isEmpty(server.getName()))) {
                            if (channels.getDefaultServerName().equals(server.getName())) {
                                channels.setCurServer(server);
                            }
                        }
						servers.add(server);
					}
					area.setServers(servers);
					areas.add(area);
				}
				channels.setAreas(areas);
                SessionStore.setChannels(channels);

				callback.onSuccess(channels);

			} else {
                channels.setErrorCode(jsonObj.getInt("error"));
				callback.onError(channels.getErrorCode(),"");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError(ErrorCodes.DATA_ERROR,e.getMessage());
		}
	}
	@Override
	public void onError(int errorCode,Exception e) {
		callback.onError(errorCode,e.getMessage());
	}
}
