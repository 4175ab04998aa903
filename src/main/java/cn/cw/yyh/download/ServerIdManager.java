/*
 * Provides one shared instance that, once the session's init data is ready, takes the current
 * server's id from the channel list or falls back to its default id. It stores that value in
 * preferences under appserver_id and returns it, giving "0" when init is not ready or no id is
 * found.
 */
package cn.cw.yyh.download;

import android.content.Context;

import cn.cw.yyh.model.ChannelResponse;
import cn.cw.yyh.util.Preferences;

/**
 * 存储当前渠道下的serverId
 *
 *
 */
public class ServerIdManager {

    private static ServerIdManager instance;

    private ServerIdManager() {}

    public static synchronized ServerIdManager getInstance() {
        if (instance == null) {
            instance = new ServerIdManager();
        }
        return instance;
    }

    /**
     * 获取当前渠道下的serverId并保存
     *
     * @param context
     * @return serverId，不可用时返回"0"
     */
    public String getServerId(Context context) {

        if (SessionStore.getInit(context).isReady()) {

            String serverId = "0";

            ChannelResponse chanRes = SessionStore.getChannels();
            if (chanRes != null && chanRes.getCurServer() != null) {
                serverId = chanRes.getCurServer().getId();
            } else {
                // This fallback is used when there is no channel response or no current server is
                // set.
                serverId = SessionStore.getChannels().getDefaultServerId();
            }
            // No server list yet: no default id either
            if (serverId == null) {
                serverId = "0";
            }

            // The id is persisted only on the ready path; when init is not ready, "0" is returned
            // and nothing is saved.
            Preferences.getInstance(context).putString2("appserver_id", String.valueOf(serverId));

            return serverId;
        }
        return "0";

    }

}
