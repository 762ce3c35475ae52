/*
 * A sort option given by an integer id and a name string.
 */
package com.ixvitia.app.model;

public class ParttimeSort extends BaseModel {
    public int id;

    public String name;
}
