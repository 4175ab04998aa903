/*
 * Performs blocking HTTP requests for the helper classes and classifies the active network
 * connection. request checks the network with getNetworkType, builds the query or form body with
 * buildParams (optionally encrypted with the session content from SessionStore), and picks a
 * direct or carrier-proxy connection. It then writes the body for non-GET calls and decodes the
 * reply with readResponse. The single encryption flag controls both encrypting outgoing parameters
 * and decrypting the reply.
 */
package cn.cw.yyh.net;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.cw.yyh.download.SessionStore;
import com.cw.platform.util.CryptoUtil;
import cn.cw.yyh.util.Logger;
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

public class NetUtils {
    private static final String TAG = "HttpRequest";
    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_WAP_PROXY = 4;
    public static final int TYPE_CTWAP = 5;
    public static final String CTWAP_APN = "ctwap";
    public static final String CMWAP_APN = "cmwap";
    public static final String GWAP_3G_APN = "3gwap";
    public static final String UNIWAP_APN = "uniwap";
    public static final int TYPE_DEFAULT = 6;
    /**
     * Content provider URI for the preferred APN row, read to detect ctwap from its user column.
     */
    public static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    // Returns TYPE_NONE, TYPE_WIFI, TYPE_WAP_PROXY, TYPE_CTWAP or TYPE_DEFAULT.
    public static int getNetworkType(Context mContext) {
        // Starting at TYPE_DEFAULT means an exception thrown before a decision returns
        // TYPE_DEFAULT, not TYPE_NONE.
        int type = TYPE_DEFAULT;

        try {
            // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
            ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService("connectivity");
            NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
            if(mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                int nType = mNetworkInfo.getType();
                if(nType == ConnectivityManager.TYPE_WIFI) {
                    return TYPE_WIFI;
                }

                // Type 0 is ConnectivityManager.TYPE_MOBILE; other transports fall through to
                // TYPE_DEFAULT.
                if(nType == 0) {
                    Cursor cursor = mContext.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);

                    try {
                        if(cursor != null && cursor.moveToFirst()) {
                            String user = cursor.getString(cursor.getColumnIndex("user"));
                            // The APN user check comes first: a user starting with ctwap yields
                            // TYPE_CTWAP whatever the extra info names.
                            if(!TextUtils.isEmpty(user) && user.startsWith("ctwap")) {
                                return TYPE_CTWAP;
                            }
                        }

                        String netMode = mNetworkInfo.getExtraInfo();
                        if(netMode == null) {
                            return TYPE_DEFAULT;
                        }

                        netMode = netMode.toLowerCase();
                        // Example: extra info "CMWAP" lowercases to "cmwap" and yields
                        // TYPE_WAP_PROXY; "cmnet" falls through to TYPE_DEFAULT.
                        if(netMode.equals("cmwap") || netMode.equals("3gwap") || netMode.equals("uniwap")) {
                            return TYPE_WAP_PROXY;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if(cursor != null) {
                            cursor.close();
                        }

                    }

                    return TYPE_DEFAULT;
                }

                return TYPE_DEFAULT;
            }

            // Reached only when there is no active network or it is unavailable.
            type = TYPE_NONE;
        } catch (Exception e) {
        }

        return type;
    }

    public static String request(final Context context, String url, final String method, final Map<String, String> params, final String parameter, final byte[] outData, final String enc, final boolean encryption) throws IOException, NetworkErrorException {
        int type = getNetworkType(context);
        // 0 is TYPE_NONE; the helpers turn this exception into NETWORK_UNAVAILABLE.
        if(type == 0) {
            throw new NetworkErrorException("network is disabled");
        } else {
            if(method.equals("GET")) {
                if(params != null) {
                    url = url + "?" + buildParams(context, params, enc, encryption);
                } else if(!StringUtils.isEmpty(parameter)) {
                    url = url + "?" + parameter;
                }
            }

            HttpURLConnection conn;
            // With both params and outData, the params go into the query string and outData
            // becomes the body, as used for uploads.
            if(params != null && outData != null) {
                url = url + "?" + buildParams(context, params, enc, encryption);
                Logger.info("HttpRequest", "图片上传url==" + url);
            }

            // HTTPS connections never use the carrier proxy.
            if(url.startsWith("https")) {
                conn = (HttpsURLConnection)(new URL(url)).openConnection();
            } else {
                if(type != TYPE_WAP_PROXY && type != TYPE_CTWAP) {
                    conn = (HttpURLConnection)(new URL(url)).openConnection();
                } else {
                    try {
                        // The proxy comes from the system default host and port; if building it
                        // fails, a direct connection is used instead.
                        Proxy mProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort()));
                        conn = (HttpURLConnection)(new URL(url)).openConnection(mProxy);
                    } catch (Exception e) {
                        conn = (HttpURLConnection)(new URL(url)).openConnection();
                    }
                }
            }

