/*
 * Maps the user-center JSON: counts of messages and coupons, commission and loan totals as
 * doubles, and MemberBean with the member's profile and balance. MineDetailActivity reads err_code
 * and sends the user to login on the token-expiry codes. On success it shows nickname, gender and
 * mobile from member.
 */
package com.fenterix.mondayb2b.models;

/**
 * 个人中心（/ucenter）
 */
public class Ucenter {

    private int err_code;
    private String err_msg;
    private MemberBean member;
    private int message_count;
    private int coupon_count;
    private double total_commission;
    private double total_loan;

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public MemberBean getMember() {
        return member;
    }

    public int getMessage_count() {
        return message_count;
    }

    public int getCoupon_count() {
        return coupon_count;
    }

    public double getTotal_commission() {
        return total_commission;
    }

    public double getTotal_loan() {
        return total_loan;
    }

    public static class MemberBean {
        private String mobile;
        private String nickname;
        private String avatar;
        /**
         * 1 男，2 女
         */
        private int gender;
        private double balance;

        public String getMobile() {
            return mobile;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getGender() {
            // In MineDetailActivity, any value other than 1 or 2 shows as an empty gender,
            // including the 0 read for a missing key.
            return gender;
        }

        public double getBalance() {
            return balance;
        }
    }
}
