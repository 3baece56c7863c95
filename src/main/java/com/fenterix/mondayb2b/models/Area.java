/*
 * Data holder for an area lookup reply: an error code and message, plus id and name pairs for
 * area, city, county and province.
 */
package com.fenterix.mondayb2b.models;

public class Area {

    public int err_code;
    public String err_msg;
    public AreaInfo area;
    public AreaInfo city;
    public AreaInfo county;
    public AreaInfo province;
    public class AreaInfo{
        public int id;
        public String name;
    }
}
