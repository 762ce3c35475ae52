/*
 * Withdrawal result that TiXianResponse reaches as data.mode. It carries its own String
 * error_code, and its data holds the account name, the amount as a decimal string, and an order
 * id.
 */
package com.ixvitia.app.model;

public class TiXianModle extends BaseModel {

    /**
     * error_code : 0
     * data : {"alipayUser":"ceshi 13900000000","amount":"1.00","oreder_id":"S2016012717004472399"}
     */

    public String error_code;
    /**
     * alipayUser : ceshi 13900000000
     * amount : 1.00
     * oreder_id : S2016012717004472399
     */

    public Data data;

    public class Data {
        public String alipayUser;
        public String amount;
        public String oreder_id;
    }

}
