/*
 * Response whose data is a plain string rather than an object.
 */
package com.ixvitia.app.model;

public class SimpleResponse extends BaseResponse {
    public String data;
}
