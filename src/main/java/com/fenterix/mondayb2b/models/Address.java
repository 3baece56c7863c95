/*
 * Models the shipping address list response: a status code and message, plus a wrapper holding the
 * list of addresses. Fields are private with getters only, so they are filled reflectively from
 * the response; nothing here checks or converts them.
 */
package com.fenterix.mondayb2b.models;

import java.io.Serializable;
import java.util.List;

/**
 * 收货地址列表（/member/nonghu/addresses）
 */
public class Address {

    private int err_code;
    private String err_msg;
    private AddressesBean addresses;

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public AddressesBean getAddresses() {
        return addresses;
    }

    public static class AddressesBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * 一条收货地址；经 Intent 传给填写订单页，也是计算价格结果里的地址
         */
        public static class DataBean implements Serializable {
            /**
             * AddressDetail.AddressBean extends this class, so a detailed address can go wherever
             * a list entry is expected and is serializable the same way.
             */
            private int address_id;
            private String consignee;
            private String phone;
            private String province_name;
            private String city_name;
            private String county_name;
            private String street;
            /**
             * Read by AddressAdapter, where 1 means this is the default address.
             */
            private int is_default;

            public int getAddress_id() {
                return address_id;
            }

            public String getConsignee() {
                return consignee;
            }

            public String getPhone() {
                return phone;
            }

            public String getProvince_name() {
                return province_name;
            }

            public String getCity_name() {
                return city_name;
            }

            public String getCounty_name() {
                return county_name;
            }

            public String getStreet() {
                return street;
            }

            public int getIs_default() {
                return is_default;
            }

            /**
             * The only setter here; it lets callers flip the default flag on an address they
             * already hold.
             */
            public void setIs_default(int is_default) {
                this.is_default = is_default;
            }
        }
    }
}
