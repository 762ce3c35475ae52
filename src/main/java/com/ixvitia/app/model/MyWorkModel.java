/*
 * One income or withdrawal record in MyMoneyResponse's list. Every field, status included, is a
 * String, so status codes compare as text such as "1".
 */
package com.ixvitia.app.model;

public class MyWorkModel extends BaseModel {
    public String status; // 申购状态：0表示未处理，1表示审核通过,2表示结算
    public String id;
    public String alipayUser;
    public String total;
    // 收入解释
    public String title;
    public String balance;
    // 申请提现的唯一id
    public String wid;

    public String create_time;
    // 提现的单号
    public String nid;
}
