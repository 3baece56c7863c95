/*
 * Maps the region list JSON. regions holds provinces, cities or counties alike as RegionsBean,
 * which is Serializable so a choice can go back through an Intent.
 */
package com.fenterix.mondayb2b.models;

import java.io.Serializable;
import java.util.List;

/**
 * 省、市、县列表（/regions）
 */
public class Province {

    private int err_code;
    private String err_msg;
    private List<RegionsBean> regions;

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public List<RegionsBean> getRegions() {
        return regions;
    }

    /**
     * 一个地区；选中的省、市、县经 Intent 传回
     */
    public static class RegionsBean implements Serializable {
        /**
         * The setters on id and name let code build or change an entry outside JSON parsing.
         * isSelector is screen state and starts false.
         */
        private int id;
        private String name;
        /**
         * 界面用：是否选中
         */
        public boolean isSelector;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
