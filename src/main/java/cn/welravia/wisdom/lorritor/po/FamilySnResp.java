/*
 * Carries a list of family records as a response object. The outer class extends BaseResponse and
 * adds a result list, and each element is a FamilySncModel, a non-static inner class extending
 * BaseEntity whose fields are all strings. result stays null until setResult is called, so readers
 * must treat null and an empty list alike. No field is parsed or checked here.
 */
package cn.welravia.wisdom.lorritor.po;

import cn.welravia.wisdom.base.entity.BaseEntity;

import java.util.List;

/**
 * 重点关注人-家庭编号返回对象
 *
 */
public class FamilySnResp extends BaseResponse {

	/**
	 * 封装对象
	 */
	private List<FamilySncModel>  result;

	/**
	 * Returns the stored list itself, so edits through it change this response.
	 */
	public List<FamilySncModel> getResult() {
		return result;
	}

	/**
	 * Keeps the caller's reference without copying; passing null clears the result.
	 */
	public void setResult(List<FamilySncModel> result) {
		this.result = result;
	}

	/**
	 * Non-static, so each instance holds its enclosing FamilySnResp, and outside code builds one
	 * with resp.new FamilySncModel().
	 */
	public class FamilySncModel extends BaseEntity {
		private static final long serialVersionUID = 1L;
		private String status;
		private String telephone;
		private String familyId; // 家庭编码
		private String familyName;// 家庭名称
		/**
		 * All the time fields in this model are text; expiry, creation, inure and status times are
		 * set independently, with no ordering check.
		 */
		private String expireTime;
		private String creatTime;
		/**
		 * Stored as a string rather than a boolean, as is zeroEmployed; their allowed values are
		 * set by the producer.
		 */
		private String lowIncome;
		private String zeroEmployed;
		private String inureTime;
		private String familyAddress;
		private String statusTime;
		private String familyDesc;
		/**
		 * Kept beside familyId with no link between the two, so one may be set while the other
		 * stays null.
		 */
		private String familySn;
		private String archivesNo;
		private String householderAddress;
		private String householderNo;

		public String getArchivesNo() {
			return archivesNo;
		}

		public void setArchivesNo(String archivesNo) {
			this.archivesNo = archivesNo;
		}

		public String getCreatTime() {
			return creatTime;
		}

		public void setCreatTime(String creatTime) {
			this.creatTime = creatTime;
		}

		public String getExpireTime() {
			return expireTime;
		}

		public void setExpireTime(String expireTime) {
			this.expireTime = expireTime;
		}

		public String getFamilyAddress() {
			return familyAddress;
		}

		public void setFamilyAddress(String familyAddress) {
			this.familyAddress = familyAddress;
		}

		public String getFamilyDesc() {
			return familyDesc;
		}

		public void setFamilyDesc(String familyDesc) {
			this.familyDesc = familyDesc;
		}

		public String getFamilyId() {
			return familyId;
		}

		public void setFamilyId(String familyId) {
			this.familyId = familyId;
		}

		public String getFamilyName() {
			return familyName;
		}

		public void setFamilyName(String familyName) {
			this.familyName = familyName;
		}

		public String getFamilySn() {
			return familySn;
		}

		public void setFamilySn(String familySn) {
			this.familySn = familySn;
		}

		public String getHouseholderAddress() {
			return householderAddress;
		}

		public void setHouseholderAddress(String householderAddress) {
			this.householderAddress = householderAddress;
		}

		public String getHouseholderNo() {
			return householderNo;
		}

		public void setHouseholderNo(String householderNo) {
			this.householderNo = householderNo;
		}

		public String getInureTime() {
			return inureTime;
		}

		public void setInureTime(String inureTime) {
			this.inureTime = inureTime;
		}

		public String getLowIncome() {
			return lowIncome;
		}

		public void setLowIncome(String lowIncome) {
			this.lowIncome = lowIncome;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getStatusTime() {
			return statusTime;
		}

		public void setStatusTime(String statusTime) {
			this.statusTime = statusTime;
		}

		public String getTelephone() {
			return telephone;
		}

		public void setTelephone(String telephone) {
			this.telephone = telephone;
		}

		public String getZeroEmployed() {
			return zeroEmployed;
		}

		public void setZeroEmployed(String zeroEmployed) {
			this.zeroEmployed = zeroEmployed;
		}
	}
}
