/*
 * Models one address with its region ids. It has the same fields as a list entry, inherited from
 * Address.AddressesBean.DataBean, plus the ids of its province, city and county.
 */
package com.fenterix.mondayb2b.models;

/**
 * 收货地址详情（/member/nonghu/address/{id}）
 */
public class AddressDetail {

    private int err_code;
    private String err_msg;
    private AddressBean address;

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public AddressBean getAddress() {
        return address;
    }

    /**
     * 地址列表里的地址，加上省、市、县的 id
     */
    public static class AddressBean extends Address.AddressesBean.DataBean {
        /**
         * These ids sit beside the inherited names; nothing here ties the two together.
         */
        private int province_id;
        private int city_id;
        private int county_id;

        public int getProvince_id() {
            return province_id;
        }

        public int getCity_id() {
            return city_id;
        }

        public int getCounty_id() {
            return county_id;
        }
    }
}
