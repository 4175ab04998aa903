/*
 * Holds an error code and message set once in the constructor and read only through the getters;
 * DjDialog builds these from redirect parameters or its cancel code.
 */
package com.dorrevik.error;

/**
 * 错误信息：错误码和错误描述
 */
public class DorrevikError {

    private int mErrorCode;
    private String mErrorMessage;

    public DorrevikError(int aErrorCode, String aErrorMessage) {
        this.mErrorCode = aErrorCode;
        this.mErrorMessage = aErrorMessage;
    }

    public int getMErrorCode() {
        return this.mErrorCode;
    }

    public String getMErrorMessage() {
        return this.mErrorMessage;
    }
}
