/*
 * Same layout as DataoneModle, except that detail names the payout account in alipayUser where
 * DataoneModle has remark. All detail values stay strings, and the inner int error_code sits
 * beside the outer one of MyMoneyTwoResponse, which reaches this model as data.mode.
 */
package com.ixvitia.app.model;

public class DatatwoModle extends BaseModel {

    /**
     * error_code : 0
     * data : {"status":"","detail":{"alipayUser":"alpalpalp","total":"3.00","create_time":"1453959471","nid":"201601281718634086"}}
     */

    public int error_code;
    /**
     * status :
     * detail : {"alipayUser":"alpalpalp","total":"3.00","create_time":"1453959471","nid":"201601281718634086"}
     */

    public Data data;

    public class Data {
        public String status;
        /**
         * alipayUser : alpalpalp
         * total : 3.00
         * create_time : 1453959471
         * nid : 201601281718634086
         */

        public Detail detail;

    }

    /**
     * As in DataoneModle, Detail sits beside Data rather than inside it, so code outside refers to
     * it as DatatwoModle.Detail.
     */
    public class Detail {
        public String alipayUser;
        public String total;
        public String create_time;
        public String nid;
    }

}
