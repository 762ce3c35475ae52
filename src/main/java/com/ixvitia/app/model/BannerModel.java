package com.ixvitia.app.model;

public class BannerModel extends BaseModel {
    public int id;
    /**
     * url_type picks what the banner opens; link_id and url_path are read according to it.
     */
    public int url_type;// type = 0 打开webview，type = 1 打开兼职，type = 3 实习
    public String link_id;//link
    public String url_path;//sharelink or weblink
    public String img_path;//图片
    public String title;//标题
}
