/*
 * Holds the five values parsed from a GBK recharge reply, each field's comment naming the reply
 * key it comes from. toString joins them as key=value pairs separated by a vertical bar and prints
 * null for any field never set.
 */
package com.cw.platform.pay;

/**
 * GBK编码充值的响应实体类
 */
public class PayResponse {

    /**
     * r0_Cmd
     */
    private String cmd;
    /**
     * r1_Code
     */
    private String code;
    /**
     * r6_Order
     */
    private String order;
    /**
     * rq_ReturnMsg
     */
    private String returnMsg;

    /**
     * hmac
     */
    private String hmac;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String r0_Cmd) {
        this.cmd = r0_Cmd;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String r1_Code) {
        this.code = r1_Code;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String r6_Order) {
        this.order = r6_Order;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(String rq_ReturnMsg) {
        this.returnMsg = rq_ReturnMsg;
    }

    public String getHmac() {
        return hmac;
    }

    public void setHmac(String hmac) {
        this.hmac = hmac;
    }

    @Override
    public String toString() {
        return "r0_Cmd=" + cmd + "|r1_Code=" + code + "|r6_Order=" + order + "|rq_ReturnMsg=" + returnMsg + "|hmac=" + hmac;
    }
}
