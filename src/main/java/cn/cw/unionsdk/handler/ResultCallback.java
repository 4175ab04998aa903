/*
 * Result sink shared by every response handler: success receives the parsed response, and failure
 * receives an error code and a message that may be empty.
 */
package cn.cw.unionsdk.handler;

import cn.cw.unionsdk.download.BaseResponse;

public interface ResultCallback {
    void onSuccess(BaseResponse response);
    void onFail(int err, String msg);
}
