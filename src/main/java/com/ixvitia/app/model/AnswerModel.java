/*
 * One answer: its id, agree count, author as a QaUser, text, and creation time as a long.
 */
package com.ixvitia.app.model;

public class AnswerModel extends BaseModel {
    public int id;
    public int agree_num;
    public QaUser user;
    public String summary;
    public String content;
    public long created_date;
}
