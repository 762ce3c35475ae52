/*
 * Account summary that MyMoneyMessageResponse reaches as data.mode. Its error_code is a String,
 * unlike the int in DataoneModle. Amounts such as frost, total and balance stay as decimal
 * strings, while type and isPayPass are ints.
 */
package com.ixvitia.app.model;

public class MyMoneyMessageModle extends BaseModel {

    /**
     * error_code : 0
     * data : {"frost":"1.00","type":0,"total":"12.00","isPayPass":"0","balance":"9.00","alipayAccount":"13900000000","wid":"WI201601271725112126","alipayName":"ceshi"}
     */

    public String error_code;
    /**
     * frost : 1.00
     * type : 0
     * total : 12.00
     * isPayPass : 0
     * balance : 9.00
     * alipayAccount : 13900000000
     * wid : WI201601271725112126
     * alipayName : ceshi
     */

    public Data data;

    public class Data {
        public String frost;
        public int type;
        public String total;
         public String balance;

        /**
         * MyWorkModel carries a wid field of the same name.
         */
        public String wid;

        public String alipayAccount;
        public String alipayName;

        public int isPayPass;

    }

}
