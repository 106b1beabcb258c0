/*
 * Holds one page of resident records inside a response. CrowdResidentResp carries a single
 * ResidentData, which holds a page number, a page size, a total count and the list of Resident
 * items. Resident is a flat record of household, identity, contact, social-security, organisation
 * and location fields. Each field is private and reached only through a getter and setter that do
 * no checks or conversion. Both nested types are inner (non-static) classes, so every instance
 * must be created through an existing CrowdResidentResp, for example resp.new ResidentData().
 */
package cn.welravia.wisdom.lorritor.po;

import cn.welravia.wisdom.base.entity.BaseEntity;
import cn.welravia.wisdom.base.entity.BaseResp;

import java.util.List;

/**
 * Adds the resident page payload to the base response fields inherited from BaseResp.
 */
public class CrowdResidentResp extends BaseResp {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setData is called, and getData returns the same object that was set, so edits
	 * made through it show up in this response.
	 */
	private ResidentData data;

	public ResidentData getData() {
		return data;
	}

	public void setData(ResidentData data) {
		this.data = data;
	}

	/**
	 * As an inner class it keeps a hidden reference to the enclosing CrowdResidentResp, so outside
	 * code cannot write plain new ResidentData() and must use outer.new ResidentData().
	 */
	public class ResidentData extends BaseEntity {
		private static final long serialVersionUID = 6583914223990035282L;

		/**
		 * No base (0 or 1) is enforced here, and an unset value reads as 0, so callers cannot tell
		 * "page 0" apart from "not filled in".
		 */
		private int pageNum;

		private int pageSize;

		/**
		 * Nothing here keeps this in step with itemList.size(): it is stored separately and can
		 * hold a larger overall count, for example 45 while itemList holds 20 entries.
		 */
		private int totalSize;
		
		/**
		 * Null until setItemList is called, so callers must null-check before iterating; the
		 * getter hands back this same list rather than a copy, so every holder shares and can
		 * modify it.
		 */
		private List<Resident> itemList;
		
		public int getPageNum() {
			return pageNum;
		}
		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
		public int getPageSize() {
			return pageSize;
		}
		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
		public int getTotalSize() {
			return totalSize;
		}
		public void setTotalSize(int totalSize) {
			this.totalSize = totalSize;
		}
		public List<Resident> getItemList() {
			return itemList;
		}
		public void setItemList(List<Resident> itemList) {
			this.itemList = itemList;
		}

	}

	

	/**
	 * Also an inner class, so each Resident needs an enclosing CrowdResidentResp, for example
	 * resp.new Resident(), even when it is placed in a ResidentData list.
	 */
	public class Resident extends BaseEntity {

		private static final long serialVersionUID = 7036866200004727283L;

		/**
		 * Primitive int, so an unset id reads as 0 and cannot be told apart from a real 0.
		 */
		private int CI_RS_ID;

		private String CT_CODE;

		private String CN_CODE;

		private String ORG_CODE;

		private String I_TYPE;

		private String I_FAMILY_SN;

		private String I_FAMILY_ADDRESS;

		private String I_HOLDER_RELATION;

		private String I_HOUSE_RESIDE;

		private String I_HOUSE_SOURCE;

		private String I_NAME;

		private String I_GENDER;

		/**
		 * Plain long with no unit or epoch checked here, and 0 when unset; BIRTHDAY_STR is stored
		 * separately and is not derived from this value, so the two can disagree.
		 */
		private long I_BIRTHDAY;

		private String I_IDENTITY_CARD;

		private String I_ETHNIC;

		private String I_EDUCATION;

		private String I_CAREER;

		private String I_ORGANIZATION;

		private String I_RESIDENCE;

		private String I_MARRIAGE;

		private String I_RESIDENCE_ADDR;

		private String I_PHONE;

		private String RESIDENT_BIRTHPLACE;

		private String RESIDENT_POLITICS;

		private String RESIDENT_NATIONALITY;

		private String RESIDENT_MOBILE;

		private String OPHONE_NUM;

		private String IS_ACCESS;

		/**
		 * Both timestamps are primitive longs that default to 0, and nothing here keeps
		 * UPDATE_TIME at or after CREATE_TIME.
		 */
		private long CREATE_TIME;

