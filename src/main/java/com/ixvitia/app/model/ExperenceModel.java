/*
 * One experience entry; its start and end times are longs in ExperenceData, kept apart from the
 * separate time field.
 */
package com.ixvitia.app.model;

public class ExperenceModel extends BaseModel {
    public int id;
    public int type;
    public String name;
    public ExperenceData date;
    public String content;
    public long time;

    public class ExperenceData {
        public long start;
        public long end;
    }
}
