/*
 * Same shape as AnswerResponse: data holds only an integer id, plus the inherited error fields.
 */
package com.ixvitia.app.model;

public class AskResponse extends BaseResponse {
    public AskData data;

    public class AskData {
        public int id;
    }
}
