package com.cw.platform.pay;

import android.content.Context;

import com.cw.platform.model.PayOrder;
import com.cw.platform.network.HttpRequest;
import com.cw.platform.network.HttpRequester;

/**
 * utf8充值的发送器
 */
public class Utf8PaySender {

    public static void send(Context context, PayOrder pay, ResultCallback callback) {
        if ("GET".equalsIgnoreCase(pay.getMethod())) {
            new HttpRequester().request(context, pay.getUrl(), null, pay.getParameters(),
                    new Utf8ResponseHandler(callback), "UTF-8", false);
        } else {
            new HttpRequest()
                    .request(context, pay.getUrl(), null, pay.getParameters(), null,
                            new Utf8ResponseHandler(callback), "UTF-8", false);
        }
    }
}
