/*
 * Profile fields returned in SelfInfoResponse.data. birthday is a long; sex, degrees, height,
 * weight, zmxy_status and zmxy_score are ints; school, level and major are strings.
 */
package com.ixvitia.app.model;

public class SelfInfo extends BaseModel {
    public String name;
    public long birthday;
    public int sex;
    public String school;
    public String level;
    public int degrees;
    public String major;
    public String telephone;
    public int height;
    public int weight;
    public int zmxy_status;
    public int zmxy_score;
    public String head_img;

    public int user_id;
    public int year;

    // 我的个人中心页面有显示
    public int agree_num;
}
