/*
 * Holds a process-wide menu list and an expanded flag. It calls BaseBean's notifyDataSetChanged
 * after each setter so observers can refresh. getInstance creates the instance lazily without
 * locking, and the public constructor still allows separate instances.
 */
package home;

import adapter.observer.BaseBean;

import cn.welravia.wisdom.lorritor.po.MobileMenuEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共菜单数据
 */
public class MobileMenuCache extends BaseBean {

    private static MobileMenuCache instance;

    private List<MobileMenuEntity> menus;
    private boolean expanded;

    public MobileMenuCache() {
        menus = new ArrayList<>();
        expanded = false;
    }

    public static MobileMenuCache getInstance() {
        if (instance == null) {
            instance = new MobileMenuCache();
        }
        return instance;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        notifyDataSetChanged();
    }

    public List<MobileMenuEntity> getMenus() {
        return this.menus;
    }

    /**
     * Copies into the existing list, so the object returned by getMenus stays the same and shows
     * the new contents. A null argument throws after clear, which leaves the list empty with no
     * notification.
     */
    public void setMenus(List<MobileMenuEntity> menus) {
        this.menus.clear();
        this.menus.addAll(menus);
        notifyDataSetChanged();
    }
}
