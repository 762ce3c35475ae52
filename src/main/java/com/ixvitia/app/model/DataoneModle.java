/*
 * Mirrors the JSON in its comments: an int error_code plus data, whose detail gives remark, total,
 * create_time and nid. All detail values are strings, so an amount such as total keeps its
 * two-decimal text and needs parsing before arithmetic. MyMoneyOneResponse holds an instance as
 * data.mode, so a reply carries two error codes: the outer one from BaseResponse and this inner
 * one.
 */
package com.ixvitia.app.model;

public class DataoneModle extends BaseModel {

    /**
     * error_code : 0
     * data : {"status":"","detail":{"remark":"logins","total":"2.00","create_time":"1453949985","nid":"201601281419453422"}}
     */

    public int error_code;
    /**
     * status :
     * detail : {"remark":"logins","total":"2.00","create_time":"1453949985","nid":"201601281419453422"}
     */

    public Data data;

    public class Data {
        public String status;
        /**
         * remark : logins
         * total : 2.00
         * create_time : 1453949985
         * nid : 201601281419453422
         */

        public Detail detail;

    }

    /**
     * Detail is declared beside Data rather than inside it, even though the JSON nests detail
     * within data.
     */
    public class Detail {
        public String remark;
        public String total;
        public String create_time;
        public String nid;
    }
}
