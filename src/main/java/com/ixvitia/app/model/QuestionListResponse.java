/*
 * A page of QuestionItem entries, each pairing a QuestionModel with one AnswerModel, plus PageInfo
 * for the page position.
 */
package com.ixvitia.app.model;

import java.util.List;

public class QuestionListResponse extends BaseResponse {
    public QuestionListData data;

    public class QuestionListData {
        public List<QuestionItem> list;
        public PageInfo pageInfo;
    }

    public class QuestionItem extends BaseModel {
        public QuestionModel question;
        public AnswerModel answer;
    }

}
