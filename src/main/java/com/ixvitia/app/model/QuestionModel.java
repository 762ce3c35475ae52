/*
 * A question with its counters; created_date is a String here, while AnswerModel stores it as a
 * long.
 */
package com.ixvitia.app.model;

public class QuestionModel extends BaseModel {
    public int id;
    public String title;
    public int answer_num;
    public int agree_num;
    public int browse_num;
    public String content;
    public String summary;
    public String created_date;
}
