/*
 * Receives a parsed response on success, or an error code and a message.
 */
package cn.cw.yyh.network;

import cn.cw.yyh.model.BaseResponse;

public interface Callback {

    public void onSuccess(BaseResponse response);

    public void onError(int errorCode, String error);
}
