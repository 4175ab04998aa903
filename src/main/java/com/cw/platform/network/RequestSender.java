/*
 * Builds login form parameters and runs HttpRequest2.request as a POST on a background thread,
 * reporting the outcome to a ResponseListener. Each instance owns one single-thread executor, so
 * its requests run one at a time in submission order. Listener callbacks arrive on that worker
 * thread, not on the caller's thread.
 */
package com.cw.platform.network;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.cw.platform.listener.ResponseListener;
import com.cw.platform.model.LoginInfo;
import com.cw.platform.util.Config;
import com.cw.platform.util.DeviceInfo;
import com.cw.platform.util.ErrorCodes;
import com.cw.platform.util.PrefsHelper;
import com.cw.platform.util.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求发送器
 */
public class RequestSender {
    /**
     * After cancel shuts this pool down, the executor rejects further sendAsync calls on the same
     * instance.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);// 线程池实现http请求

    /**
     * 构建登录数据
     */
    public Map<String, String> buildLoginParams(Context context, String usrname, String pwd, String serverId) {
        // 设置登录方式
        PrefsHelper.getInstance(context).putString3("login_type", LoginInfo.LoginType.chuangwan.name());

        // The login type preference has already been written at this point, so it is stored on
        // every call even if the map is never sent.
        Map<String, String> params = new HashMap<String, String>();
        // addCommonParams fills and returns the same map, so later puts with the same keys would
        // overwrite the common values.
        params = addCommonParams(context, params);
        params.put("protocol", String.valueOf(100003));
        params.put("devicecode", DeviceInfo.getAndroidId(context));
        params.put("username", usrname);
        params.put("password", pwd);
        params.put("appserverid", serverId);
        params.put("appid", Config.channelId);
        params.put("userpoint", "1");
        params.put("iosflag", "0");
        return params;
    }

    private static Map<String, String> addCommonParams(Context context, Map<String, String> params) {
        params.put("plat", DeviceInfo.getPlatformType());
        params.put("language", DeviceInfo.getLanguageType());
        params.put("sdkversionid", String.valueOf(2));
        params.put("model", DeviceInfo.getDeviceModel());
        params.put("sysversion", DeviceInfo.getOsVersion());
        params.put("packetid", Config.platformId);
        return params;
    }

    /**
     * 异步请求
     */
    public void sendAsync(final Context context, final String url, final Map<String, String> params, final String parameters, final byte[] data, final ResponseListener listener,
                          final Object state, final String enc, final boolean encryption) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // The method is fixed to POST, so params or parameters always go into the
                    // request body.
                    String resp = HttpRequest2.request(context, url, "POST", params, parameters, data, enc, encryption);
                    // A null or empty reply is reported as SERVER_BUSY rather than passed to
                    // onResponse.
                    if (StringUtils.isEmpty(resp)) {
                        listener.onFailure(
                                ErrorCodes.SERVER_BUSY,
                                new NullPointerException("服务器没有返回数据."));
                    } else {
                        listener.onResponse(resp, state);
                    }
                } catch (FileNotFoundException e) {
                    listener.onFailure(ErrorCodes.ERROR_SERVER, e);
                } catch (IOException e) {
                    listener.onFailure(ErrorCodes.ERROR_SERVER, e);
                } catch (NetworkErrorException e) {
                    listener.onFailure(ErrorCodes.NETWORK_UNAVAILABLE, e);
                }
            }

        });
    }

    public void cancel() {
        // Interrupts the running request and discards queued ones; discarded requests never call
        // their listeners.
        executor.shutdownNow();
    }
}
