/*
 * Menu tree node: each one pairs a MenuEntity with a childList of further nodes, so menus can nest
 * to any depth. Both fields stay null until set, so code walking the tree has to check childList
 * for null.
 */
package cn.welravia.wisdom.lorritor.po;

import cn.welravia.wisdom.base.entity.BaseEntity;

import java.util.List;

/**
 * 首页菜单项
 */
public class MobileMenuEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;
	
	/**
	 * 模块
	 */
	private MenuEntity menu;
	
	/**
	 * 子类列表
	 */
	private List<MobileMenuEntity> childList;

	public List<MobileMenuEntity> getChildList() {
		return childList;
	}

	public void setChildList(List<MobileMenuEntity> childList) {
		this.childList = childList;
	}

	public MenuEntity getMenu() {
		return menu;
	}

	public void setMenu(MenuEntity menu) {
		this.menu = menu;
	}
}
