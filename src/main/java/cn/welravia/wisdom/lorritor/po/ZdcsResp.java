package cn.welravia.wisdom.lorritor.po;

import cn.welravia.wisdom.base.entity.BaseResp;
import cn.welravia.wisdom.base.entity.BaseEntity;
import java.util.List;
import java.util.Map;
import java.io.Serializable;

/**
 * 重点场所(黑名单)列表及字典
 */
public class ZdcsResp extends BaseResp {

	private static final long serialVersionUID = 1L;

	private Black black = new Black(); // a new record starts from an empty entity
	private ZdcsData data;

	public Black getBlack() {
		return black;
	}

	public void setBlack(Black black) {
		this.black = black;
	}

	public ZdcsData getData() {
		return data;
	}

	public void setData(ZdcsData data) {
		this.data = data;
	}

	public static class Black extends BaseEntity {

		private static final long serialVersionUID = 1L;

		private int blackId;
		private String blackName;
		private String deadlineStr;
		private String department;
		private String leaderName1;
		private String leaderDuty1;
		private String leaderName2;
		private String leaderDuty2;
		private String captainName;
		private String captainDuty;
		private String problem;
		private String remediationProgress;
		private int orgId;
		private String orgName;
		private String eventType;
		private int blackLevel;
		private int blackKind;
		private String blackKindLabel;

		public int getBlackId() {
			return blackId;
		}

		public void setBlackId(int blackId) {
			this.blackId = blackId;
		}

		public String getBlackName() {
			return blackName;
		}

		public void setBlackName(String blackName) {
			this.blackName = blackName;
		}

		public String getDeadlineStr() {
			return deadlineStr;
		}

		public void setDeadlineStr(String deadlineStr) {
			this.deadlineStr = deadlineStr;
		}

		public String getDepartment() {
			return department;
		}

		public void setDepartment(String department) {
			this.department = department;
		}

		public String getLeaderName1() {
			return leaderName1;
		}

		public void setLeaderName1(String leaderName1) {
			this.leaderName1 = leaderName1;
		}

		public String getLeaderDuty1() {
			return leaderDuty1;
		}

		public void setLeaderDuty1(String leaderDuty1) {
			this.leaderDuty1 = leaderDuty1;
		}

		public String getLeaderName2() {
			return leaderName2;
		}

		public void setLeaderName2(String leaderName2) {
			this.leaderName2 = leaderName2;
		}

		public String getLeaderDuty2() {
			return leaderDuty2;
		}

		public void setLeaderDuty2(String leaderDuty2) {
			this.leaderDuty2 = leaderDuty2;
		}

		public String getCaptainName() {
			return captainName;
		}

		public void setCaptainName(String captainName) {
			this.captainName = captainName;
		}

		public String getCaptainDuty() {
			return captainDuty;
		}

		public void setCaptainDuty(String captainDuty) {
			this.captainDuty = captainDuty;
		}

		public String getProblem() {
			return problem;
		}

		public void setProblem(String problem) {
			this.problem = problem;
		}

		public String getRemediationProgress() {
			return remediationProgress;
		}

		public void setRemediationProgress(String remediationProgress) {
			this.remediationProgress = remediationProgress;
		}

		public int getOrgId() {
			return orgId;
		}

		public void setOrgId(int orgId) {
			this.orgId = orgId;
		}

		public String getOrgName() {
			return orgName;
		}

		public void setOrgName(String orgName) {
			this.orgName = orgName;
		}

		public String getEventType() {
			return eventType;
		}

		public void setEventType(String eventType) {
			this.eventType = eventType;
		}

		public int getBlackLevel() {
			return blackLevel;
		}

		public void setBlackLevel(int blackLevel) {
			this.blackLevel = blackLevel;
		}

		public int getBlackKind() {
			return blackKind;
		}

		public void setBlackKind(int blackKind) {
			this.blackKind = blackKind;
		}

		public String getBlackKindLabel() {
			return blackKindLabel;
		}

		public void setBlackKindLabel(String blackKindLabel) {
			this.blackKindLabel = blackKindLabel;
		}

	}

	public static class EventType implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name;
		private String value;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

	}

	public static class BlackType implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name;
		private String value;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

	}

	public static class BlackLevel implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name;
		private String value;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

	}

	public static class ZdcsData implements Serializable {

		private static final long serialVersionUID = 1L;

		private List<Black> itemList;
		private int totalSize;
		private List<EventType> eventTypeDD;
		private List<BlackType> blackKindDD;
		private List<BlackLevel> blackLevelDD;

		public List<Black> getItemList() {
			return itemList;
		}

		public void setItemList(List<Black> itemList) {
			this.itemList = itemList;
		}

		public int getTotalSize() {
			return totalSize;
		}

		public void setTotalSize(int totalSize) {
			this.totalSize = totalSize;
		}

		public List<EventType> getEventTypeDD() {
			return eventTypeDD;
		}

		public void setEventTypeDD(List<EventType> eventTypeDD) {
			this.eventTypeDD = eventTypeDD;
		}

		public List<BlackType> getBlackKindDD() {
			return blackKindDD;
		}

		public void setBlackKindDD(List<BlackType> blackKindDD) {
			this.blackKindDD = blackKindDD;
		}

		public List<BlackLevel> getBlackLevelDD() {
			return blackLevelDD;
		}

		public void setBlackLevelDD(List<BlackLevel> blackLevelDD) {
			this.blackLevelDD = blackLevelDD;
		}

	}

}
