package cn.welravia.wisdom.base.widget.tree;

import java.io.Serializable;

/**
 * 树节点的数据：显示文字 text，是否叶子 leaf（叶子不能展开），以及节点所代表的记录的标识
 * （id、value、flag、组织编码等）。由树的加载器按父节点返回子节点的列表。
 */
public class TreeMetadata implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String text;
	private String value;
	private String desc;
	private String flag;
	private String infoOrgId;
	private String infoOrgCode;
	private String gridLevel;
	private boolean leaf;
	/** 节点能否被选中，默认可以 */
	private boolean clickable = true;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getInfoOrgId() {
		return infoOrgId;
	}

	public void setInfoOrgId(String infoOrgId) {
		this.infoOrgId = infoOrgId;
	}

	public String getInfoOrgCode() {
		return infoOrgCode;
	}

	public void setInfoOrgCode(String infoOrgCode) {
		this.infoOrgCode = infoOrgCode;
	}

	public String getGridLevel() {
		return gridLevel;
	}

	public void setGridLevel(String gridLevel) {
		this.gridLevel = gridLevel;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}
}
