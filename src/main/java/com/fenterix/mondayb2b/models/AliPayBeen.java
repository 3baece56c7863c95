/*
 * Carries the status code, the message and the Alipay order string returned for a payment.
 */
package com.fenterix.mondayb2b.models;

/**
 * 支付宝支付：签好的订单串
 */
public class AliPayBeen {

    private int err_code;
    private String err_msg;
    private String alipay;

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public String getAlipay() {
        return alipay;
    }
}
