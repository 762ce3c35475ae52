/*
 * Paging position returned with list responses: page count, current page and page size.
 */
package com.ixvitia.app.model;

public class PageInfo extends BaseModel {
    public int totalPage;
    public int currentPage;
    public int pageSize;
}
