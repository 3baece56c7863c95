/*
 * Maps an open-areas response whose field names are the JSON keys. A lookup by coordinates fills
 * area and a county lookup fills areas; a key the response lacks leaves its field null.
 */
package com.fenterix.mondayb2b.models;

import java.util.List;

/**
 * 开通区域：按坐标查到的一个区域（area），或某县下的全部区域（areas）
 */
public class OpenAreas {

    private int err_code;
    private String err_msg;
    private AreasBean area;
    private List<AreasBean> areas;

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public AreasBean getArea() {
        return area;
    }

    public List<AreasBean> getAreas() {
        return areas;
    }

    /**
     * 选中的区域经 EventBus 发出
     */
    public static class AreasBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
