/*
 * Holds one picture's settable url for a list of chosen pictures.
 */
package com.fenterix.mondayb2b.models;

/**
 * 选择图片列表里的一张图片；url 为空表示添加图片的空位
 */
public class Picture {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