            Logger.info("HttpRequest", "请求地址：" + url);
            conn.setRequestProperty("User-Agent", System.getProperties().getProperty("http.agent") + " CWAndroidSDK");
            // 10-second connect and 25-second read timeouts; expiry surfaces as an IOException.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(25000);
            // Any method other than GET is sent as POST.
            if(!"GET".equals(method)) {
                // Body precedence is outData, then the parameter string, then encoded params; each
                // later assignment overwrites the earlier one.
                byte[] data = new byte[1];
                if(params != null) {
                    data = buildParams(context, params, enc, encryption).getBytes();
                }

                if(!StringUtils.isEmpty(parameter)) {
                    data = parameter.getBytes(enc);
                }

                if(outData != null) {
                    data = outData;
                }

                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Charset", enc);
                // Content-Length matches the chosen array exactly, since the whole array is
                // written below.
                conn.setRequestProperty("Content-Length", String.valueOf(data.length));
                // Only GBK names its charset in Content-Type; other encodings send the bare form
                // type.
                if("GBK".equalsIgnoreCase(enc)) {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + "GBK");
                } else {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                }

                BufferedOutputStream os = new BufferedOutputStream(conn.getOutputStream());
                try {
                    os.write(data);
                    os.flush();
                } finally {
                    os.close();
                }
            }

            String response;
            try {
                response = readResponse(context, conn.getInputStream(), encryption, enc);
            } catch (FileNotFoundException e) {
                InputStream err = conn.getErrorStream();
                if(err == null) {
                    throw e;
                }
                response = readResponse(context, err, encryption, enc);
            }

            return response;
        }
    }

    /**
     * Produces "k1=v1&k2=v2", with values URL-encoded in enc and empty or null values left as
     * "k=". Entry order follows the map's iteration order.
     */
    private static String buildParams(Context context, Map<String, String> params, String enc, boolean encryption) throws UnsupportedEncodingException {
        if(params != null) {
            StringBuilder encodedParams = new StringBuilder();

            for(Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(entry.getKey());
                encodedParams.append("=");
                String value = entry.getValue();
                if(StringUtils.isEmpty(value)) {
                    encodedParams.append("");
                } else {
                    // Example with UTF-8: "a b&c" encodes to "a+b%26c".
                    encodedParams.append(URLEncoder.encode(entry.getValue(), enc));
                }

                encodedParams.append("&");
            }

            // Drops the trailing "&" left by the loop; an empty map yields "".
            if(encodedParams.length() > 0) {
                encodedParams.deleteCharAt(encodedParams.length() - 1);
            }

            String temp = encodedParams.toString();
            // Encryption is skipped when the session content is empty, so the plain string is sent
            // even when encryption was requested.
            if(encryption && !StringUtils.isEmpty(SessionStore.getInit(context).getContent())) {
                try {
                    temp = CryptoUtil.encrypt(temp, SessionStore.getInit(context).getContent());
                    Logger.info("HttpRequest", "数据加密：" + temp);
                } catch (Exception e) {
                    Log.e("HttpRequest", "数据加密失败:" + e.getMessage());
                    // Wrapping the failure as UnsupportedEncodingException lets it leave through
                    // the IOException path, which the helpers report as ERROR_SERVER.
                    UnsupportedEncodingException failure = new UnsupportedEncodingException("数据加密失败:" + e.getMessage());
                    failure.initCause(e);
                    throw failure;
                }
            }

            return temp;
        } else {
            return "";
        }
    }

    private static String readResponse(Context context, InputStream in, boolean encryption, String enc) throws IOException {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, enc), 1000);
            String line;
            // GBK responses keep a newline after every line; other encodings join lines with no
            // separator, so "a" and "b" on two lines become "ab".
            if("GBK".equals(enc)) {
                for(line = r.readLine(); line != null; line = r.readLine()) {
                    sb.append(line).append("\n");
                }
            } else {
                for(line = r.readLine(); line != null; line = r.readLine()) {
                    sb.append(line);
                }
            }
        } finally {
            // Closes the stream even when reading fails.
            in.close();
        }

        String ret;
        if(encryption) {
            try {
                // If decryption throws, the raw text is returned unchanged instead of failing the
                // request.
                ret = CryptoUtil.decrypt(sb.toString(), SessionStore.getInit(context).getContent());
            } catch (Exception e) {
                ret = sb.toString();
                e.printStackTrace();
            }
        } else {
            ret = sb.toString();
        }

        Logger.info("HttpRequest", "网络返回数据：" + ret);
        return ret;
    }

    /**
     * Returns -1 when the connection fails or the server reports no length. getContentLength
     * connects implicitly with the default GET method.
     */
    public static long getContentLength(URL url) {
        int filesize = -1;

        try {
            HttpURLConnection http = (HttpURLConnection)url.openConnection();
            filesize = http.getContentLength();
            http.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return filesize;
    }
}
