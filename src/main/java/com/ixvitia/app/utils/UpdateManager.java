package com.ixvitia.app.utils;

/** Only a field type (DataFragment) in this version. */
public class UpdateManager {
}
