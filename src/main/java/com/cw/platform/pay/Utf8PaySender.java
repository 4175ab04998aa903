/*
 * Sends a recharge request the way GbkPaySender does, but in UTF-8. Reply lines are therefore
 * joined without separators before Utf8ResponseHandler parses the reply as a number.
 */
package com.cw.platform.pay;

import android.content.Context;

import com.cw.platform.model.PayResponse;
import com.cw.platform.network.RequestSender;
import com.cw.platform.network.HttpRequester;

/**
 * utf8充值的发送器
 */
public class Utf8PaySender {

    public static void send(Context context, PayResponse pay, ResultCallback callback) {
        if ("GET".equalsIgnoreCase(pay.getMethod())) {
            new HttpRequester().request(context, pay.getUrl(), null, pay.getParam(),
                    new Utf8ResponseHandler(callback), "UTF-8", false);
        } else {
            new RequestSender()
                    .sendAsync(context, pay.getUrl(), null, pay.getParam(), null,
                            new Utf8ResponseHandler(callback), null, "UTF-8", false);
        }
    }
}
