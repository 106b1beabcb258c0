/*
 * Initial-data response that carries two dictionary lists of CrowdKind code/label pairs, a list of
 * SubOrg entries and one UserInfo record. Both dictionary lists share the CrowdKind type, so only
 * the field they are stored in tells category entries from level entries. The nested types are
 * non-static inner classes and need an enclosing CrowdInitResp instance to be created.
 */
package cn.welravia.wisdom.lorritor.po;

import cn.welravia.wisdom.base.entity.BaseEntity;
import cn.welravia.wisdom.base.entity.BaseResp;

import java.util.List;

public class CrowdInitResp extends BaseResp {
	private static final long serialVersionUID = 1L;
	
	/**
	 * All four fields start null, and the setters store whatever reference they get, so readers
	 * must handle null lists and a null UserInfo.
	 */
	private List<CrowdKind> crowdKindDC;//重点人员类别
	private List<CrowdKind> crowdLevelDC;//重点人员等级
	private List<SubOrg> subOrgList;//子组织
	private UserInfo userInfo;//团队信息
	
	public List<CrowdKind> getCrowdKindDC() {
		return crowdKindDC;
	}
	public void setCrowdKindDC(List<CrowdKind> crowdKindDC) {
		this.crowdKindDC = crowdKindDC;
	}
	public List<CrowdKind> getCrowdLevelDC() {
		return crowdLevelDC;
	}
	public void setCrowdLevelDC(List<CrowdKind> crowdLevelDC) {
		this.crowdLevelDC = crowdLevelDC;
	}
	public List<SubOrg> getSubOrgList() {
		return subOrgList;
	}
	public void setSubOrgList(List<SubOrg> subOrgList) {
		this.subOrgList = subOrgList;
	}
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	/**@描述：子组织，含有编码、名称和id
	 * 
	 */
	public class SubOrg extends BaseEntity {
		private static final long serialVersionUID = 1L;
		/**
		 * Holds three strings with no check that the code, name and id describe the same
		 * organization.
		 */
		private String orgCode;
		private String orgName;
		private String orgId;
		public String getOrgCode() {
			return orgCode;
		}
		public void setOrgCode(String orgCode) {
			this.orgCode = orgCode;
		}
		public String getOrgName() {
			return orgName;
		}
		public void setOrgName(String orgName) {
			this.orgName = orgName;
		}
		public String getOrgId() {
			return orgId;
		}
		public void setOrgId(String orgId) {
			this.orgId = orgId;
		}
	}
	/**@描述：团队信息
	 * 
	 */
	public class UserInfo extends BaseEntity{
		private static final long serialVersionUID = 1L;
		private String partyId;
    	private String partyName;
		public String getPartyName() {
			return partyName;
		}
		public void setPartyName(String partyName) {
			this.partyName = partyName;
		}
		private String orgId;//团队组织ID
		private String orgCode;//团队组织编码
		private String userId;//团队ID
		private String userName;//团队负责人ID
		private String orgName;//领导组织名称
		/**
		 * Latitude and longitude are strings, so they must be parsed before any numeric use;
		 * nothing here checks their format.
		 */
		private String orgLatitude;//领导组织纬度
		private String orgLongitude;//领导组织经度
		public String getOrgId() {
			return orgId;
		}
		public void setOrgId(String orgId) {
			this.orgId = orgId;
		}
		public String getPartyId() {
			return partyId;
		}
		public void setPartyId(String partyId) {
			this.partyId = partyId;
		}
		public String getOrgCode() {
			return orgCode;
		}
		public void setOrgCode(String orgCode) {
			this.orgCode = orgCode;
		}
		public String getOrgLatitude() {
			return orgLatitude;
		}
		public void setOrgLatitude(String orgLatitude) {
			this.orgLatitude = orgLatitude;
		}
		public String getUserId() {
			return userId;
		}
		public void setUserId(String userId) {
			this.userId = userId;
		}
		public String getUserName() {
			return userName;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
		public String getOrgName() {
			return orgName;
		}
		public void setOrgName(String orgName) {
			this.orgName = orgName;
		}
		public String getOrgLongitude() {
			return orgLongitude;
		}
		public void setOrgLongitude(String orgLongitude) {
			this.orgLongitude = orgLongitude;
		}
		
	}
	/**@描述：重点人员 类别/等级
	 * 
	 */
	public class CrowdKind extends BaseEntity{
		private static final long serialVersionUID = 1L;
		/**
		 * The setters assign without this because their parameters are spelled cOLUMN_VALUE and
		 * cOLUMN_VALUE_REMARK, which differ from the fields. Renaming a parameter to match its
		 * field would turn the assignment into a self-assignment that leaves the field unchanged.
		 */
		private String COLUMN_VALUE;//重点人员类别/等级代码
		private String COLUMN_VALUE_REMARK;//重点人员类别名称/等级名称
		public String getCOLUMN_VALUE() {
			return COLUMN_VALUE;
		}
		public void setCOLUMN_VALUE(String cOLUMN_VALUE) {
			COLUMN_VALUE = cOLUMN_VALUE;
		}
		public String getCOLUMN_VALUE_REMARK() {
			return COLUMN_VALUE_REMARK;
		}
		public void setCOLUMN_VALUE_REMARK(String cOLUMN_VALUE_REMARK) {
			COLUMN_VALUE_REMARK = cOLUMN_VALUE_REMARK;
		}
	}
	
}
