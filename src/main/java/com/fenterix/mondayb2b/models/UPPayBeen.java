/*
 * Maps the UnionPay order response: err_code, err_msg and the transaction number as the string
 * unionpay.
 */
package com.fenterix.mondayb2b.models;

/**
 * 银联支付：交易流水号 tn
 */
public class UPPayBeen {

    private int err_code;
    private String err_msg;
    private String unionpay;

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public String getUnionpay() {
        return unionpay;
    }
}
