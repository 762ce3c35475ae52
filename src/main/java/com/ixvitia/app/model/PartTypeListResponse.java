/*
 * A page of PartTimeType entries; it extends no class, so it carries no error fields.
 */
package com.ixvitia.app.model;

import java.util.List;

public class PartTypeListResponse {
    public ParttimeTypeData data;

    public class ParttimeTypeData {
        public PageInfo pageInfo;
        public List<PartTimeType> list;
    }
}
