/*
 * Plain holder of a user's profile and session: userId, token, city and university names, year,
 * two phone fields, password and sex. OrderdetailsActivity reads getToken() from the LocalCache
 * copy of this object to sign its order requests, so a token that was never set reaches those
 * requests as null.
 */
package com.ixvitia.app.data.entity;

import com.zaldavex.library.entity.BaseEntity;

public class User extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private String userId;
	private String token;
	private String cityName;
	private String universityName;
	/**
	 * year is kept as text, not a number, so any ordering or arithmetic needs a parse first.
	 */
	private String year;
	private String passPhone;
	private String telPhone;
	private String password;
	/**
	 * A plain int with no values defined in this class; it is 0 until set.
	 */
	private int sex;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getUniversityName() {
		return universityName;
	}

	public void setUniversityName(String universityName) {
		this.universityName = universityName;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getPassPhone() {
		return passPhone;
	}

	public void setPassPhone(String passPhone) {
		this.passPhone = passPhone;
	}

	public String getTelPhone() {
		return telPhone;
	}

	public void setTelPhone(String telPhone) {
		this.telPhone = telPhone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
