/*
 * Integer result codes passed to SDK callbacks. Failures count up from 100, and success is 200,
 * which is built from the private base constant rather than from CW_NETWORK_ERROR.
 */
package com.cw.platform.open;

public class CwErrorCode{
    
    /**
     * Only CW_SUCCESS is derived from this base, so changing CW_NETWORK_ERROR shifts the failure
     * codes but leaves success at 200.
     */
    private static final int DEFAULT_NETWORK_ERROR = 100;
    
    /**
     * 网络异常
     */
    public static final int CW_NETWORK_ERROR = 100;
    
    /**
     * 服务繁忙
     */
    public static final int CW_SERVER_BUSY = CW_NETWORK_ERROR + 1; //101
    
    /**
     * 登录验证失败
     */
    public static final int CW_OAUTH_FAIL = CW_NETWORK_ERROR + 2; //102
    
    /**
     * 登录被取消
     */
    public static final int CW_CANCEL_LOGIN = CW_NETWORK_ERROR + 3; //103
    
    /**
     * 注销登录
     */
    public static final int CW_LOGOUT = CW_NETWORK_ERROR + 4; //104
    
    /**
     * 操作成功
     */
    public static final int CW_SUCCESS = DEFAULT_NETWORK_ERROR + 100;//200
    
}
