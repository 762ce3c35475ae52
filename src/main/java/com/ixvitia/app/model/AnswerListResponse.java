/*
 * Holds one page of AnswerModel items in data.list, with data.pageInfo giving the page position.
 */
package com.ixvitia.app.model;

import java.util.List;

public class AnswerListResponse extends BaseResponse {
    public AnswerListData data;

    public class AnswerListData {
        public List<AnswerModel> list;
        public PageInfo pageInfo;
    }
}
