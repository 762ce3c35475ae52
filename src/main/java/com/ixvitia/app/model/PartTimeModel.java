/*
 * A part-time job listing. Its id is a String and dis a float, salary comes in three string forms
 * (salary_text, salary_num and salary), and its type is a nested PartTimeType.
 */
package com.ixvitia.app.model;

public class PartTimeModel extends BaseModel {
    public int status;    // 0的时候没有这部分, 1报名中 2已满员 3已过期 4失效
    public String id;
    public float dis;

    public String area_name;
    public String title;
    public String salary_text;
    public String salary_num;
    public String salary;
    public String payment;
    public PartTimeType zjz_type;

    public String worktime;

    public int recommend;
    public String content;
    public String workplace;
    /**
     * population is an int here but a String in PracticeModel.
     */
    public int population;
    public String time;

    public String sex;

    public String label;

    public String poster_name;
}
