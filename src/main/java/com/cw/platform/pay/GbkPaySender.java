package com.cw.platform.pay;

import android.content.Context;

import com.cw.platform.model.PayOrder;
import com.cw.platform.network.HttpRequest;
import com.cw.platform.network.HttpRequester;

/**
 * gbk充值的请求发送器
 */
public class GbkPaySender {

    public static void send(Context context, PayOrder pay,
                            final ResultCallback callback) {
        if ("GET".equalsIgnoreCase(pay.getMethod())) {
            new HttpRequester().request(context, pay.getUrl(), null, pay.getParameters(),
                    new GbkResponseHandler(callback), "GBK", false);
        } else {
            new HttpRequest()
                    .request(context, pay.getUrl(), null, pay.getParameters(), null,
                            new GbkResponseHandler(callback), "GBK", false);
        }
    }
}
