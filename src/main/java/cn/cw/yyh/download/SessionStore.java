package cn.cw.yyh.download;

import android.content.Context;

import cn.cw.yyh.model.ChannelResponse;
import cn.cw.yyh.model.ConfigInfo;
import cn.cw.yyh.model.LoginInfo;
import cn.cw.yyh.network.InitHandler;
import cn.cw.yyh.util.Preferences;
import com.cw.platform.util.StringUtils;

/**
 * Storage for session object
 */
public class SessionStore {
    private static LoginInfo login;
    private static ChannelResponse channels;
    private static ConfigInfo init;

    /**
     * Set the user login information entity
     *
     * @param context The current application context
     * @param login   Login information entity, or null to clear it
     */
    synchronized public static void setLogin(Context context, LoginInfo login) {
        if (login != null) {
            // The login is stored in text form so that getLogin can rebuild it after the static
            // field is lost. null stores "".
            Preferences.getInstance(context).putString2("account_info", login.toString());
        } else {
            Preferences.getInstance(context).putString2("account_info", "");
        }
        SessionStore.login = login;
    }

    /**
     * Set Channel entity
     *
     * @param channels Channel information entity
     */
    synchronized public static void setChannels(ChannelResponse channels) {
        SessionStore.channels = channels;
    }

    /**
     * Get user logging information entity
     *
     * @param context The current application context
     * @return Logging information entity
     */
    synchronized public static LoginInfo getLogin(Context context) {
        // The login is rebuilt lazily from stored text. With nothing stored, it is built from "",
        // so the result is never null.
        if (login == null) {
            String loginStr = Preferences.getInstance(context).getString("account_info", "");
            login = new LoginInfo(loginStr);
        }
        return login;
    }

    /**
     * Get a channel entity
     *
     * @return Channel information entity
     */
    synchronized public static ChannelResponse getChannels() {
        // Like the other getters this one is synchronized. It creates an empty
        // ChannelResponse instead of returning null.
        if (channels == null) {
            channels = new ChannelResponse();
        }
        return channels;
    }

    /**
     * Get initialization entity
     *
     * @param context The current application context
     * @return Initialization entity
     */
    synchronized public static ConfigInfo getInit(Context context) {
        if (init == null) {
            String initStr = Preferences.getInstance(context)
                    .getString("init_info", "");
            init = new ConfigInfo(initStr);
            // The config is applied only when it is rebuilt from storage. A config passed to
            // setInit is not applied here.
            InitHandler.applyInitConfig(init);
        }
        return init;
    }

    /**
     * Set the initialization configuration entity
     *
     * @param context The current application context
     * @param init    Configuration entity
     */
    synchronized public static void setInit(Context context, ConfigInfo init) {
        if (init != null) {
            Preferences.getInstance(context).putString2("init_info", init.toString());
        } else {
            Preferences.getInstance(context).putString2("init_info", "");
        }
        SessionStore.init = init;
    }

    /**
     * Check the account has been saved
     *
     * @param context The current application context
     * @return Whether has account
     */
    public static boolean hasAccount(Context context) {
        // This is true only when the cached or stored login has a non-empty session id. It may
        // load the login from storage.
        return !StringUtils.isEmpty(getLogin(context).getSessionId());
    }

    /**
     * Logout
     *
     * @param context The current application context
     */
    public static void logout(Context context) {
        setLogin(context, null);
        // Only the stored init text is cleared. The cached init field keeps its value until
        // setInit is called, which activate and checkUpdate do first.
        Preferences.getInstance(context).putString2("init_info", "");
        setChannels(null);
    }
}
