/*
 * Author profile attached to answers; user_id is a long, while year and sex are ints.
 */
package com.ixvitia.app.model;

public class QaUser extends BaseModel {
    public long user_id;
    public String name;
    public String head_img;
    public int year;
    public int sex;
    public String city;
    public String telephone;
    public String school;
}
