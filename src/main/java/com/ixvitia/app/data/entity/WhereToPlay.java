/*
 * Plain holder of one place or activity on the where-to-play screens. MapViewAactivity reads
 * title, address, latitude and longitude to build a geo: intent, and OrderdetailsActivity shows an
 * order's title, over_time and s_img.
 */
package com.ixvitia.app.data.entity;

import com.zaldavex.library.entity.BaseEntity;

public class WhereToPlay extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String address;
	private String content;
	private String yuanjia;
	private String s_img;
	private String b_img;
	private String telephone;
	private String over_time;
	/**
	 * Coordinates are strings that MapViewAactivity puts into the geo: URI without parsing, so a
	 * null value appears there as the text "null".
	 */
	private String longitude;
	private String latitude;
	/**
	 * price is a double while yuanjia is a separate string; nothing in this class relates the two.
	 */
	private double price;
	/**
	 * An int flag whose values are not defined here; it is 0 until set.
	 */
	private int has_card;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getYuanjia() {
		return yuanjia;
	}

	public void setYuanjia(String yuanjia) {
		this.yuanjia = yuanjia;
	}

	public String getS_img() {
		return s_img;
	}

	public void setS_img(String s_img) {
		this.s_img = s_img;
	}

	public String getB_img() {
		return b_img;
	}

	public void setB_img(String b_img) {
		this.b_img = b_img;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getOver_time() {
		return over_time;
	}

	public void setOver_time(String over_time) {
		this.over_time = over_time;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getHas_card() {
		return has_card;
	}

	public void setHas_card(int has_card) {
		this.has_card = has_card;
	}
}
