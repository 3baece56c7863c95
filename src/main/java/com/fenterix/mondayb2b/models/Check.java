/*
 * Models the anti-counterfeit lookup response, whose result holds a single query_count value.
 */
package com.fenterix.mondayb2b.models;

/**
 * 防伪查询结果（/goods/unique/sn）
 */
public class Check {

    private int err_code;
    private String err_msg;
    private ResultBean result;

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int query_count;

        public int getQuery_count() {
            return query_count;
        }
    }
}
