/*
 * Sends a recharge request described by pay with GBK encoding and no encryption. A GET (compared
 * ignoring case) goes through HttpRequester; any other method goes through a new RequestSender as
 * a POST with pay.getParam as the body. GbkResponseHandler turns the reply into a ResultCallback
 * result.
 */
package com.cw.platform.pay;

import android.content.Context;

import com.cw.platform.model.PayResponse;
import com.cw.platform.network.RequestSender;
import com.cw.platform.network.HttpRequester;

/**
 * gbk充值的请求发送器
 */
public class GbkPaySender {

    public static void send(Context context, PayResponse pay,
                            final ResultCallback callback) {
        if ("GET".equalsIgnoreCase(pay.getMethod())) {
            new HttpRequester().request(context, pay.getUrl(), null, pay.getParam(),
                    new GbkResponseHandler(callback), "GBK", false);
        } else {
            new RequestSender()
                    .sendAsync(context, pay.getUrl(), null, pay.getParam(), null,
                            new GbkResponseHandler(callback), null, "GBK", false);
        }
    }
}
