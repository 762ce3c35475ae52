/*
 * Plain data holder for a city: id, name, coordinates, several integer fields, a firstName text
 * and isHot, read and written through getters and setters with no checks. The located city built
 * in XLGApplication fills only name, longitude and latitude, and is stored apart from the cached
 * city list.
 */
package com.ixvitia.app.data.entity;

import com.zaldavex.library.entity.BaseEntity;

public class City extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Compared by exact equality in MainActivity.getCity to match the located city with a list
	 * entry. Located names have their trailing suffix removed first so the two can match.
	 */
	private String name;
	/**
	 * For the located city, filled from the chosen device fix.
	 */
	private double longitude;
	private double latitude;
	private int zjzType;
	private int qnwType;
	private int tesType;
	private int lhqType;
	private String firstName;
	private int isHot;
	private int type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public int getZjzType() {
		return zjzType;
	}

	public void setZjzType(int zjzType) {
		this.zjzType = zjzType;
	}

	public int getQnwType() {
		return qnwType;
	}

	public void setQnwType(int qnwType) {
		this.qnwType = qnwType;
	}

	public int getTesType() {
		return tesType;
	}

	public void setTesType(int tesType) {
		this.tesType = tesType;
	}

	public int getLhqType() {
		return lhqType;
	}

	public void setLhqType(int lhqType) {
		this.lhqType = lhqType;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public int getIsHot() {
		return isHot;
	}

	public void setIsHot(int isHot) {
		this.isHot = isHot;
	}

	public int getType() {
		return type;
	}
}
