/*
 * An id and name pair; toString returns only the name, so printing an instance shows just that
 * name.
 */
package com.ixvitia.app.model;

public class BasicInfo extends BaseModel {
    public int id;
    public String name;

    public BasicInfo(){

    }
    public BasicInfo(int key, String value){
        this.id = key;
        this.name = value;
    }
    @Override
    public String toString() {
        return name;
    }
}