		private long UPDATE_TIME;

		private String STATUS;

		private String I_PHOTO;

		private String I_PHOTO_URL;

		private String REMARK;

		private String IS_TEMPORARY_RESIDENCE;

		private String SOCIAL_SECURITY;

		private String SOCIAL_SECURITY_SUBSIDY;

		private String SUBDISTRICTID;

		private String SUBDISTRICTNAME;

		private String OPERATE_USER;

		/**
		 * Primitive int like CI_RS_ID, so an unset value reads as 0.
		 */
		private int PARTY_ID;
		
		/**
		 * These fields use lower-camel names, unlike the upper-case fields above, so any
		 * name-based mapping must match each exact spelling, including crowdkind and desciption.
		 */
		private String orgId;
		private String crowdLevel;
		private String crowdkind;
		
		private String desciption;
		private String leaderName;//负责人
		private String department;//所在部门
		private String orgType;//具体所在行业类型
		
		/**
		 * Both coordinates are kept as text, so neither numeric range nor format is checked;
		 * callers must parse them if they need numbers, and they must handle null or malformed
		 * values themselves.
		 */
		private String longitude;//经度
		private String latitude;//纬度
		
		
		public String getOrgId() {
			return orgId;
		}

		public void setOrgId(String orgId) {
			this.orgId = orgId;
		}

		public String getCrowdLevel() {
			return crowdLevel;
		}

		public void setCrowdLevel(String crowdLevel) {
			this.crowdLevel = crowdLevel;
		}

		public String getCrowdkind() {
			return crowdkind;
		}

		public void setCrowdkind(String crowdkind) {
			this.crowdkind = crowdkind;
		}

		public String getDesciption() {
			return desciption;
		}

		public void setDesciption(String desciption) {
			this.desciption = desciption;
		}

		public String getLeaderName() {
			return leaderName;
		}

		public void setLeaderName(String leaderName) {
			this.leaderName = leaderName;
		}

		public String getDepartment() {
			return department;
		}

		public void setDepartment(String department) {
			this.department = department;
		}

		public String getOrgType() {
			return orgType;
		}

