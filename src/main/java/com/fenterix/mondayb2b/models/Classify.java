/*
 * Models the category tree: a list of top-level categories, each with a name, a picture and a list
 * of second-level children that ClassifyTabAdapter shows as rows.
 */
package com.fenterix.mondayb2b.models;

import java.io.Serializable;
import java.util.List;

/**
 * 商品分类（/goods/category）
 */
public class Classify {

    private int err_code;
    private String err_msg;
    private List<CategoriesBean> categories;

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public List<CategoriesBean> getCategories() {
        return categories;
    }

    /**
     * 一级分类；经 Bundle 传给 ClassifyTabFragment
     */
    public static class CategoriesBean implements Serializable {
        private String name;
        private String pic;
        /**
         * ChildBean must be Serializable too, since this list is serialized along with its parent
         * when the category goes into a Bundle.
         */
        private List<ChildBean> child;

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public List<ChildBean> getChild() {
            return child;
        }

        /**
         * 二级分类
         */
        public static class ChildBean implements Serializable {
            /**
             * Id of the second-level category; the top level carries no id field.
             */
            private int id;
            private String name;
            private String pic;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPic() {
                return pic;
            }
        }
    }
}
