/*
 * Holds an integer error_code and a data.url string; it extends no model class.
 */
package com.ixvitia.app.model;

public class ZmsqModel {
    public int error_code;
    /**
     * url : https://mrim.alipay.com/zhimaauth/alipay.html
     */

    public Data data;

    public class Data {
        public String url;
    }
}
