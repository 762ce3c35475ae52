/*
 * A part-time category; the two-argument constructor sets id and name only, leaving both icon
 * paths null.
 */
package com.ixvitia.app.model;

public class PartTimeType extends BaseModel {
    public int id;
    public String name;
    public String detail_icon;
    public String list_icon;

    public PartTimeType() {

    }

    public PartTimeType(int _id, String _name) {
        id = _id;
        name = _name;
    }
}
