/*
 * Holds the data for one response on top of whatever BaseResp carries: three lists of FxpgLevel
 * name/value pairs, a list of Org id/name pairs and a list of Risk rows. Each outer setter stores
 * the list reference it is given, and each getter returns that same reference. A list changed
 * after being set is therefore seen through the getter, and a list that was never set reads as
 * null. The nested types are inner (non-static) classes, so each instance must be created through
 * an FxpgResp instance, for example resp.new Org().
 */
package cn.welravia.wisdom.lorritor.po;

import cn.welravia.wisdom.base.entity.BaseEntity;
import cn.welravia.wisdom.base.entity.BaseResp;

import java.util.List;

public class FxpgResp extends BaseResp {

	/**
	 * Java serialization reads this as the class's stream version id; keep the value when fields
	 * change if earlier serialized forms must still load.
	 */
	private static final long serialVersionUID = -7975923338097313273L;

	/**
	 * Field names mix "DC" and "Dc". Each getter and setter follows its field's casing exactly, so
	 * the bean property names are projectLevelDC, projectResultDc and riskLevelDc.
	 */
	private List<FxpgLevel> projectLevelDC;
	private List<FxpgLevel> projectResultDc;
	private List<Org> subOrgList;
	private List<Risk> risks;
	private List<FxpgLevel> riskLevelDc;

	public List<FxpgLevel> getProjectLevelDC() {
		return projectLevelDC;
	}

	public void setProjectLevelDC(List<FxpgLevel> projectLevelDC) {
		this.projectLevelDC = projectLevelDC;
	}

	public List<FxpgLevel> getProjectResultDc() {
		return projectResultDc;
	}

	public void setProjectResultDc(List<FxpgLevel> projectResultDc) {
		this.projectResultDc = projectResultDc;
	}

	public List<Org> getSubOrgList() {
		return subOrgList;
	}

	public void setSubOrgList(List<Org> subOrgList) {
		this.subOrgList = subOrgList;
	}

	public List<Risk> getRisks() {
		return risks;
	}

	public void setRisks(List<Risk> risks) {
		this.risks = risks;
	}

	public List<FxpgLevel> getRiskLevelDc() {
		return riskLevelDc;
	}

	public void setRiskLevelDc(List<FxpgLevel> riskLevelDc) {
		this.riskLevelDc = riskLevelDc;
	}

	/**
	 * Plain name/value pair used by all three level lists. Both parts are strings and nothing here
	 * checks them. Accessor names keep the underscores, so the bean properties are level_name and
	 * level_value.
	 */
	public class FxpgLevel {
		private String level_name;
		private String level_value;

		public String getLevel_name() {
			return level_name;
		}

		public void setLevel_name(String level_name) {
			this.level_name = level_name;
		}

		public String getLevel_value() {
			return level_value;
		}

		public void setLevel_value(String level_value) {
			this.level_value = level_value;
		}
	}

	public class Org {
		private String orgId;
		private String orgName;

		public String getOrgId() {
			return orgId;
		}

		public void setOrgId(String orgId) {
			this.orgId = orgId;
		}

		public String getOrgName() {
			return orgName;
		}

		public void setOrgName(String orgName) {
			this.orgName = orgName;
		}
	}

	/**
	 * Every field is a String with its own getter and setter. Nothing here links
	 * projectLevelLabel, riskLevelLabel or projectResultLabel to entries in the FxpgLevel lists;
	 * they are set and read separately.
	 */
	public class Risk extends BaseEntity {
		private static final long serialVersionUID = 1L;

		private String id;
		private String community; // ----所属社区
		private String projectName; // ----项目名称：项目任务名称
		private String projectLevelLabel; // ----项目等级：项目等级中文
		private String projectAddress; // ----建设地点：项目建设地点名称
		private String relateHousehold; // ----关联户
		private String riskLevelLabel; // ----风险等级：风险等级中文
		/**
		 * The property name follows the spelling riskDesciption, so the getter, the setter and any
		 * data bound by property name must use that spelling.
		 */
		private String riskDesciption; // ----风险点描述
		private String unstableFact; // ----不稳定因素
		private String remark; // ----备注：项目备注
		private String projectResultLabel; // ----评估操作：中文

		/**
		 * Accessors for this class's own id field; BaseEntity keeps no id.
		 */
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getCommunity() {
			return community;
		}

		public void setCommunity(String community) {
			this.community = community;
		}

		public String getProjectName() {
			return projectName;
		}

		public void setProjectName(String projectName) {
			this.projectName = projectName;
		}

		public String getProjectLevelLabel() {
			return projectLevelLabel;
		}

		public void setProjectLevelLabel(String projectLevelLabel) {
			this.projectLevelLabel = projectLevelLabel;
		}

		public String getProjectAddress() {
			return projectAddress;
		}

		public void setProjectAddress(String projectAddress) {
			this.projectAddress = projectAddress;
		}

		public String getRelateHousehold() {
			return relateHousehold;
		}

		public void setRelateHousehold(String relateHousehold) {
			this.relateHousehold = relateHousehold;
		}

		public String getRiskLevelLabel() {
			return riskLevelLabel;
		}

		public void setRiskLevelLabel(String riskLevelLabel) {
			this.riskLevelLabel = riskLevelLabel;
		}

		public String getRiskDesciption() {
			return riskDesciption;
		}

		public void setRiskDesciption(String riskDesciption) {
			this.riskDesciption = riskDesciption;
		}

		public String getUnstableFact() {
			return unstableFact;
		}

		public void setUnstableFact(String unstableFact) {
			this.unstableFact = unstableFact;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getProjectResultLabel() {
			return projectResultLabel;
		}

		public void setProjectResultLabel(String projectResultLabel) {
			this.projectResultLabel = projectResultLabel;
		}

	}

}
