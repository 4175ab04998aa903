/*
 * Classifies the active connection and performs blocking HTTP GET or POST calls. request first
 * calls getNetworkType and refuses to run when no network is up; on the two WAP types it routes
 * plain http through the system proxy. It builds query strings or form bodies with
 * buildQueryString, optionally encrypted with the key from AccountCache, and reads the reply with
 * readResponse, which undoes that encryption. Each call blocks its caller for up to the connect
 * and read timeouts, so RequestSender runs it on a worker thread.
 */
package com.cw.platform.network;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.cw.platform.session.AccountCache;
import com.cw.platform.util.CryptoUtil;
import com.cw.platform.util.Logger;
import com.cw.platform.util.StringUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * 网络请求类
 */
public class HttpRequest2 {
    private final static String TAG = "HttpRequest";

    public final static int TYPE_WIFI = 1;
    public final static String PROXY_CTWAP = "ctwap";
    public static final String PROXY_CMWAP = "cmwap";
    public static final String PROXY_3GWAP = "3gwap";
    public static final String PROXY_UNIWAP = "uniwap";
    public static final int TYPE_DISABLED = 0;

    public static final int TYPE_WAP = 4;
    public static final int TYPE_CTWAP = 5;
    public static final int TYPE_NET = 6;

    /**
     * Content URI of the preferred APN row; getNetworkType reads its user column to detect the
     * ctwap type.
     */
    public static Uri PREFER_APN_URI = Uri
            .parse("content://telephony/carriers/preferapn");

    /**
     * 获取当前网络类型或网络是否可用
     *
     * @param mContext
     * @return 0: 不可用; 1: wifi; 4: wap; 5: 电信wap; 6: 其他
     */
    public static int getNetworkType(Context mContext) {
        // Starts as TYPE_NET, so a connection type other than wifi or mobile, or an exception
        // before any decision, yields 6.
        int netType = TYPE_NET;
        try {
            ConnectivityManager connectMgr = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectMgr.getActiveNetworkInfo();

            // No active network, or one reported unavailable, gives 0, which makes request throw
            // NetworkErrorException.
            if (info == null || !info.isAvailable()) {
                netType = TYPE_DISABLED;
            } else {
                int nType = info.getType();
                if (nType == ConnectivityManager.TYPE_WIFI) {
                    netType = TYPE_WIFI;
                } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                    boolean moblie = false;
                    // The APN query may return null or an empty cursor; both skip the ctwap check
                    // and fall through to the extra info test.
                    Cursor cursor = mContext.getContentResolver().query(
                            PREFER_APN_URI, null, null, null, null);
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            String user = cursor.getString(cursor
                                    .getColumnIndex("user"));
                            // 5:中国电信类型
                            if (!TextUtils.isEmpty(user)) {
                                // A user value beginning with ctwap returns 5 at once, and the
                                // finally block still closes the cursor.
                                if (user.startsWith(PROXY_CTWAP)) {
                                    return TYPE_CTWAP;
                                }
                            }
                        }
                        String netMode = info.getExtraInfo();
                        if (netMode != null) {
                            // Lowercased so an extra info of CMWAP matches cmwap; the three names
                            // give 4, and anything else on mobile gives 6.
                            netMode = netMode.toLowerCase();
                            if (netMode.equals(PROXY_CMWAP)
                                    || netMode.equals(PROXY_3GWAP)
                                    || netMode.equals(PROXY_UNIWAP)) {
                                // 4;移动联通类型
                                moblie = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (null != cursor) {
                            cursor.close();
                        }
                    }

                    if (moblie) {
                        netType = TYPE_WAP;
                    } else {
                        // 6;其他类型
                        netType = TYPE_NET;

                    }
                }
            }
        } catch (Exception e) {
            // Returns whatever value was set before the failure, so an error while fetching the
            // service still reports 6 rather than 0.
            return netType;
        }

