/*
 * Builds the general-office menu tree: a root "通用办公" navi_menu node with one same-named navi_menu
 * child, under which sit seven native_app leaves. The leaves are taken in insertion order from a
 * name-to-activity map. Unlike the sibling builders, there is no web branch, so every leaf gets
 * menu type native_app. Each leaf also gets the app's package name and an activity class name.
 */
package cn.welravia.wisdom.lorritor.module.frame.activity;

import android.content.Context;

import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.lorritor.module.apartment.activity.RentalListActivity;
import cn.welravia.wisdom.lorritor.module.building.activity.BuildingListActivity;
import cn.welravia.wisdom.lorritor.module.jalvinex.activity.GwlzListActivity;
import cn.welravia.wisdom.lorritor.module.gridadmin.activity.UserAdminListActivity;
import cn.welravia.wisdom.lorritor.module.inspection.activity.InspectionActivity;
import cn.welravia.wisdom.lorritor.module.peoplevisit.activity.PeopleVisitMainActivity;
import cn.welravia.wisdom.lorritor.module.population.activity.PopulationListActivity;
import cn.welravia.wisdom.lorritor.po.MenuEntity;
import cn.welravia.wisdom.lorritor.po.MobileMenuEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OfficeMenuBuilder {
	/**
	 * Each call returns a new single-element list whose root always has exactly one child, and
	 * that child has one leaf per map entry.
	 */
	public static List<MobileMenuEntity> buildMenus(Context context) {
		List<MobileMenuEntity> mobMenuList = new ArrayList<MobileMenuEntity>();
		String packagenm = AppUtil.getPackageName(context);

		// 一级 通用办公
		MobileMenuEntity homeMobMenuEntity = new MobileMenuEntity();
		MenuEntity homeMenuEntity = new MenuEntity();
		homeMenuEntity.setMenuName("通用办公");
		homeMenuEntity.setMenuType("navi_menu");
		homeMobMenuEntity.setMenu(homeMenuEntity);

		// 二级
		List<MobileMenuEntity> twoChildList = new ArrayList<MobileMenuEntity>();
		// 二级 APP
		MobileMenuEntity app = new MobileMenuEntity();
		MenuEntity appmenu = new MenuEntity();
		appmenu.setMenuName("通用办公");
		appmenu.setMenuType("navi_menu");
		app.setMenu(appmenu);

		// 三级
		List<MobileMenuEntity> threeChildList = new ArrayList<MobileMenuEntity>();

		// LinkedHashMap iteration follows put order, which fixes the on-screen order of the seven
		// leaves. A duplicate key keeps its original slot but takes the newer class.
		Map<String, String> menuList = new LinkedHashMap<String, String>();
		menuList.put("人口管理", PopulationListActivity.class.getName());
		menuList.put("楼宇管理", BuildingListActivity.class.getName());
		menuList.put("出租屋管理", RentalListActivity.class.getName());
		menuList.put("通讯录", UserAdminListActivity.class.getName());
		menuList.put("重点人员走访", PeopleVisitMainActivity.class.getName());

		// These entries also map to activity class names, so they are built the same way as the
		// ones above.
		menuList.put("公文流转", GwlzListActivity.class.getName());
		menuList.put("巡查打卡", InspectionActivity.class.getName());

		Iterator<String> iter = menuList.keySet().iterator();
		while (iter.hasNext()) {
			MobileMenuEntity mobType2 = new MobileMenuEntity();
			MenuEntity menu = new MenuEntity();
			String menuname = iter.next();
			menu.setMenuName(menuname);
			menu.setMain(menuList.get(menuname));
			menu.setPackageName(packagenm);
			// The type is set unconditionally, so a web address placed in this map would still be
			// treated as a native activity name.
			menu.setMenuType("native_app");

			mobType2.setMenu(menu);
			threeChildList.add(mobType2);
		}

		// 将三级组装进二级 APP
		app.setChildList(threeChildList);
		// Assembly runs bottom-up: the leaves are attached to the app node, the app node to the
		// root, and the root to the result list.
		twoChildList.add(app);
		homeMobMenuEntity.setChildList(twoChildList);
		mobMenuList.add(homeMobMenuEntity);
		return mobMenuList;
	}
}
