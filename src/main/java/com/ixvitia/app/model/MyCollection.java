package com.ixvitia.app.model;

// JSON FORMAT: {" type": , " linkid": , " id": , " title": , " create_time": }
public class MyCollection extends BaseModel {
    public int id;
    public String title;
    public int type;
    // The id of object.
    public String linkid;
    public long create_time;

    /**
     * No-arg constructor, so the reader can build an empty instance.
     */
    public MyCollection() {

    }

    /**
     * Sets only linkid and type. id stays 0 and title stays null.
     */
    public MyCollection(String _id, int _type) {
        linkid = _id;
        type = _type;
    }
}
