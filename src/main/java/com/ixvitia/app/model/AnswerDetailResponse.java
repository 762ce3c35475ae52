/*
 * Wraps a single AnswerModel in data, beside the error fields inherited from BaseResponse.
 */
package com.ixvitia.app.model;

public class AnswerDetailResponse extends BaseResponse {
    public AnswerModel data;
}
