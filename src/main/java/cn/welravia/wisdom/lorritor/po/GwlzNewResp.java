package cn.welravia.wisdom.lorritor.po;

import cn.welravia.wisdom.base.entity.BaseResp;
import java.util.List;
import java.util.Map;
import java.io.Serializable;

/**
 * 公文列表
 */
public class GwlzNewResp extends BaseResp {

	private static final long serialVersionUID = 1L;

	private List<GwlzEntity> itemList;
	private int totalSize;
	private List<DocType> docType;
	private List<DocLevel> docLevel;

	public List<GwlzEntity> getItemList() {
		return itemList;
	}

	public void setItemList(List<GwlzEntity> itemList) {
		this.itemList = itemList;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public List<DocType> getDocType() {
		return docType;
	}

	public void setDocType(List<DocType> docType) {
		this.docType = docType;
	}

	public List<DocLevel> getDocLevel() {
		return docLevel;
	}

	public void setDocLevel(List<DocLevel> docLevel) {
		this.docLevel = docLevel;
	}

	public static class DocType implements Serializable {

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

	public static class DocLevel implements Serializable {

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

}
