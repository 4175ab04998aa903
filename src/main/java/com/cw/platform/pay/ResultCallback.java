/*
 * Receives the final recharge outcome: either a parsed result, or an error code with a message.
 */
package com.cw.platform.pay;

/**
 * 充值回调接口
 */
public interface ResultCallback {
    void onSuccess(Object data);

    void onError(int errCode, String errMsg);
}
