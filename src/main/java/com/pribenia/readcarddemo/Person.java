package com.pribenia.readcarddemo;

import java.io.Serializable;

/**
 * 身份证信息：CardReadThread 读卡后填入，通过 Bundle 交给 FfcsIdCardActivity 显示
 */
public class Person implements Serializable {

	private static final long serialVersionUID = 1L;

	private String peopleName;
	private String peopleSex;
	private String peopleNation;
	private String peopleBirthday;
	private String peopleAddress;
	private String peopleIDCode;
	private String department;
	private String startDate;
	private String endDate;
	private byte[] photo;

	public String getPeopleName() {
		return peopleName;
	}

	public void setPeopleName(String peopleName) {
		this.peopleName = peopleName;
	}

	public String getPeopleSex() {
		return peopleSex;
	}

	public void setPeopleSex(String peopleSex) {
		this.peopleSex = peopleSex;
	}

	public String getPeopleNation() {
		return peopleNation;
	}

	public void setPeopleNation(String peopleNation) {
		this.peopleNation = peopleNation;
	}

	public String getPeopleBirthday() {
		return peopleBirthday;
	}

	public void setPeopleBirthday(String peopleBirthday) {
		this.peopleBirthday = peopleBirthday;
	}

	public String getPeopleAddress() {
		return peopleAddress;
	}

	public void setPeopleAddress(String peopleAddress) {
		this.peopleAddress = peopleAddress;
	}

	public String getPeopleIDCode() {
		return peopleIDCode;
	}

	public void setPeopleIDCode(String peopleIDCode) {
		this.peopleIDCode = peopleIDCode;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public byte[] getPhoto() {
		return photo;
	}

	public void setPhoto(byte[] photo) {
		this.photo = photo;
	}
}
