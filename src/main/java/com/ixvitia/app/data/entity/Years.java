/*
 * Plain holder of a single year value, kept as a string rather than a number.
 */
package com.ixvitia.app.data.entity;

import com.zaldavex.library.entity.BaseEntity;

public class Years extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private String year;

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}
}
