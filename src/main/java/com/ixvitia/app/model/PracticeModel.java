/*
 * A practice listing in which every field is a String except tuijian, an int, and company, a
 * nested CompanyModel, so values such as population and end_time need parsing before numeric use.
 */
package com.ixvitia.app.model;

public class PracticeModel extends BaseModel {
    public String id;
    public String area_name;
    public String title;
    public String img;
    public String salary_text;
    public String salary_num;
    public String salary;
    public String work_place;
    public String con;
    public String population;
    public String end_time;

    public String type_name;
    public String city_name;

    public String work_per_week;

    public String post_time;
    public CompanyModel company;

    public int tuijian;
}
