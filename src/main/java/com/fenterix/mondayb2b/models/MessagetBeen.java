/*
 * Models the messages of a category: a wrapper whose data list holds messages, each with an id,
 * title, picture, content and creation time.
 */
package com.fenterix.mondayb2b.models;

import java.io.Serializable;
import java.util.List;

/**
 * 某分类下的消息（/messages）
 */
public class MessagetBeen {

    private int err_code;
    private String err_msg;
    private MessagesBean messages;

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public MessagesBean getMessages() {
        return messages;
    }

    public static class MessagesBean {
        /**
         * The messages sit one level down, under messages.data, not at the top of the response.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * 一条消息；经 Intent 传给消息详情页
         */
        public static class DataBean implements Serializable {
            private int message_id;
            private String title;
            private String pic;
            private String content;
            /**
             * The creation time as text from the server; it is not parsed here.
             */
            private String created_time;

            public int getMessage_id() {
                return message_id;
            }

            public String getTitle() {
                return title;
            }

            public String getPic() {
                return pic;
            }

            public String getContent() {
                return content;
            }

            public String getCreated_time() {
                return created_time;
            }
        }
    }
}
