/*
 * Holds the current login info, channel list and init info in static fields, with login and init
 * info also saved as strings in preferences. Getters build objects lazily from the saved string on
 * first use, and savers write the preference and the field together.
 */
package com.cw.platform.session;

import android.content.Context;

import com.cw.platform.callback.AppInfoCallback;
import com.cw.platform.model.ChannelInfo;
import com.cw.platform.model.InitInfo2;
import com.cw.platform.model.LoginInfo;
import com.cw.platform.util.PrefsHelper;
import com.cw.platform.util.StringUtils;

public class AccountCache {

    private static LoginInfo loginInfo = null;
    private static ChannelInfo channels = null;
    private static InitInfo2 initInfo = null;

    /**
     * Passing null saves an empty string and drops the in-memory copy, so the next getLoginInfo
     * builds a new LoginInfo from that empty string.
     */
    public static synchronized void saveLoginInfo(Context context, LoginInfo loginInfo) {
        if (loginInfo != null) {
            PrefsHelper.getInstance(context).putString3("account_info", loginInfo.toString());
        } else {
            PrefsHelper.getInstance(context).putString3("account_info", "");
        }
        AccountCache.loginInfo = loginInfo;
    }

    public static synchronized void setChannels(ChannelInfo channelInfo) {
        AccountCache.channels = channelInfo;
    }

    /**
     * Never returns null: with nothing cached it builds a LoginInfo from the saved account_info
     * string.
     */
    public static synchronized LoginInfo getLoginInfo(Context context) {
        if (loginInfo == null) {
            String loginInfoCache = PrefsHelper.getInstance(context).getString("account_info", "");
            loginInfo = new LoginInfo(loginInfoCache);
        }
        return loginInfo;
    }

    /**
     * Channels live only in memory; after setChannels(null) this returns a new empty ChannelInfo.
     */
    public static synchronized ChannelInfo getChannels() {
        if (channels == null) {
            channels = new ChannelInfo();
        }
        return channels;
    }

    /**
     * A freshly loaded init info is also passed to AppInfoCallback.setInitInfo.
     */
    public static synchronized InitInfo2 getInitInfo(Context context) {
        if (initInfo == null) {
            String initInfoCache = PrefsHelper.getInstance(context).getString("init_info",
                    "");
            initInfo = new InitInfo2(initInfoCache);
            AppInfoCallback.setInitInfo(initInfo);
        }
        return initInfo;
    }

    public static synchronized void saveInitInfo(Context context, InitInfo2 init) {
        if (init != null) {
            PrefsHelper.getInstance(context).putString3("init_info", init.toString());
        } else {
            PrefsHelper.getInstance(context).putString3("init_info", "");
        }
        AccountCache.initInfo = init;
    }

    /**
     * Logged in means the cached login info has a non-empty token.
     */
    public static boolean isLoggedIn(Context context) {
        LoginInfo loginInfo = getLoginInfo(context);
        String session = (loginInfo.getToken());

        return !StringUtils.isEmpty(session);
    }

    /**
     * Rewrites the saved init string but keeps the in-memory initInfo, so callers call
     * saveInitInfo(context, null) first, as AccountApi does.
     */
    public static void clearCache(Context context) {
        AccountCache.saveLoginInfo(context, null);
        PrefsHelper.getInstance(context).putString3("init_info","");
        setChannels(null);
    }

}
