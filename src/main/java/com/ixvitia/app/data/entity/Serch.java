/*
 * Entity that adds a public typeID string to BaseEntity's fields.
 */
package com.ixvitia.app.data.entity;

import com.zaldavex.library.entity.BaseEntity;

public class Serch extends BaseEntity {
    private static final long serialVersionUID = 1L;
    public String typeID;
}
