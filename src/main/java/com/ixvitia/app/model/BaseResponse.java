/*
 * Error fields shared by every class that extends it; each subclass adds its own data field.
 */
package com.ixvitia.app.model;

public class BaseResponse extends BaseModel {
    public int error_code;
    public String error_message;
}
