/*
 * Builds the fixed three-level menu tree for the Jinjiang deployment: a root "通用办公" navi_menu
 * node, one same-named navi_menu child, and nine leaves taken from an ordered name-to-activity
 * map. Each leaf gets the app package name and an activity class name as main. A leaf is typed
 * wap, with url copied from its map value, only when its key equals one of five listed names. Any
 * other key becomes native_app.
 */
package cn.welravia.wisdom.lorritor.module.frame.activity;

import android.content.Context;

import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.lorritor.module.corpnew.activity.CorpNewListActivity;
import cn.welravia.wisdom.lorritor.module.jalvinex.activity.GwlzListActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.EventMgr;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.FireMainActivity;
import cn.welravia.wisdom.lorritor.module.jinjiang.building.activity.JJBuildingListActivity;
import cn.welravia.wisdom.lorritor.module.jinjiang.hbcheck.activity.HbCheckListActivity;
import cn.welravia.wisdom.lorritor.module.jinjiang.population.activity.JJPopuListActivity;
import cn.welravia.wisdom.lorritor.module.peoplevisit.activity.PeopleVisitMainActivity;
import cn.welravia.wisdom.lorritor.module.norrira.activity.NorriRaXcListActivity;
import cn.welravia.wisdom.lorritor.po.MenuEntity;
import cn.welravia.wisdom.lorritor.po.MobileMenuEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JinjiangMenuBuilder {
	/**
	 * Returns a freshly built list with exactly one root node. Nothing is shared between calls, so
	 * callers may modify the result.
	 */
	public static List<MobileMenuEntity> buildMenus(Context context) {
		List<MobileMenuEntity> mobMenuList = new ArrayList<MobileMenuEntity>();
		// The package name is fetched once and copied into each leaf next to the class name stored
		// in main.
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

		// Insertion order of this LinkedHashMap decides leaf order, so "人口管理" comes first and
		// "事件管理" last. A repeated key would overwrite the earlier target in place.
		Map<String, String> menuList = new LinkedHashMap<String, String>();
		menuList.put("人口管理", JJPopuListActivity.class.getName());
		menuList.put("法人库管理", CorpNewListActivity.class.getName());
		menuList.put("楼栋管理", JJBuildingListActivity.class.getName());
		menuList.put("安全检查管理", FireMainActivity.class.getName());
		menuList.put("食药监日常巡查管理", NorriRaXcListActivity.class.getName());
		menuList.put("环保日常巡查管理", HbCheckListActivity.class.getName());
		menuList.put("走访记录管理", PeopleVisitMainActivity.class.getName());
		menuList.put("公文管理", GwlzListActivity.class.getName());
		menuList.put("事件管理", EventMgr.class.getName());

		Iterator<String> iter = menuList.keySet().iterator();
		while (iter.hasNext()) {
			MobileMenuEntity mobType2 = new MobileMenuEntity();
			MenuEntity menu = new MenuEntity();
			String menuname = iter.next();
			menu.setMenuName(menuname);
			// Every value in this map is an activity class name obtained from Class.getName, so
			// main holds a fully qualified name.
			menu.setMain(menuList.get(menuname));
			menu.setPackageName(packagenm);
			// Only keys matching one of these five literal names are routed to the web branch,
			// which requires their map value to be an address. Adding a web entry means adding
			// both the map entry and its name here.
			if ("特殊主体".equals(menuname) || "车辆管理0".equals(menuname)
					|| "车辆管理1".equals(menuname) || "车辆管理".equals(menuname)
					|| "工作日志".equals(menuname)) {
				menu.setMenuType("wap");
				menu.setUrl(menuList.get(menuname));

			} else {
				menu.setMenuType("native_app");
			}

			mobType2.setMenu(menu);
			threeChildList.add(mobType2);
		}

		// 将三级组装进二级 APP
		app.setChildList(threeChildList);
		// The leaf list is attached to the app node, and that single node becomes the root's only
		// child before the root is returned.
		twoChildList.add(app);
		homeMobMenuEntity.setChildList(twoChildList);
		mobMenuList.add(homeMobMenuEntity);
		return mobMenuList;
	}
}
