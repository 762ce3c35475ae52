/*
 * Plain data holder for one part-time job post. It has text fields for title, content, label,
 * poster, sex, area, salary, payment and requirement, and three time fields kept as strings. It
 * also has integer status, recommend and population values, plus two nested entities for the work
 * type and the sign-up information. Every field is read and written only through its getter and
 * setter, with no checks or conversion.
 */
package com.ixvitia.app.data.entity;

import com.zaldavex.library.entity.BaseEntity;

public class PartTime extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private String id;
	private String content;
	/**
	 * time, starttime and endtime are plain strings, so ordering or comparing them needs parsing
	 * first; nothing here checks that the start precedes the end.
	 */
	private String time;
	private String endtime;
	private String starttime;
	private String title;
	private String label;
	private String poster_name;
	private String sex;
	private String area_name;
	/**
	 * Salary and payment stay text, so amounts must be parsed before any arithmetic.
	 */
	private String salary;
	private String payment;
	private String requirement;
	private int status;
	private int recommend;
	/**
	 * Like status and recommend, this int stays 0 until set.
	 */
	private int population;
	private WorkType workType;
	/**
	 * Nested entities are stored by reference and may be null until set; the getters return them
	 * without any default.
	 */
	private SignUpInfo signUpInfo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getPoster_name() {
		return poster_name;
	}

	public void setPoster_name(String poster_name) {
		this.poster_name = poster_name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public String getRequirement() {
		return requirement;
	}

	public void setRequirement(String requirement) {
		this.requirement = requirement;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getRecommend() {
		return recommend;
	}

	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}

	public int getPopulation() {
		return population;
	}

	public void setPopulation(int population) {
		this.population = population;
	}

	public WorkType getWorkType() {
		return workType;
	}

	public void setWorkType(WorkType workType) {
		this.workType = workType;
	}

	public SignUpInfo getSignUpInfo() {
		return signUpInfo;
	}

	public void setSignUpInfo(SignUpInfo signUpInfo) {
		this.signUpInfo = signUpInfo;
	}
}
