/*
 * Parses a GBK recharge reply made of key=value lines into a PayResponse and reports it to a
 * ResultCallback; request failures pass straight through with their error code.
 */
package com.cw.platform.pay;

import com.cw.platform.listener.ResponseListener;
import com.cw.platform.util.StringUtils;

/**
 * gbk充值的响应处理器
 */
public class GbkResponseHandler implements ResponseListener {

    private ResultCallback callback;

    public GbkResponseHandler(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * 成功执行
     */
    @Override
    public void onResponse(String content, Object state) {
        if (StringUtils.isEmpty(content)) {
            callback.onError(0, "");
            return;
        }
        PayResponse submitRet = new PayResponse();
        // Relies on readResponse keeping newlines for GBK. The value is everything after the first
        // equals sign, so hmac=a=b stores a=b, and a repeated key keeps its last value.
        String[] params = content.split("\n");
        if (params == null || params.length == 0) {
            callback.onError(0, "");
            return;
        }
        for (int i = 0; i < params.length; i++) {
            int j = params[i].indexOf("=");
            // Lines without an equals sign are skipped.
            if (j >= 0) {
                String key = params[i].substring(0, j);
                String valuse = params[i].substring(j+1);
                if (key.equals("r0_Cmd")) {
                    submitRet.setCmd(valuse);
                } else if (key.equals("r1_Code")) {
                    submitRet.setCode(valuse);
                } else if (key.equals("r6_Order")) {
                    submitRet.setOrder(valuse);
                } else if (key.equals("rq_ReturnMsg")) {
                    submitRet.setReturnMsg(valuse);
                } else if (key.equals("hmac")) {
                    submitRet.setHmac(valuse);
                } else {
                    // Any key outside the five known ones abandons the whole reply with code 0,
                    // and onSuccess is never called.
                    callback.onError(0, "");
                    return;
                }
            }
        }
        // Fields absent from the reply stay null in the result.
        callback.onSuccess(submitRet);
    }

    @Override
    public void onFailure(int errCode, Exception e) {
        // The message is null when the exception carries none.
        callback.onError(errCode, e.getMessage());
    }
}
