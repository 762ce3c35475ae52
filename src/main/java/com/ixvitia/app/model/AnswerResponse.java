/*
 * Response whose data carries only an integer id, beside the inherited error fields.
 */
package com.ixvitia.app.model;

public class AnswerResponse extends BaseResponse {
    public AnswerData data;

    public class AnswerData {
        public int id;
    }
}
