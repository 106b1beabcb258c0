package cn.welravia.wisdom.lorritor.po;

import java.util.List;
import java.util.Map;
import java.io.Serializable;

/**
 * 出租房人员详情
 */
public class RentalPopDetailEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String phone;
	private String status;
	private String gender;
	private String roomAddress;
	private String identityCard;
	private String hireStartStr;
	private String hireEndStr;
	private String familyAddress;
	private String education;
	private String marriageLabel;
	private String holderRelation;
	private String rsRoomId;
	private String ciRsId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getRoomAddress() {
		return roomAddress;
	}

	public void setRoomAddress(String roomAddress) {
		this.roomAddress = roomAddress;
	}

	public String getIdentityCard() {
		return identityCard;
	}

	public void setIdentityCard(String identityCard) {
		this.identityCard = identityCard;
	}

	public String getHireStartStr() {
		return hireStartStr;
	}

	public void setHireStartStr(String hireStartStr) {
		this.hireStartStr = hireStartStr;
	}

	public String getHireEndStr() {
		return hireEndStr;
	}

	public void setHireEndStr(String hireEndStr) {
		this.hireEndStr = hireEndStr;
	}

	public String getFamilyAddress() {
		return familyAddress;
	}

	public void setFamilyAddress(String familyAddress) {
		this.familyAddress = familyAddress;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getMarriageLabel() {
		return marriageLabel;
	}

	public void setMarriageLabel(String marriageLabel) {
		this.marriageLabel = marriageLabel;
	}

	public String getHolderRelation() {
		return holderRelation;
	}

	public void setHolderRelation(String holderRelation) {
		this.holderRelation = holderRelation;
	}

	public String getRsRoomId() {
		return rsRoomId;
	}

	public void setRsRoomId(String rsRoomId) {
		this.rsRoomId = rsRoomId;
	}

	public String getCiRsId() {
		return ciRsId;
	}

	public void setCiRsId(String ciRsId) {
		this.ciRsId = ciRsId;
	}

}
