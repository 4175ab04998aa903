/*
 * Runs each request on a new thread. HttpUtil.openUrl performs the exchange, then the listener
 * gets onComplete with the body or onException with an ErrorMessages code. Listener callbacks run
 * on that background thread, not the caller's, so a listener that touches UI must switch threads
 * itself.
 */
package cn.cw.unionsdk.http;

import android.accounts.NetworkErrorException;
import android.content.Context;

import cn.cw.unionsdk.util.ErrorMessages;
import cn.cw.unionsdk.util.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

/**
 * 网络请求类
 *
 */
public class HttpRequester {

    public void post(final Context context, final String url, final Map<String, String> params, String boundary,
            byte[] post, final ResponseListener ls, final String enc, final boolean ency) {
        // post always passes a null state object, so onComplete receives null as its state.
        request(context, url, params, boundary, post, "POST", ls, null, enc, ency);
    }

    public void request(final Context context, final String url, final Map<String, String> params, final String boundary,
            final byte[] post, final String httpMethod, final ResponseListener ls, final Object state, final String enc, final boolean ency) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String resp = HttpUtil.openUrl(context, url, httpMethod, params, boundary,
                            post, enc, ency);

                    // An empty body is reported as ERROR_SERVER_BUSY.
                    if (StringUtils.isEmpty(resp)) {
                        ls.onException(ErrorMessages.ERROR_SERVER_BUSY, new NullPointerException("服务器没有返回数据."));
                    } else {
                        ls.onComplete(resp, state);
                    }
                } catch (FileNotFoundException e) {
                    // FileNotFoundException is caught before its parent IOException. Both map to
                    // ERROR_SERVER.
                    ls.onException(ErrorMessages.ERROR_SERVER, e);
                } catch (IOException e) {
                    ls.onException(ErrorMessages.ERROR_SERVER, e);
                } catch (NetworkErrorException e) {
                    // A NetworkErrorException is reported as no network, ERROR_NETWORD_DISCONNECT.
                    ls.onException(ErrorMessages.ERROR_NETWORD_DISCONNECT, e);
                }
            }
        }.start();
    }
}