        return netType;
    }

    /**
     * get 或者post请求
     */
    public static String request(Context context, String url, String method, Map<String, String> params, String parameter, byte[] outData, String enc, boolean encryption) throws IOException, NetworkErrorException {
        // The network check comes first, so nothing is sent when the type is 0.
        int netType = getNetworkType(context);
        if (netType == TYPE_DISABLED) {
            throw new NetworkErrorException("network is disabled");
        }
        // get方式请求：参数直接拼接到url后
        if (method.equals("GET")) {
            // For GET, a params map wins over the raw parameter string; for example, params {a: "x
            // y"} turn a url u into u?a=x+y.
            if (params != null) {
                url += "?" + buildQueryString(context, params, enc, encryption);
            } else {
                if (!StringUtils.isEmpty(parameter)) {
                    url += "?" + parameter;
                }
            }
        }

        HttpURLConnection conn;
        // https请求
        if (url.startsWith("https")) {
            // With both params and outData present, params travel in the query string so that the
            // body can hold outData alone.
            if (params != null && outData != null) {
                url = url + "?" + buildQueryString(context, params, enc, encryption);
            }
            conn = (HttpsURLConnection) new URL(url).openConnection();
        } else {
            // 上传图片请求,get方式
            if (params != null && outData != null) {
                url = url + "?" + buildQueryString(context, params, enc, encryption);
                Logger.logInfo(TAG, "图片上传url==" + url);

            }
            // Only plain http on the two WAP types goes through the system proxy; https always
            // connects directly.
            if (netType == TYPE_WAP || netType == TYPE_CTWAP) {
                try {
                    Proxy proxy = new Proxy(Proxy.Type.HTTP,
                            new InetSocketAddress(android.net.Proxy.getDefaultHost(),
                                    android.net.Proxy.getDefaultPort()));
                    conn = (HttpURLConnection) new URL(url).openConnection(proxy);
                } catch (Exception e) {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                }
            } else {
                conn = (HttpURLConnection) new URL(url).openConnection();
            }
        }
        Logger.logInfo(TAG, "请求地址：" + url);

        // 设置请求User-Agent
        conn.setRequestProperty("User-Agent", System.getProperties().getProperty("http.agent") + " SampleAndroidSDK");
        conn.setConnectTimeout(10 * 1000); // 10 seconds
        conn.setReadTimeout(25 * 1000); // 25 seconds
        // Placeholder body; for a non-GET request it is replaced when params, parameter or outData
        // supply data.
        byte[] data = new byte[1];
        // post方式请求
        if (!"GET".equals(method)) {
            if (params != null) {
                data = buildQueryString(context, params, enc, encryption).getBytes();
            }

            if (!StringUtils.isEmpty(parameter)) {
                // The raw parameter string is encoded with enc, while the params form above uses
                // the platform default charset.
                data = parameter.getBytes(enc);
            }

            if (outData != null) {
                data = outData;
            }
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");// 设置post请求
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", enc);// UTF-8|GBK
            // Content-Length is taken from the final byte array, so it must be set after the body
            // is chosen.
            conn.setRequestProperty("Content-Length", String.valueOf(data.length));
            // Only GBK gets an explicit charset in Content-Type; every other enc is sent without
            // one.
            if ("GBK".equalsIgnoreCase(enc)) {
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded;charset=GBK");
            } else {
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
            }

            // The body has to be fully written before getInputStream is called, which completes
            // the request and reads the status.
            BufferedOutputStream os = new BufferedOutputStream(
                    conn.getOutputStream());
            try {
                os.write(data);
                os.flush();
            } finally {
                os.close();
            }
        }
        InputStream in;
        String content = "";
        try {
            in = conn.getInputStream();
            content = readResponse(context, in, encryption, enc);
        } catch (FileNotFoundException e) {
            in = conn.getErrorStream();
            if (in == null) {
                throw e;
            }
            content = readResponse(context, in, encryption, enc);
        } finally {
            // The connection is released on every path, including when readResponse throws.
            conn.disconnect();
        }
        return content;
    }

    /**
     * 拼接请求参数
     *
     * @param params     请求参数
     * @param encryption 是否加密
     * @return
     * @throws UnsupportedEncodingException
     */
    private static String buildQueryString(Context context, Map<String, String> params, String enc, boolean encryption) throws UnsupportedEncodingException {
        // A null map yields an empty string and skips encryption.
        if (params == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Keys are written as given; only values are URL-encoded with enc, where a space
            // becomes +.
            sb.append(entry.getKey()).append("=");
            String val = entry.getValue();
            // Values that StringUtils reports as empty become key= with nothing after it.
            if (StringUtils.isEmpty(val)) {
                sb.append("");
            } else {
                sb.append(URLEncoder.encode(entry.getValue(), enc));
            }
            sb.append("&");
        }

        // Drops the trailing ampersand: {a:1, b:2} gives a=1&b=2 in map iteration order, and an
        // empty map leaves an empty string.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        String rd = sb.toString();

        // Encryption is applied only when the init info content is non-empty; readResponse uses
        // the same content to decrypt.
        if (encryption) {
            if (!StringUtils
                    .isEmpty(AccountCache.getInitInfo(context)
                            .getContent())) {
                try {
                    rd = CryptoUtil.encrypt(rd,
                            AccountCache.getInitInfo(context)
                                    .getContent());
                    Logger.logInfo(TAG, "数据加密：" + rd);
                } catch (Exception e) {
                    Log.e(TAG, "数据加密失败:" + e.getMessage());
                }
            }
        }
        return rd;
    }

    /**
     * Reads the whole stream as text in enc and, when rsa is true, decrypts it with the init info
     * content; the stream is closed even if reading fails.
     */
    private static String readResponse(Context context, InputStream in, boolean rsa, String enc) throws IOException {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, enc),
                    1000);
            String line = "";
            // Only the exact name GBK keeps a newline after each line, which GbkResponseHandler
            // splits on. Other encodings join lines with no separator, so a body of 1 followed by
            // a newline reads as 1.
            if ("GBK".equals(enc)) {

                for (line = r.readLine(); line != null; line = r.readLine()) {
                    sb.append(line).append("\n");
                }
            } else {
                for (line = r.readLine(); line != null; line = r.readLine()) {
                    sb.append(line);
                }
            }
        } finally {
            in.close();
        }
        String rd = "";
        if (rsa) {
            try {
                rd = CryptoUtil.decrypt(sb.toString(), AccountCache
                        .getInitInfo(context).getContent());
            } catch (Exception e) {
                rd = sb.toString();
                e.printStackTrace();
            }
        } else {
            rd = sb.toString();
        }

        Logger.logInfo(TAG, "网络返回数据：" + rd);
        return rd;
    }

    /* 获取远程内容大小，失败返回-1 */
    public static long getContentLength(URL url) {
        int filesize = -1;
        try {
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            filesize = http.getContentLength();// 获取内容大小
            http.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filesize;

    }
}
