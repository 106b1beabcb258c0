/*
 * Builds rows for a menu list in which each row is a map of string fields such as menuName,
 * menuTip, menuIcon, url, packageName and menuType. getView fills in the name, an optional tip and
 * an icon. It also attaches a click handler that calls back the listener, shows a
 * not-yet-available toast, or routes to a tools activity with the row's fields as extras. An icon
 * is loaded as a web image when menuIcon is an http or https address. Otherwise it comes from
 * getMenuIconId, which picks a drawable by region, a stored leader flag, and the row's package
 * name or URL.
 */
package cn.welravia.common_ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.config3.AppConfig;
import app.ui.ToastUtil;
import app.ui.UrlHelper;
import app.wisdom.WisdomConstants;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.common_ui.R;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MenuAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructors replace this with the caller's list by reference, so changes to that list
     * appear after the next notify.
     */
    private List<Map<String, String>> menuItems = new ArrayList<Map<String, String>>();

    private LayoutInflater inflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private OnMenuClickListener menuClickListener;
    /**
     * Guards against re-entry while a click is being handled. It is cleared at the end of the same
     * onClick.
     */
    boolean clickInProgress = false;

    public MenuAdapter(Context context, List<Map<String, String>> menuList) {
        this.context = context;
        this.menuItems = menuList;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public MenuAdapter(Context context, List<Map<String, String>> menuList, OnMenuClickListener menuClickListener) {
        this.context = context;
        this.menuItems = menuList;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.menuClickListener = menuClickListener;
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent. A recycled row is reused as is, and only new rows are
            // inflated.
            convertView = LayoutInflater.from(context).inflate(R.layout.m1_expand_menu_item, null);
        }
        ImageView icon_item = (ImageView) convertView.findViewById(R.id.menuIcon);
        // Icon padding is cleared for the YANCHENG zone only. Other zones keep the layout's
        // padding.
        if (WisdomConstants.defaultZone == WisdomConstants.Zone.YANCHENG) {
            icon_item.setPadding(0, 0, 0, 0);
        }
        TextView menuName = (TextView) convertView.findViewById(R.id.menuName);
        TextView iTips = (TextView) convertView.findViewById(R.id.menuTip);
        // The map is final so the click handler below captures this row's data.
        final Map<String, String> item = menuItems.get(position);

        if (item != null && item.size() > 0) {
            menuName.setText(item.get("menuName"));
            menuName.setTextColor(Color.parseColor("#1C1C1C"));
            if (item.containsKey("menuTip") && !TextUtils.isEmpty(item.get("menuTip"))) {
                iTips.setVisibility(View.VISIBLE);
                iTips.setText(item.get("menuTip"));
            } else {
                iTips.setVisibility(View.GONE);
            }
            // The placeholder icon is set first so that a recycled row does not show its previous
            // icon while a remote image loads.
            icon_item.setImageResource(R.drawable.menu_icon_gs_05);
            if (!TextUtils.isEmpty(item.get("menuIcon")) && (item.get("menuIcon").startsWith("http://") || item.get("menuIcon").startsWith("https://"))) {
                String url = UrlHelper.formatUrl(item.get("menuIcon"));
                imageLoader.displayImage(url, icon_item);
            } else
                //menuIcon不是url的形式，说明是需要拿图片
                icon_item.setImageResource(getMenuIconId(item));
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickInProgress) {
                    return;
                }
                clickInProgress = true;
                // The callback runs only when all three hold: a listener is set, the name is
                // exactly "事件采集", and the app's package name differs from one fixed name.
                if (menuClickListener != null && "事件采集".equals(item.get("menuName")) && !"cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
                    menuClickListener.onMenuClick(item);
                } else if (TextUtils.isEmpty(item.get("url")) &&
                        !TextUtils.isEmpty(item.get("menuName")) &&
                        (item.get("menuName").equals("积分商城") ||
                                item.get("menuName").equals("房屋安全隐患") ||
                                item.get("menuName").equals("流域水质") ||
                                item.get("menuName").equals("房屋安全") ||
                                item.get("menuName").equals("企业安全生产") ||
                                item.get("menuName").equals("疫情防控"))) {
                    // Reached only when url is empty and the name is one of the six listed. A
                    // listed name that has a url falls through to routing.
                    ToastUtil.show(context, "敬请期待");
                } else {
                    // All other rows route to the tools activity, passing packageName, main,
                    // menuName, url and menuType. Any key missing from the map is passed as null.
                    ARouter.getInstance().build("/MenuToolsActivity/cn.welravia.wisdom.lorritor.tools.MenuToolsActivity")
                            .withString("packageName", item.get("packageName"))
                            .withString("main", item.get("main"))
                            .withString("menuName", item.get("menuName"))
                            .withString("url", item.get("url"))
                            .withString("menuType", item.get("menuType"))
                            .navigation();
                }
                clickInProgress = false;
            }
        });
        return convertView;
    }

    /**
     * Resolves a drawable id by resource name within the app's package. getIdentifier returns 0
     * when no drawable has that name. The two leader mappings apply only when the stored value
     * "gansuLeader" is "1" and the region is GS or NanPing. Otherwise menuIcon is used directly.
     * Example: a GS leader row with menuType native_app and a packageName ending in EventMgr gives
     * menu_icon_gs_proleader01, while the same row under NanPing gives icon_np_proleader_1.
     */
    public int getMenuIconId(Map<String, String> instance) {
        if ("1".equals(AppContextUtil.getValue(context, "gansuLeader")) && AppConfig.DEFAULT_REGION == AppConfig.Region.GS) {
            if ("native_app".equals(instance.get("menuType")) && !TextUtils.isEmpty(instance.get("packageName"))) {
                // Package rules use endsWith and are tried in order. The first suffix that matches
                // decides the icon.
                if (instance.get("packageName").endsWith("EventMgr")) {//事件中心
                    return context.getResources().getIdentifier("menu_icon_gs_proleader01", "drawable", context.getPackageName());
                } else if (instance.get("packageName").endsWith("GwlzListActivity")) {

                    return context.getResources().getIdentifier("menu_icon_gs_proleader02", "drawable", context.getPackageName());
                } else if (instance.get("packageName").endsWith("StatReportActivity")) {//统计分析

                    return context.getResources().getIdentifier("menu_icon_gs_proleader05", "drawable", context.getPackageName());
                } else {
                    // Unmatched native rows fall back to menuIcon. String.valueOf turns a missing
                    // value into the text "null", which resolves to 0 unless a drawable has that
                    // name.
                    return context.getResources().getIdentifier(String.valueOf(instance.get("menuIcon")), "drawable", context.getPackageName());
                }
            } else if ("wap".equals(instance.get("menuType")) && !TextUtils.isEmpty(instance.get("url"))) {
                // URL rules use contains and are tried in order, so the first path that matches
                // wins.
                if (instance.get("url").contains("sq-oa-web/admin/wap/index/gsIndex.mhtml")) {

                    return context.getResources().getIdentifier("menu_icon_gs_proleader03", "drawable", context.getPackageName());
                } else if (instance.get("url").contains("zhsq/business/stat/index.jhtml?app=android")) {

                    return context.getResources().getIdentifier("menu_icon_gs_proleader04", "drawable", context.getPackageName());
                } else if (instance.get("url").contains("zhsq/wap/leaderApp/analysisPerson.jhtml")) {// 人员分析

                    return context.getResources().getIdentifier("menu_icon_gs_proleader06", "drawable", context.getPackageName());
                } else if (instance.get("url").contains("zhsq/wap/leaderApp/analysisContradiction.jhtml")) {// 矛盾纠纷

                    return context.getResources().getIdentifier("menu_icon_gs_proleader07", "drawable", context.getPackageName());
                } else if (instance.get("url").contains("zhsq/wap/leaderApp/analysisSpecPerson.jhtml")) {// 重点人员

                    return context.getResources().getIdentifier("menu_icon_gs_proleader08", "drawable", context.getPackageName());
                } else if (instance.get("url").contains("zhsq/wap/leaderApp/analysisEvent.jhtml")) {// 事件统计

                    return context.getResources().getIdentifier("menu_icon_gs_proleader09", "drawable", context.getPackageName());
                } else {
                    return context.getResources().getIdentifier(String.valueOf(instance.get("menuIcon")), "drawable", context.getPackageName());
                }
            } else {
                return context.getResources().getIdentifier(String.valueOf(instance.get("menuIcon")), "drawable", context.getPackageName());
            }
        } else if ("1".equals(AppContextUtil.getValue(context, "gansuLeader")) && AppConfig.DEFAULT_REGION == AppConfig.Region.NanPing) {
            if ("native_app".equals(instance.get("menuType")) && !TextUtils.isEmpty(instance.get("packageName"))) {
                if (instance.get("packageName").endsWith("EventMgr")) {//事件中心
                    return context.getResources().getIdentifier("icon_np_proleader_1", "drawable", context.getPackageName());
                } else if (instance.get("packageName").endsWith("GwlzListActivity")) {
                    return context.getResources().getIdentifier("icon_np_proleader_2", "drawable", context.getPackageName());
                } else if (instance.get("packageName").endsWith("SearchActivity")) {
                    return context.getResources().getIdentifier("icon_np_proleader_3", "drawable", context.getPackageName());
                } else if (instance.get("packageName").endsWith("CenterPersonActivity")) {
                    return context.getResources().getIdentifier("icon_np_proleader_8", "drawable", context.getPackageName());
                } else if (instance.get("packageName").endsWith("CenterAllActivity")) {
                    return context.getResources().getIdentifier("icon_np_proleader_9", "drawable", context.getPackageName());
                } else {
                    return context.getResources().getIdentifier(String.valueOf(instance.get("menuIcon")), "drawable", context.getPackageName());
                }
            } else if ("wap".equals(instance.get("menuType")) && !TextUtils.isEmpty(instance.get("url"))) {
                // These are the same four analysis URLs as in the GS branch, but numbered
                // differently. For example, the contradiction-analysis URL maps to
                // icon_np_proleader_4 here and to menu_icon_gs_proleader07 under GS.
                if (instance.get("url").contains("zhsq/wap/leaderApp/analysisPerson.jhtml")) {// 人员分析
                    return context.getResources().getIdentifier("icon_np_proleader_6", "drawable", context.getPackageName());
                } else if (instance.get("url").contains("zhsq/wap/leaderApp/analysisContradiction.jhtml")) {// 矛盾纠纷
                    return context.getResources().getIdentifier("icon_np_proleader_4", "drawable", context.getPackageName());
                } else if (instance.get("url").contains("zhsq/wap/leaderApp/analysisSpecPerson.jhtml")) {// 重点人员
                    return context.getResources().getIdentifier("icon_np_proleader_5", "drawable", context.getPackageName());
                } else if (instance.get("url").contains("zhsq/wap/leaderApp/analysisEvent.jhtml")) {// 事件统计
                    return context.getResources().getIdentifier("icon_np_proleader_7", "drawable", context.getPackageName());
                } else {
                    return context.getResources().getIdentifier(String.valueOf(instance.get("menuIcon")), "drawable", context.getPackageName());
                }
            } else {
                return context.getResources().getIdentifier(String.valueOf(instance.get("menuIcon")), "drawable", context.getPackageName());
            }
        } else {
            // Outside the leader mappings, an empty menuIcon or the literal text "null" skips the
            // name lookup.
            if (!TextUtils.isEmpty(instance.get("menuIcon")) && !"null".equals(instance.get("menuIcon")))
                return context.getResources().getIdentifier(instance.get("menuIcon"), "drawable", context.getPackageName());
            return context.getResources().getIdentifier(R.drawable.menu_icon_gs_08 + "", "drawable", context.getPackageName());
        }
    }

    // 菜单点击回调接口
    public interface OnMenuClickListener {
        /**
         * Called only for the "事件采集" row, and only when a listener was passed to the constructor.
         */
        public void onMenuClick(Map<String, String> menuItem);
    }
}
