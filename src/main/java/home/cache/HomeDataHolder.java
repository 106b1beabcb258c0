/*
 * Keeps one shared home data entity behind a lazily created instance. setHomeData replaces that
 * entity and then calls the inherited notifyDataSetChanged.
 */
package home.cache;

import adapter.observer.BaseBean;

import cn.welravia.wisdom.lorritor.po.HomeDataEntity;

public class HomeDataHolder extends BaseBean {
    static HomeDataHolder instance;
    private HomeDataEntity homeData;

    public static HomeDataHolder getInstance() {
        if (instance == null) {
            instance = new HomeDataHolder();
        }
        return instance;
    }

    public HomeDataHolder() {
        homeData = new HomeDataEntity();
    }

    public HomeDataEntity getHomeData() {
        return homeData;
    }

    public void setHomeData(HomeDataEntity datas) {
        // The given reference is stored as is, so getHomeData returns that same object afterwards.
        homeData = datas;
        notifyDataSetChanged();
    }
}
