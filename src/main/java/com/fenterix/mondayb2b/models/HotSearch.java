/*
 * Models the hot search response: a list of keyword entries, each a single string that HotAdapter
 * shows.
 */
package com.fenterix.mondayb2b.models;

import java.util.List;

/**
 * 热门搜索词（/search/hot/keywords）
 */
public class HotSearch {

    private int err_code;
    private String err_msg;
    private List<KeywordsBean> keywords;

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public List<KeywordsBean> getKeywords() {
        return keywords;
    }

    public static class KeywordsBean {
        private String keyword;

        public String getKeyword() {
            return keyword;
        }
    }
}
