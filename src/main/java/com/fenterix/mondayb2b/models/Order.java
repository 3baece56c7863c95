/*
 * Maps one page of the user's orders from JSON whose keys are the field names, with getters only
 * and no setters. Each DataBean is one order with its goods list. OrderGoodsBean is Serializable
 * because OrderInfor's detail goods extend it and travel in an Intent. Keys the server omits leave
 * ints at 0 and references at null.
 */
package com.fenterix.mondayb2b.models;

import java.io.Serializable;
import java.util.List;

/**
 * 我的订单分页（/orders）
 */
public class Order {

    private int err_code;
    private String err_msg;
    private OrdersBean orders;

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public OrdersBean getOrders() {
        return orders;
    }

    public static class OrdersBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private int id;
            /**
             * status is a number and status_name is the text sent with it, so no code here maps
             * one to the other.
             */
            private int status;
            private String status_name;
            private String order_sn;
            private int payment_type;
            /**
             * 0 时可以延长收货（服务端的键名就是 aotuCloseFlag）
             */
            private int aotuCloseFlag;
            /**
             * order_goods stays null if the key is absent, while an empty JSON array gives an
             * empty list.
             */
            private List<OrderGoodsBean> order_goods;

            public int getId() {
                return id;
            }

            public int getStatus() {
                return status;
            }

            public String getStatus_name() {
                return status_name;
            }

            public String getOrder_sn() {
                return order_sn;
            }

            public int getPayment_type() {
                return payment_type;
            }

            public int getAotuCloseFlag() {
                return aotuCloseFlag;
            }

            public List<OrderGoodsBean> getOrder_goods() {
                return order_goods;
            }

            /**
             * 订单详情的订单商品由它扩展，随订单经 Intent 传递，所以可序列化
             */
            public static class OrderGoodsBean implements Serializable {
                /**
                 * order_goods_id is a different key from goods_id, which only OrderInfor's
                 * subclass adds.
                 */
                private int order_goods_id;
                private String goods_pic;
                private String goods_name;
                private double price;
                private int quantity;
                /**
                 * commented is kept as the int the server sends rather than as a boolean.
                 */
                private int commented;

                public int getOrder_goods_id() {
                    return order_goods_id;
                }

                public String getGoods_pic() {
                    return goods_pic;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public double getPrice() {
                    return price;
                }

                public int getQuantity() {
                    return quantity;
                }

                public int getCommented() {
                    return commented;
                }
            }
        }
    }
}
