/*
 * Holds only an integer error_code and extends no model class, so it has no data field.
 */
package com.ixvitia.app.model;

public class CheckPassWorld {
    public int error_code;

    public CheckPassWorld() {

    }
}
