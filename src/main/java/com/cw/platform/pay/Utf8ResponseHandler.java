/*
 * Treats the reply as a decimal integer: 1 gives onSuccess with Integer 1, while text, spaces or
 * null fail parsing and give onError with code 0.
 */
package com.cw.platform.pay;

import com.cw.platform.listener.ResponseListener;

/**
 * utf8编码充值的响应处理器
 */
public class Utf8ResponseHandler implements ResponseListener {

    private ResultCallback callback;

    public Utf8ResponseHandler(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String content, Object state) {
        try {
            callback.onSuccess(Integer.parseInt(content));
        } catch (Exception e) {
            callback.onError(0, e.getMessage());
        }
    }

    @Override
    public void onFailure(int errCode, Exception ex) {
        callback.onError(errCode, ex.getMessage());
    }
}
