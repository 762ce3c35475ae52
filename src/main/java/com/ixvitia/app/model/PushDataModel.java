/*
 * Payload of a push message: aps.alert holds the text, and url_type, url_path and link_id use the
 * same names as the fields in BannerModel.
 */
package com.ixvitia.app.model;

public class PushDataModel extends BaseModel {

    /**
     * aps : {"alert":"你的实习申请已审核通过，请查看详情~"}
     * url_path : https://shop.example/moresale.html
     * url_type : 0
     * link_id :
     */

    public Aps aps;
    public String url_path;
    public int url_type;
    public String link_id;

    public class Aps {
        public String alert;
    }
}
