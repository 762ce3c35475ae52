/*
 * Plain holder of one tourist's name, tel and idnum strings; the setters store values as given,
 * with no format or null checks, so callers validate.
 */
package com.ixvitia.app.data.entity;

import com.zaldavex.library.entity.BaseEntity;

public class Tourists extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private String name;
	private String tel;
	private String idnum;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getIdnum() {
		return idnum;
	}

	public void setIdnum(String idnum) {
		this.idnum = idnum;
	}
}
