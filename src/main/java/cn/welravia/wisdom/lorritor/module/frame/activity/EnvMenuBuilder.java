/*
 * Builds the fixed three-level menu tree for the environmental grid module, with no server data
 * involved. The root node and its single child are both "环保网格" entries of type navi_menu, and the
 * child holds one leaf per entry of an ordered name-to-target map. Each leaf carries the app's
 * package name and a main value, which is an activity class name or a web address. Three named
 * entries become wap leaves with their address also copied into url, and every other entry becomes
 * a native_app leaf.
 */
package cn.welravia.wisdom.lorritor.module.frame.activity;

import android.content.Context;

import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.lorritor.module.corpenv.activity.CorpenvListActivity;
import cn.welravia.wisdom.lorritor.module.environmentcheck.activity.EnvironmentMainActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.EventCollectionActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.EventMgr;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.EventMgrAll;
import cn.welravia.wisdom.lorritor.module.gridadmin.activity.UserAdminListActivity;
import cn.welravia.wisdom.lorritor.module.report.activity.CorpReportActivity;
import cn.welravia.wisdom.lorritor.po.MenuEntity;
import cn.welravia.wisdom.lorritor.po.MobileMenuEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EnvMenuBuilder {
	/**
	 * Returns a new list holding exactly one root node, so callers can read index 0. The tree is
	 * rebuilt on every call and nothing is cached between calls.
	 */
	public static List<MobileMenuEntity> buildMenus(Context context) {
		List<MobileMenuEntity> mobMenuList = new ArrayList<MobileMenuEntity>();
		// The package name is read once here and then stamped onto every leaf alongside its main
		// value.
		String packagenm = AppUtil.getPackageName(context);

		// 一级 环保网格
		MobileMenuEntity homeMobMenuEntity = new MobileMenuEntity();
		MenuEntity homeMenuEntity = new MenuEntity();
		homeMenuEntity.setMenuName("环保网格");
		homeMenuEntity.setMenuType("navi_menu");
		homeMobMenuEntity.setMenu(homeMenuEntity);

		// 二级
		List<MobileMenuEntity> twoChildList = new ArrayList<MobileMenuEntity>();
		// 二级 APP
		MobileMenuEntity app = new MobileMenuEntity();
		MenuEntity appmenu = new MenuEntity();
		appmenu.setMenuName("环保网格");
		appmenu.setMenuType("navi_menu");
		app.setMenu(appmenu);

		// 三级
		List<MobileMenuEntity> threeChildList = new ArrayList<MobileMenuEntity>();

		// LinkedHashMap keeps insertion order, so the leaves appear in the order of these put
		// calls. Putting an existing key again would replace its target but keep its first
		// position.
		Map<String, String> menuList = new LinkedHashMap<String, String>();
		menuList.put("环保企业", CorpenvListActivity.class.getName());
	    menuList.put("环保检查", EnvironmentMainActivity.class.getName());
		menuList.put("企业报表", CorpReportActivity.class.getName());
		menuList.put("事件采集", EventCollectionActivity.class.getName());
		menuList.put("我的事件", EventMgr.class.getName());
		menuList.put("辖区事件", EventMgrAll.class.getName());
		menuList.put("网格员管理", UserAdminListActivity.class.getName());
		
		// These three entries hold web addresses instead of class names. Their keys must exactly
		// match the names tested in the branch below, or they would be marked native_app.
		menuList.put("备忘录", "http://office.example/sq-oa-web/admin/wap/memorandum/index.mhtml");
		menuList.put("日志", "http://office.example/sq-oa-web/admin/wap/log/index.mhtml");
		menuList.put("任务", "http://office.example/sq-oa-web/admin/wap/task/index.mhtml");
		Iterator<String> iter = menuList.keySet().iterator();
		while (iter.hasNext()) {
			MobileMenuEntity mobType2 = new MobileMenuEntity();
			MenuEntity menu = new MenuEntity();
			String menuname = iter.next();
			menu.setMenuName(menuname);
			// main is set for every leaf, so a wap leaf carries its address in both main and url.
			menu.setMain(menuList.get(menuname));
			menu.setPackageName(packagenm);

			// For example, "日志" becomes a wap leaf with url set to its address, while "环保企业"
			// becomes a native_app leaf whose main is the class name of CorpenvListActivity.
			if ("备忘录".equals(menuname)||"日志".equals(menuname)||"任务".equals(menuname)) {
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
		// The tree is assembled bottom-up: the leaves go into the app node, the app node goes into
		// the root's child list, and the root goes into the returned list.
		twoChildList.add(app);
		homeMobMenuEntity.setChildList(twoChildList);
		mobMenuList.add(homeMobMenuEntity);
		return mobMenuList;
	}
}
