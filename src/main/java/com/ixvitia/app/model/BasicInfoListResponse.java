/*
 * A page of BasicInfo items; it extends BaseModel, not BaseResponse, so it doesn't inherit
 * error_code or error_message.
 */
package com.ixvitia.app.model;

import java.util.List;

public class BasicInfoListResponse extends BaseModel {
    public BasicInfoData data;

    public class BasicInfoData {
        public PageInfo pageInfo;
        public List<BasicInfo> list;
    }
}
