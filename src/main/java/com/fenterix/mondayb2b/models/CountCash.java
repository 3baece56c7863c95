/*
 * Models the checkout price calculation: the amount to pay, the address the server used and an
 * invoice description, all under calculate_result.
 */
package com.fenterix.mondayb2b.models;

/**
 * 购物车结算的价格计算（/order/member/calculate）
 */
public class CountCash {

    private int err_code;
    private String err_msg;
    private CalculateResultBean calculate_result;

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public CalculateResultBean getCalculate_result() {
        return calculate_result;
    }

    public static class CalculateResultBean {
        /**
         * Kept as a double, unlike the String prices of the HomeBeen goods.
         */
        private double pay_money;
        /**
         * 未指定地址时为默认收货地址，可能为 null
         */
        private Address.AddressesBean.DataBean address;
        private String invoice_desc;

        public double getPay_money() {
            return pay_money;
        }

        public Address.AddressesBean.DataBean getAddress() {
            return address;
        }

        public String getInvoice_desc() {
            return invoice_desc;
        }
    }
}
