/*
 * Builds the static menu tree that the frame shows: one top-level navigation entry, holding one
 * second-level navigation entry, holding one button per module. Each button's target comes from an
 * ordered map of names to targets. Names on a fixed list become web entries that load their target
 * as an address. Every other entry is a native screen named by its activity class. The package
 * name from AppUtil is stamped on every button, and nothing is cached, so each call builds new
 * objects.
 */
package cn.welravia.wisdom.lorritor.module.frame.activity;

import android.content.Context;

import app.config.ApiUrls;
import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.lorritor.module.apartment.activity.RentalListActivity;
import cn.welravia.wisdom.lorritor.module.building.activity.BuildingListActivity;
import cn.welravia.wisdom.lorritor.module.corpmgr.activity.CorpMgrListActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.EventCollectionActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.EventMgr;
import cn.welravia.wisdom.lorritor.module.population.activity.PopulationListActivity;
import cn.welravia.wisdom.lorritor.module.todeal.activity.TodealListActivity;
import cn.welravia.wisdom.lorritor.po.MenuEntity;
import cn.welravia.wisdom.lorritor.po.MobileMenuEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MenuBuilder {
    public static List<MobileMenuEntity> createMenuList(Context ctx) {

        List<MobileMenuEntity> mlist = new ArrayList<MobileMenuEntity>();

        String packageName = AppUtil.getPackageName(ctx);

        // This outer entry and mm2 below carry the same name and type; the button list hangs two
        // levels down, under mm2.
        MenuEntity menuLv1 = new MenuEntity();
        MobileMenuEntity mm = new MobileMenuEntity();

        menuLv1.setMenuName("通用办公");
        menuLv1.setMenuType("navi_menu");
        mm.setMenu(menuLv1);

        List<MobileMenuEntity> mBtnlist = new ArrayList<MobileMenuEntity>();


        MobileMenuEntity mm2 = new MobileMenuEntity();


        MenuEntity menu2 = new MenuEntity();

        menu2.setMenuName("通用办公");
        menu2.setMenuType("navi_menu");

        mm2.setMenu(menu2);


        List<MobileMenuEntity> mBtnlist2 = new ArrayList<MobileMenuEntity>();

        // LinkedHashMap keeps insertion order, so the buttons appear in the order they are put
        // here; a repeated key would keep its first position but take the later value.
        Map<String, String> maps = new LinkedHashMap<String, String>();
        maps.put("人口管理", PopulationListActivity.class.getName());
        maps.put("企业管理", CorpMgrListActivity.class.getName());
        maps.put("出租屋管理", RentalListActivity.class.getName());
        maps.put("楼宇管理", BuildingListActivity.class.getName());
        maps.put("我的事件", EventMgr.class.getName());
        maps.put("待办事项", TodealListActivity.class.getName());
        maps.put("事件采集", EventCollectionActivity.class.getName());
        // Unlike the fixed addresses below, this one is built from ApiUrls.getBaseUrl() at call
        // time, so it follows whatever base address is configured then.
        maps.put("特殊主体", ApiUrls.getBaseUrl() + "wap/specMainBody/index.json");
        maps.put("车辆管理", "http://vehicle.portal.example/app/basedata/index.jhtml");
        maps.put("工作日志", "http://oa.portal.example/sq-oa-web/admin/wap/log/index.mhtml?app=app");
        maps.put("运营简报", "file:///android_asset/index.html");

        Set<String> set = maps.keySet();

        for (String key : set) {

            MobileMenuEntity mm3 = new MobileMenuEntity();


            MenuEntity temp2 = new MenuEntity();

            temp2.setMenuName(key);
            // main holds the raw target for both kinds: a fully qualified class name for native
            // entries, an address for web ones.
            temp2.setMain(maps.get(key));
            temp2.setPackageName(packageName);

            // Web entries open their address; all others start a native activity
            if (("特殊主体").equals(key) ||
                    "车辆管理0".equals(key) ||
                    "车辆管理1".equals(key) ||
                    "车辆管理".equals(key) ||
                    "工作日志".equals(key) ||
                    "运营简报".equals(key)) {
                temp2.setMenuType("wap");
                temp2.setUrl(maps.get(key));
            } else {
                temp2.setMenuType("native_app");
            }

            mm3.setMenu(temp2);

            mBtnlist2.add(mm3);
        }

        // The wiring runs inside out: buttons into mm2, mm2 into mBtnlist, that list into mm, and
        // mm into the one-element result.
        mm2.setChildList(mBtnlist2);
        mBtnlist.add(mm2);
        mm.setChildList(mBtnlist);
        mlist.add(mm);




        return mlist;
    }

}