		public void setOrgType(String orgType) {
			this.orgType = orgType;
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

		public int getCI_RS_ID() {
			return CI_RS_ID;
		}

		/**
		 * The parameter differs from the field only in the case of its first letter, so the plain
		 * assignment writes the field without needing this. Every upper-case setter below follows
		 * the same pattern.
		 */
		public void setCI_RS_ID(int cI_RS_ID) {
			CI_RS_ID = cI_RS_ID;
		}

		public String getCT_CODE() {
			return CT_CODE;
		}

		public void setCT_CODE(String cT_CODE) {
			CT_CODE = cT_CODE;
		}

		public String getCN_CODE() {
			return CN_CODE;
		}

		public void setCN_CODE(String cN_CODE) {
			CN_CODE = cN_CODE;
		}

		public String getORG_CODE() {
			return ORG_CODE;
		}

		public void setORG_CODE(String oRG_CODE) {
			ORG_CODE = oRG_CODE;
		}

		public String getI_TYPE() {
			return I_TYPE;
		}

		public void setI_TYPE(String i_TYPE) {
			I_TYPE = i_TYPE;
		}

		public String getI_FAMILY_SN() {
			return I_FAMILY_SN;
		}

		public void setI_FAMILY_SN(String i_FAMILY_SN) {
			I_FAMILY_SN = i_FAMILY_SN;
		}

		public String getI_FAMILY_ADDRESS() {
			return I_FAMILY_ADDRESS;
		}

		public void setI_FAMILY_ADDRESS(String i_FAMILY_ADDRESS) {
			I_FAMILY_ADDRESS = i_FAMILY_ADDRESS;
		}

		public String getI_HOLDER_RELATION() {
			return I_HOLDER_RELATION;
		}

		public void setI_HOLDER_RELATION(String i_HOLDER_RELATION) {
			I_HOLDER_RELATION = i_HOLDER_RELATION;
		}

		public String getI_HOUSE_RESIDE() {
			return I_HOUSE_RESIDE;
		}

		public void setI_HOUSE_RESIDE(String i_HOUSE_RESIDE) {
			I_HOUSE_RESIDE = i_HOUSE_RESIDE;
		}

		public String getI_HOUSE_SOURCE() {
			return I_HOUSE_SOURCE;
		}

		public void setI_HOUSE_SOURCE(String i_HOUSE_SOURCE) {
			I_HOUSE_SOURCE = i_HOUSE_SOURCE;
		}

		public String getI_NAME() {
			return I_NAME;
		}

		public void setI_NAME(String i_NAME) {
			I_NAME = i_NAME;
		}

		public String getI_GENDER() {
			return I_GENDER;
		}

		public void setI_GENDER(String i_GENDER) {
			I_GENDER = i_GENDER;
		}

		public long getI_BIRTHDAY() {
			return I_BIRTHDAY;
		}

		public void setI_BIRTHDAY(long i_BIRTHDAY) {
			I_BIRTHDAY = i_BIRTHDAY;
		}

		public String getI_IDENTITY_CARD() {
			return I_IDENTITY_CARD;
		}

		public void setI_IDENTITY_CARD(String i_IDENTITY_CARD) {
			I_IDENTITY_CARD = i_IDENTITY_CARD;
		}

		public String getI_ETHNIC() {
			return I_ETHNIC;
		}

		public void setI_ETHNIC(String i_ETHNIC) {
			I_ETHNIC = i_ETHNIC;
		}

		public String getI_EDUCATION() {
			return I_EDUCATION;
		}

		public void setI_EDUCATION(String i_EDUCATION) {
			I_EDUCATION = i_EDUCATION;
		}

		public String getI_CAREER() {
			return I_CAREER;
		}

		public void setI_CAREER(String i_CAREER) {
			I_CAREER = i_CAREER;
		}

		public String getI_ORGANIZATION() {
			return I_ORGANIZATION;
		}

		public void setI_ORGANIZATION(String i_ORGANIZATION) {
			I_ORGANIZATION = i_ORGANIZATION;
		}

		public String getI_RESIDENCE() {
			return I_RESIDENCE;
		}

		public void setI_RESIDENCE(String i_RESIDENCE) {
			I_RESIDENCE = i_RESIDENCE;
		}

		public String getI_MARRIAGE() {
			return I_MARRIAGE;
		}

		public void setI_MARRIAGE(String i_MARRIAGE) {
			I_MARRIAGE = i_MARRIAGE;
		}

		public String getI_RESIDENCE_ADDR() {
			return I_RESIDENCE_ADDR;
		}

		public void setI_RESIDENCE_ADDR(String i_RESIDENCE_ADDR) {
			I_RESIDENCE_ADDR = i_RESIDENCE_ADDR;
		}

		public String getI_PHONE() {
			return I_PHONE;
		}

		public void setI_PHONE(String i_PHONE) {
			I_PHONE = i_PHONE;
		}

		public String getRESIDENT_BIRTHPLACE() {
			return RESIDENT_BIRTHPLACE;
		}

		public void setRESIDENT_BIRTHPLACE(String rESIDENT_BIRTHPLACE) {
			RESIDENT_BIRTHPLACE = rESIDENT_BIRTHPLACE;
		}

		public String getRESIDENT_POLITICS() {
			return RESIDENT_POLITICS;
		}

		public void setRESIDENT_POLITICS(String rESIDENT_POLITICS) {
			RESIDENT_POLITICS = rESIDENT_POLITICS;
		}

		public String getRESIDENT_NATIONALITY() {
			return RESIDENT_NATIONALITY;
		}

		public void setRESIDENT_NATIONALITY(String rESIDENT_NATIONALITY) {
			RESIDENT_NATIONALITY = rESIDENT_NATIONALITY;
		}

		public String getRESIDENT_MOBILE() {
			return RESIDENT_MOBILE;
		}

		public void setRESIDENT_MOBILE(String rESIDENT_MOBILE) {
			RESIDENT_MOBILE = rESIDENT_MOBILE;
		}

		public String getOPHONE_NUM() {
			return OPHONE_NUM;
		}

		public void setOPHONE_NUM(String oPHONE_NUM) {
			OPHONE_NUM = oPHONE_NUM;
		}

		public String getIS_ACCESS() {
			return IS_ACCESS;
		}

		public void setIS_ACCESS(String iS_ACCESS) {
			IS_ACCESS = iS_ACCESS;
		}

		public long getCREATE_TIME() {
			return CREATE_TIME;
		}

		public void setCREATE_TIME(long cREATE_TIME) {
			CREATE_TIME = cREATE_TIME;
		}

		public long getUPDATE_TIME() {
			return UPDATE_TIME;
		}

		public void setUPDATE_TIME(long uPDATE_TIME) {
			UPDATE_TIME = uPDATE_TIME;
		}

		public String getSTATUS() {
			return STATUS;
		}

		public void setSTATUS(String sTATUS) {
			STATUS = sTATUS;
		}

		public String getI_PHOTO() {
			return I_PHOTO;
		}

		public void setI_PHOTO(String i_PHOTO) {
			I_PHOTO = i_PHOTO;
		}

		public String getI_PHOTO_URL() {
			return I_PHOTO_URL;
		}

		public void setI_PHOTO_URL(String i_PHOTO_URL) {
			I_PHOTO_URL = i_PHOTO_URL;
		}

		public String getREMARK() {
			return REMARK;
		}

		public void setREMARK(String rEMARK) {
			REMARK = rEMARK;
		}

		public String getIS_TEMPORARY_RESIDENCE() {
			return IS_TEMPORARY_RESIDENCE;
		}

		public void setIS_TEMPORARY_RESIDENCE(String iS_TEMPORARY_RESIDENCE) {
			IS_TEMPORARY_RESIDENCE = iS_TEMPORARY_RESIDENCE;
		}

		public String getSOCIAL_SECURITY() {
			return SOCIAL_SECURITY;
		}

		public void setSOCIAL_SECURITY(String sOCIAL_SECURITY) {
			SOCIAL_SECURITY = sOCIAL_SECURITY;
		}

		public String getSOCIAL_SECURITY_SUBSIDY() {
			return SOCIAL_SECURITY_SUBSIDY;
		}

		public void setSOCIAL_SECURITY_SUBSIDY(String sOCIAL_SECURITY_SUBSIDY) {
			SOCIAL_SECURITY_SUBSIDY = sOCIAL_SECURITY_SUBSIDY;
		}

		public String getSUBDISTRICTID() {
			return SUBDISTRICTID;
		}

		public void setSUBDISTRICTID(String sUBDISTRICTID) {
			SUBDISTRICTID = sUBDISTRICTID;
		}

		public String getSUBDISTRICTNAME() {
			return SUBDISTRICTNAME;
		}

		public void setSUBDISTRICTNAME(String sUBDISTRICTNAME) {
			SUBDISTRICTNAME = sUBDISTRICTNAME;
		}

		public String getOPERATE_USER() {
			return OPERATE_USER;
		}

		public void setOPERATE_USER(String oPERATE_USER) {
			OPERATE_USER = oPERATE_USER;
		}

		public int getPARTY_ID() {
			return PARTY_ID;
		}

		public void setPARTY_ID(int pARTY_ID) {
			PARTY_ID = pARTY_ID;
		}

		/**
		 * AREA_CODE, BIRTHDAY_STR and EMPLOYER are declared further down, after their accessors;
		 * Java lets methods use fields declared later in the class body.
		 */
		public String getAREA_CODE() {
			return AREA_CODE;
		}

		public void setAREA_CODE(String aREA_CODE) {
			AREA_CODE = aREA_CODE;
		}

		public String getBIRTHDAY_STR() {
			return BIRTHDAY_STR;
		}

		public void setBIRTHDAY_STR(String bIRTHDAY_STR) {
			BIRTHDAY_STR = bIRTHDAY_STR;
		}

		public String getEMPLOYER() {
			return EMPLOYER;
		}

		public void setEMPLOYER(String eMPLOYER) {
			EMPLOYER = eMPLOYER;
		}

		private String AREA_CODE;

		private String BIRTHDAY_STR;

		private String EMPLOYER;

	}

}
