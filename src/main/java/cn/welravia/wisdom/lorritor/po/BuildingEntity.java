package cn.welravia.wisdom.lorritor.po;

import java.io.Serializable;

/**
 * 楼幢（BuildingResp 的列表项）
 */
public class BuildingEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String buildingId;

	private String buildingName;

	public String getBuildingId() {
		return buildingId;
	}

	public void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}

	public String getBuildingName() {
		return buildingName;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}
}
