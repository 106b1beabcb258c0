package cn.welravia.wisdom.lorritor.po;

import cn.welravia.wisdom.base.entity.BaseResp;
import cn.welravia.wisdom.base.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.Map;
import java.io.Serializable;

/**
 * 重点企业列表及企业类型字典
 */
public class ZdqyResp extends BaseResp {

	private static final long serialVersionUID = 1L;

	/** 新增时为空白单位，修改时为所改单位 */
	private Enterprise mEnterprise = new Enterprise();
	/** 列表页数据(接口返回的 data)：单位列表、总数与单位类型 */
	@SerializedName("data")
	private ZddwData zddwData;

	public Enterprise getmEnterprise() {
		return mEnterprise;
	}

	public void setmEnterprise(Enterprise mEnterprise) {
		this.mEnterprise = mEnterprise;
	}

	public ZddwData getZddwData() {
		return zddwData;
	}

	public void setZddwData(ZddwData zddwData) {
		this.zddwData = zddwData;
	}

	public static class Enterprise extends BaseEntity {

		private static final long serialVersionUID = 1L;

		private String importUnitId;
		private String enterpriseName;
		private String address;
		private String orgId;
		private String orgName;
		private String type;
		private String typeLabel;
		private String mainProduct;
		private String approval;
		private String safetyMeasure;
		private String remark;

		public String getImportUnitId() {
			return importUnitId;
		}

		public void setImportUnitId(String importUnitId) {
			this.importUnitId = importUnitId;
		}

		public String getEnterpriseName() {
			return enterpriseName;
		}

		public void setEnterpriseName(String enterpriseName) {
			this.enterpriseName = enterpriseName;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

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

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getTypeLabel() {
			return typeLabel;
		}

		public void setTypeLabel(String typeLabel) {
			this.typeLabel = typeLabel;
		}

		public String getMainProduct() {
			return mainProduct;
		}

		public void setMainProduct(String mainProduct) {
			this.mainProduct = mainProduct;
		}

		public String getApproval() {
			return approval;
		}

		public void setApproval(String approval) {
			this.approval = approval;
		}

		public String getSafetyMeasure() {
			return safetyMeasure;
		}

		public void setSafetyMeasure(String safetyMeasure) {
			this.safetyMeasure = safetyMeasure;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

	}

	public static class UnitType implements Serializable {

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

	public static class ZddwData implements Serializable {

		private static final long serialVersionUID = 1L;

		private List<Enterprise> itemList = new java.util.ArrayList<Enterprise>();
		private int totalSize;
		private List<UnitType> typeDC = new java.util.ArrayList<UnitType>();

		public List<Enterprise> getItemList() {
			return itemList;
		}

		public void setItemList(List<Enterprise> itemList) {
			this.itemList = itemList;
		}

		public int getTotalSize() {
			return totalSize;
		}

		public void setTotalSize(int totalSize) {
			this.totalSize = totalSize;
		}

		public List<UnitType> getTypeDC() {
			return typeDC;
		}

		public void setTypeDC(List<UnitType> typeDC) {
			this.typeDC = typeDC;
		}

	}

}
