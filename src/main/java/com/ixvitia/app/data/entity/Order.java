/*
 * Plain data holder for one order. It holds identifiers and an order number, a remark, a user name
 * and phone, an end time kept as text, a count as a double, an integer status and a linked
 * WhereToPlay entity. Everything is read and written through getters and setters with no checks or
 * conversion.
 */
package com.ixvitia.app.data.entity;

import com.zaldavex.library.entity.BaseEntity;

public class Order extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private String id;
	private String num;
	private String order_num;
	private String remark;
	private String userName;
	private String userTel;
	/**
	 * Kept as text, so callers must parse it before comparing times.
	 */
	private String over_time;
	private double counts;
	private int status;
	/**
	 * The setter stores the given object itself and the getter returns it, so changes to it show
	 * through this order.
	 */
	private WhereToPlay whereToPlay;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserTel() {
		return userTel;
	}

	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}

	public String getOver_time() {
		return over_time;
	}

	public void setOver_time(String over_time) {
		this.over_time = over_time;
	}

	public double getCounts() {
		return counts;
	}

	public void setCounts(double counts) {
		this.counts = counts;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public WhereToPlay getWhereToPlay() {
		return whereToPlay;
	}

	public void setWhereToPlay(WhereToPlay whereToPlay) {
		this.whereToPlay = whereToPlay;
	}
}
