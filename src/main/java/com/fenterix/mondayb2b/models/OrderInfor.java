/*
 * Maps an order's detail JSON into objects with getters only. OrderBean holds the order's sums,
 * address, shop and goods, plus loan or remittance data for the two payment types that have them.
 * Each nested class declared here is Serializable, directly or through its parent, so the order
 * can go into an Intent. LoanBeen and RemittanceBean share OrderSnBean for their order number and
 * UserBean for their person.
 */
package com.fenterix.mondayb2b.models;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情（/orders/{id}）
 */
public class OrderInfor {

    /**
     * This response class has no err_code or err_msg fields; only order is mapped.
     */
    private OrderBean order;

    public OrderBean getOrder() {
        return order;
    }

    /**
     * 经 Intent 传给线下汇款详情页和农资贷详情页，所以连同内部各类都可序列化
     */
    public static class OrderBean implements Serializable {
        private String order_sn;
        /**
         * created_time, like the loan dates, is kept as the server's string and is never parsed
         * here.
         */
        private String created_time;
        private int status;
        private String status_name;
        private int payment_type;
        private String payment_type_name;
        /**
         * The three sums are separate doubles from the server; nothing here derives pay_money from
         * total_money and coupon_free_money.
         */
        private double total_money;
        private double coupon_free_money;
        private double pay_money;
        /**
         * The address reuses the address list's entry type instead of a type of its own.
         */
        private Address.AddressesBean.DataBean address;
        private MerchantBean merchant;
        /**
         * order_goods holds OrderInfor's own OrderGoodsBean, so each entry also has goods_id. The
         * public loan and remittance fields below stay null when the response lacks their key.
         */
        private List<OrderGoodsBean> order_goods;
        /**
         * 农资贷（支付方式 6）
         */
        public LoanBeen loan;
        /**
         * 线下汇款（支付方式 5）
         */
        public RemittanceBean remittance;

        public String getOrder_sn() {
            return order_sn;
        }

        public String getCreated_time() {
            return created_time;
        }

        public int getStatus() {
            return status;
        }

        public String getStatus_name() {
            return status_name;
        }

        public int getPayment_type() {
            return payment_type;
        }

        public String getPayment_type_name() {
            return payment_type_name;
        }

        public double getTotal_money() {
            return total_money;
        }

        public double getCoupon_free_money() {
            return coupon_free_money;
        }

        public double getPay_money() {
            return pay_money;
        }

        public Address.AddressesBean.DataBean getAddress() {
            return address;
        }

        public MerchantBean getMerchant() {
            return merchant;
        }

        public List<OrderGoodsBean> getOrder_goods() {
            return order_goods;
        }

        public static class MerchantBean implements Serializable {
            private String thumb;
            private String name;

            public String getThumb() {
                return thumb;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * 订单列表里的订单商品，加上商品 id
         */
        public static class OrderGoodsBean extends Order.OrdersBean.DataBean.OrderGoodsBean {
            /**
             * goods_id comes on top of all the inherited order-goods fields, and Serializable is
             * inherited from the parent as well.
             */
            private int goods_id;

            public int getGoods_id() {
                return goods_id;
            }
        }

        /**
         * 农资贷：所属订单、赊账人、赊账周期和金额
         */
        public static class LoanBeen implements Serializable {
            /**
             * order is an OrderSnBean, so it carries only the order number, not the full order.
             */
            private OrderSnBean order;
            private UserBean borrower;
            private String start_date;
            private String end_date;
            private double amount;

            public OrderSnBean getOrder() {
                return order;
            }

            public UserBean getBorrower() {
                return borrower;
            }

            public String getStart_date() {
                return start_date;
            }

            public String getEnd_date() {
                return end_date;
            }

            public double getAmount() {
                return amount;
            }
        }

        /**
         * 线下汇款：汇款凭证图片、所属订单及订货量、经办人
         */
        public static class RemittanceBean implements Serializable {
            private String pic;
            private RemittanceOrderBean order;
            private UserBean agent;

            public String getPic() {
                return pic;
            }

            public RemittanceOrderBean getOrder() {
                return order;
            }

            public UserBean getAgent() {
                return agent;
            }

            public static class RemittanceOrderBean extends OrderSnBean {
                /**
                 * goods_count is the only field that RemittanceOrderBean adds to the inherited
                 * order_sn.
                 */
                private int goods_count;

                public int getGoods_count() {
                    return goods_count;
                }
            }
        }

        /**
         * Holds just order_sn. LoanBeen uses it directly, and RemittanceBean uses it through
         * RemittanceOrderBean, for the order each points to.
         */
        public static class OrderSnBean implements Serializable {
            private String order_sn;

            public String getOrder_sn() {
                return order_sn;
            }
        }

        /**
         * 赊账人或经办人
         */
        public static class UserBean implements Serializable {
            /**
             * Only username is mapped, for borrower and agent alike.
             */
            private String username;

            public String getUsername() {
                return username;
            }
        }
    }
}
