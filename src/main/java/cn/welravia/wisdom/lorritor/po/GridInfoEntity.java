package cn.welravia.wisdom.lorritor.po;

import java.util.List;
import java.util.Map;
import java.io.Serializable;

/**
 * 网格
 */
public class GridInfoEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String gridId;
	private String gridName;
	private String gridCode;
	private boolean leaf;

	public String getGridId() {
		return gridId;
	}

	public void setGridId(String gridId) {
		this.gridId = gridId;
	}

	public String getGridName() {
		return gridName;
	}

	public void setGridName(String gridName) {
		this.gridName = gridName;
	}

	public String getGridCode() {
		return gridCode;
	}

	public void setGridCode(String gridCode) {
		this.gridCode = gridCode;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

}
