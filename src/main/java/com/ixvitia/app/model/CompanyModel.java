package com.ixvitia.app.model;

// logo, name, addr, firm_scale, cpid, web_site, introduction
public class CompanyModel extends BaseModel {
    /**
     * cpid is a String, not a number.
     */
    public String cpid;
    public String logo;
    public String firm_scale;
    public String web_site;
    public String name;
    public String addr;
    public String introduction;
}
