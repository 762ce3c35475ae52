/*
 * A school given by an integer id and a schoolname string.
 */
package com.ixvitia.app.model;

public class SchoolModel extends BaseModel {
    public int id;
    public String schoolname;
}
