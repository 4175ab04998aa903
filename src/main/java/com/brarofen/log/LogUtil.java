/*
 * Converts string maps to and from JSON, builds the session-event attributes and the header line
 * that starts each cache, resolves the distribution channel, and wraps android.util.Log. The
 * header takes device ids from LogReporter and the channel from Config, with the manifest as
 * fallback.
 */
package com.brarofen.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogUtil {

    /**
     * Entries whose key or value is null or empty are dropped; a null map yields "{}".
     */
    public static String buildJson(HashMap<String, String> infos) {
        JSONObject jsObj = new JSONObject();
        if (infos != null) {
            Iterator<Map.Entry<String, String>> iter = infos.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    try {
                        jsObj.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return jsObj.toString();
    }

    /**
     * Never returns null: null input gives an empty map, and a JSONException keeps the entries
     * added before it. Empty keys or values are skipped, matching buildJson.
     */
    public static HashMap<String, String> parseJson(String json) {
        HashMap<String, String> infos = new HashMap<String, String>();
        try {
            if (json != null) {
                JSONObject jsObj = new JSONObject(json);
                Iterator<String> iter = jsObj.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    String value = jsObj.getString(key);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        infos.put(key, value);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * SessionInfo
     *
     * @param activities Hierarchy activities
     * @return hash map
     */
    public static HashMap<String, String> buildSessionInfo(long duration, String activities) {
        HashMap<String, String> infos = new HashMap<String, String>();
        // Duration is always present, even when 0, while activities are added only when non-empty.
        infos.put("duration", String.valueOf(duration));
        if (!TextUtils.isEmpty(activities)) {
            infos.put("activities", activities);
        }
        return infos;
    }

    /**
     * Produces comma-separated key=value pairs, for example
     * "did=X,udid=Y,nt=1,vc=12,vn=1.2,ch=abc". The ch pair always comes last and has no trailing
     * comma.
     */
    public static String buildHeaderLine(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connManager.getActiveNetworkInfo();
        StringBuilder header = new StringBuilder();
        header.append("did=" + LogReporter.getDID() + ",");
        // Written only when longer than one character, so the empty default udid is left out.
        if (LogReporter.getUDID() != null && LogReporter.getUDID().length() > 1) {
            header.append("udid=" + LogReporter.getUDID() + ",");
        }
        if (activeNetworkInfo != null) {
            // The value is the ConnectivityManager network type constant, and the pair is omitted
            // when there is no active network.
            header.append("nt=" + activeNetworkInfo.getType() + ",");
        }
        PackageInfo pkgInfo;
        try {
            pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            header.append("vc=" + pkgInfo.versionCode + ",");
            header.append("vn=" + pkgInfo.versionName + ",");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        header.append("ch=" + getChannel(context));
        return header.toString();
    }

    /**
     * Returns an empty string on any failure, whereas LogReporter.getChannel falls back to a
     * literal.
     */
    private static String loadChannelFromManifest(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            String channel = appInfo.metaData.getString("WDJ_CHANNEL");
            if (null != channel) {
                return channel;
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static String getChannel(Context context) {
        // The manifest result is stored into Config even when empty, so a later call that finds an
        // empty Config value reads the manifest again.
        String channel = Config.getChannel(context);
        if (TextUtils.isEmpty(channel)) {
            channel = loadChannelFromManifest(context);
            Config.setChannel(channel);
        }
        return channel;
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

}
