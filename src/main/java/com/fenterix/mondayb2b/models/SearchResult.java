/*
 * Maps only err_code and err_msg; any other keys in the search response are not read into fields.
 */
package com.fenterix.mondayb2b.models;

/**
 * 商品搜索（/goods）的结果；只用到返回码
 */
public class SearchResult {

    private int err_code;
    private String err_msg;

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }
}
