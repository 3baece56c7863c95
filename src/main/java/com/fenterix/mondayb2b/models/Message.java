/*
 * Models the message categories shown by MessageNoticeAdapter, each with an id, a type, a name and
 * an unread count.
 */
package com.fenterix.mondayb2b.models;

import java.io.Serializable;
import java.util.List;

/**
 * 消息分类（/message/nonghu/category）
 */
public class Message {

    private int err_code;
    private String err_msg;
    private List<CategoryBean> category;

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public List<CategoryBean> getCategory() {
        return category;
    }

    /**
     * 一个消息分类；type 为 4 是系统消息。经 Intent 传给消息列表页
     */
    public static class CategoryBean implements Serializable {
        /**
         * Stays with the category when it is passed on, since the bean is Serializable.
         */
        private int message_category_id;
        private int type;
        private String name;
        /**
         * MessageNoticeAdapter shows the badge only when this is above 0.
         */
        private int unread_count;

        public int getMessage_category_id() {
            return message_category_id;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public int getUnread_count() {
            return unread_count;
        }
    }
}
