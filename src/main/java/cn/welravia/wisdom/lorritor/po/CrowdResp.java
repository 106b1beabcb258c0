package cn.welravia.wisdom.lorritor.po;

import cn.welravia.wisdom.base.entity.BaseResp;
import cn.welravia.wisdom.base.entity.BaseEntity;
import java.util.List;
import java.util.Map;
import java.io.Serializable;

/**
 * 重点人群列表及字典
 */
public class CrowdResp extends BaseResp {

	private static final long serialVersionUID = 1L;

	private CrowdData data;

	public CrowdData getData() {
		return data;
	}

	public void setData(CrowdData data) {
		this.data = data;
	}

	public static class Crowd extends BaseEntity {

		private static final long serialVersionUID = 1L;

		private int importId;
		private String ciRsId;
		private String name;
		private String gender;
		private String birthdayStr;
		private int kind;
		private String kindLabel;
		private int crowdLevel;
		private String desciption;
		private int gridId;
		private String gridName;
		private String address;
		private String tel;
		private String leaderName;
		private String department;
		private String orgId;
		private String longitude;
		private String latitude;
		private String longitudeStr;
		private String latitudeStr;
		private String gridAdminIdStr;

		public int getImportId() {
			return importId;
		}

		public void setImportId(int importId) {
			this.importId = importId;
		}

		public String getCiRsId() {
			return ciRsId;
		}

		public void setCiRsId(String ciRsId) {
			this.ciRsId = ciRsId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public String getBirthdayStr() {
			return birthdayStr;
		}

		public void setBirthdayStr(String birthdayStr) {
			this.birthdayStr = birthdayStr;
		}

		public int getKind() {
			return kind;
		}

		public void setKind(int kind) {
			this.kind = kind;
		}

		public String getKindLabel() {
			return kindLabel;
		}

		public void setKindLabel(String kindLabel) {
			this.kindLabel = kindLabel;
		}

		public int getCrowdLevel() {
			return crowdLevel;
		}

		public void setCrowdLevel(int crowdLevel) {
			this.crowdLevel = crowdLevel;
		}

		public String getDesciption() {
			return desciption;
		}

		public void setDesciption(String desciption) {
			this.desciption = desciption;
		}

		public int getGridId() {
			return gridId;
		}

		public void setGridId(int gridId) {
			this.gridId = gridId;
		}

		public String getGridName() {
			return gridName;
		}

		public void setGridName(String gridName) {
			this.gridName = gridName;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getTel() {
			return tel;
		}

		public void setTel(String tel) {
			this.tel = tel;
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

		public String getOrgId() {
			return orgId;
		}

		public void setOrgId(String orgId) {
			this.orgId = orgId;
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

		public String getLongitudeStr() {
			return longitudeStr;
		}

		public void setLongitudeStr(String longitudeStr) {
			this.longitudeStr = longitudeStr;
		}

		public String getLatitudeStr() {
			return latitudeStr;
		}

		public void setLatitudeStr(String latitudeStr) {
			this.latitudeStr = latitudeStr;
		}

		public String getGridAdminIdStr() {
			return gridAdminIdStr;
		}

		public void setGridAdminIdStr(String gridAdminIdStr) {
			this.gridAdminIdStr = gridAdminIdStr;
		}

	}

	public static class CrowdKindDD implements Serializable {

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

	public static class CrowdLevelDD implements Serializable {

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

	public static class CrowdData implements Serializable {

		private static final long serialVersionUID = 1L;

		private List<Crowd> itemList;
		private int totalSize;
		private List<CrowdKindDD> crowdKindDD;
		private List<CrowdLevelDD> crowdLevelDD;
		private List<CrowdDetailResp.VisitFormDD> visitFormDD;
		private List<CrowdDetailResp.VisitEffectDD> visitEffectDD;
		private List<CrowdDetailResp.RecentStatusDD> recentStatusDD;

		public List<Crowd> getItemList() {
			return itemList;
		}

		public void setItemList(List<Crowd> itemList) {
			this.itemList = itemList;
		}

		public int getTotalSize() {
			return totalSize;
		}

		public void setTotalSize(int totalSize) {
			this.totalSize = totalSize;
		}

		public List<CrowdKindDD> getCrowdKindDD() {
			return crowdKindDD;
		}

		public void setCrowdKindDD(List<CrowdKindDD> crowdKindDD) {
			this.crowdKindDD = crowdKindDD;
		}

		public List<CrowdLevelDD> getCrowdLevelDD() {
			return crowdLevelDD;
		}

		public void setCrowdLevelDD(List<CrowdLevelDD> crowdLevelDD) {
			this.crowdLevelDD = crowdLevelDD;
		}

		public List<CrowdDetailResp.VisitFormDD> getVisitFormDD() {
			return visitFormDD;
		}

		public void setVisitFormDD(List<CrowdDetailResp.VisitFormDD> visitFormDD) {
			this.visitFormDD = visitFormDD;
		}

		public List<CrowdDetailResp.VisitEffectDD> getVisitEffectDD() {
			return visitEffectDD;
		}

		public void setVisitEffectDD(List<CrowdDetailResp.VisitEffectDD> visitEffectDD) {
			this.visitEffectDD = visitEffectDD;
		}

		public List<CrowdDetailResp.RecentStatusDD> getRecentStatusDD() {
			return recentStatusDD;
		}

		public void setRecentStatusDD(List<CrowdDetailResp.RecentStatusDD> recentStatusDD) {
			this.recentStatusDD = recentStatusDD;
		}

	}

}
