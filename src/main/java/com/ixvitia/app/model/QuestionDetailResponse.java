/*
 * Wraps a single QuestionModel in data, beside the error fields inherited from BaseResponse.
 */
package com.ixvitia.app.model;

public class QuestionDetailResponse extends BaseResponse {
    public QuestionModel data;
}
