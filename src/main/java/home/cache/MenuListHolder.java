/*
 * Keeps one shared list of menu entities behind a lazily created instance. setMenus refills that
 * list and then calls the inherited notifyDataSetChanged.
 */
package home.cache;

import adapter.observer.BaseBean;

import cn.welravia.wisdom.lorritor.po.MobileMenuEntity;

import java.util.ArrayList;
import java.util.List;

public class MenuListHolder extends BaseBean {
    static MenuListHolder instance;
    private List<MobileMenuEntity> menus;

    public static MenuListHolder getInstance() {
        if (instance == null) {
            instance = new MenuListHolder();
        }
        return instance;
    }

    public MenuListHolder() {
        menus = new ArrayList<MobileMenuEntity>();
    }

    public List<MobileMenuEntity> getMenus() {
        return menus;
    }

    public void setMenus(List<MobileMenuEntity> menus) {
        // Clearing and refilling keeps the same list object, so lists already taken from getMenus
        // show the new menus. A null argument makes addAll throw after the clear, which leaves the
        // list empty.
        this.menus.clear();
        this.menus.addAll(menus);
        notifyDataSetChanged();
    }
}
