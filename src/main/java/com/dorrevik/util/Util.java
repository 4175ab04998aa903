/*
 * Provides the djconnect SDK's storage, hashing and HTTP helpers: string values in one private
 * preferences file, an MD5 digest, query-string building and a request whose parameters always
 * travel in the url query.
 */
package com.dorrevik.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * 工具类：本地缓存、MD5 和网络请求
 */
public class Util {

    private static final String PREFS_NAME = "djconnect";

    public static String getFromSharedPreferences(String key, Context context) {
        return prefs(context).getString(key, "");
    }

    public static void sharedPreferencesSave(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).commit();
    }

    /**
     * All entries go through one editor and a single commit; each value is read with getString.
     */
    public static void sharedPreferencesSave(Bundle values, Context context) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (String key : values.keySet()) {
            editor.putString(key, values.getString(key));
        }
        editor.commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** 大写十六进制的MD5 */
    public static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Each of the 16 digest bytes becomes two hex digits, giving 32 characters; b & 0xff turns
        // a byte such as -1 into 255, printed as FF.
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * 拼接参数 a=1&b=2；值原样拼接，需要编码的值由调用方先编码
     */
    public static String encodeUrl(Bundle params) {
        StringBuilder sb = new StringBuilder();
        // Pairs follow the Bundle's key iteration order; e.g. {a: "1", b: "2"} gives a=1&b=2, and
        // an empty Bundle adds nothing, leaving the request url ending in "?".
        for (String key : params.keySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(key).append("=").append(params.getString(key));
        }
        return sb.toString();
    }

    /**
     * 发送请求，返回应答文本。请求在单独的线程上进行（界面线程不能联网），调用方等待其结束。
     */
    public static String openUrl(final String url, final String method, final Bundle params) throws Exception {
        FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Parameters are appended to the url for every method, including POST, and no
                // request body is written.
                HttpURLConnection conn = (HttpURLConnection) new URL(url + "?" + encodeUrl(params)).openConnection();
                conn.setRequestMethod(method.toUpperCase());
                // Waits up to 10 seconds to connect and up to 25 seconds on each read.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(25000);
                try {
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n = in.read(buf); n != -1; n = in.read(buf)) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    return out.toString("UTF-8");
                } finally {
                    conn.disconnect();
                }
            }
        });
        new Thread(task, "djconnect").start();
        // get rethrows any failure from call, such as an HTTP error status making getInputStream
        // throw, wrapped in an ExecutionException.
        return task.get();
    }
}
