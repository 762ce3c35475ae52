/*
 * Plain holder of four strings for sign-up contact details: contact, tell, smsphone and smsnote.
 * The setters store values as given, so null or empty strings pass through unchanged and any
 * checks must happen in callers.
 */
package com.ixvitia.app.data.entity;

import com.zaldavex.library.entity.BaseEntity;

public class SignUpInfo extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private String contact;
	private String tell;
	private String smsphone;
	private String smsnote;

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getTell() {
		return tell;
	}

	public void setTell(String tell) {
		this.tell = tell;
	}

	public String getSmsphone() {
		return smsphone;
	}

	public void setSmsphone(String smsphone) {
		this.smsphone = smsphone;
	}

	public String getSmsnote() {
		return smsnote;
	}

	public void setSmsnote(String smsnote) {
		this.smsnote = smsnote;
	}
}
