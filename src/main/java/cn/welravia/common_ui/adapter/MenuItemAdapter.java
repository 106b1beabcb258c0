/*
 * Feeds a list or grid with menu rows, each described by a string map with keys such as menuName,
 * menuTip, menuIcon, menuType, packageName, main and url. getView fills a recycled row from the
 * map at its position and attaches a click handler to it. The icon comes either from a remote
 * image URL or from a drawable that resolveIconId finds by name. resolveIconId chooses the name by
 * build region, a stored leader flag and the item's package name or URL. A click goes to the
 * optional MenuItemListener for the one menu name it checks, and otherwise opens a routed tools
 * screen with the map's values as string extras.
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
import app.ui.UrlHelper;
import app.wisdom.WisdomConstants;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.common_ui.R;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 菜单
 */
public class MenuItemAdapter extends BaseAdapter {

    /**
     * Set while a click is being handled and cleared when the handler returns, so a click that
     * arrives during that call is ignored.
     */
    boolean clickLocked = false;
    private Context context;
    /**
     * Holds the caller's list itself, not a copy; getCount and getView read it on every call, so
     * it must not be null.
     */
    private List<Map<String, String>> items = new ArrayList<Map<String, String>>();
    private LayoutInflater inflater;

    /**
     * Shared loader instance, used only for icons given as http or https addresses.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    // 事件采集
    private MenuItemListener listener;

    /**
     * Builds an adapter with no listener, so every click, whatever the item, navigates through the
     * router.
     */
    public MenuItemAdapter(Context context, List<Map<String, String>> items) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // 事件采集
    public MenuItemAdapter(Context context, List<Map<String, String>> items, MenuItemListener listener) {
        // Same setup as the two-argument form, plus a listener that receives clicks on the item
        // whose menuName equals the literal tested in getView.
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id belongs to a different item once the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused and its views are overwritten below; a null or empty map leaves
        // the row showing whatever it held before.
        if (view == null) {
            // Inflated with no parent, so the parent does not apply the layout params of the row's
            // root element.
            view = LayoutInflater.from(context).inflate(
                    R.layout.m1_expand_menu_item_na, null);
        }
        ImageView menuIcon = (ImageView) view.findViewById(R.id.menuIcon);
        // In the YANCHENG zone the icon loses its layout padding and fills its whole bounds.
        if (WisdomConstants.defaultZone == WisdomConstants.Zone.YANCHENG) {
            menuIcon.setPadding(0, 0, 0, 0);
        }
        TextView menuName = (TextView) view.findViewById(R.id.menuName);
        TextView menuTip = (TextView) view.findViewById(R.id.menuTip);
        // Final so the click listener below can capture it; rows are recycled, so each bind
        // replaces the listener and a click always acts on the map for the row's current position.
        final Map<String, String> item = items.get(position);
        if (item != null && item.size() > 0) {
            menuName.setText(item.get("menuName"));
            // Name text is always drawn in the same grey, whatever colour the layout sets.
            menuName.setTextColor(Color.parseColor("#808080"));
            // The tip shows only for a present, non-empty value; GONE rather than INVISIBLE, so an
            // empty tip gives up its space in the row.
            if (item.containsKey("menuTip") && !TextUtils.isEmpty(item.get("menuTip"))) {
                menuTip.setVisibility(View.VISIBLE);
                menuTip.setText(item.get("menuTip"));
            } else {
                menuTip.setVisibility(View.GONE);
            }
            // The placeholder is set first, so a recycled row never keeps the previous row's icon
            // while a remote image is still loading.
            menuIcon.setImageResource(R.drawable.menu_icon_gs_05);
            if (!TextUtils.isEmpty(item.get("menuIcon"))
                    && (item.get("menuIcon").startsWith("http://") || item.get("menuIcon").startsWith("https://"))) {
                // 如果menuIcon是http://开头的，把这当成一个图片的url
                imageLoader.displayImage(
                        UrlHelper.resolve(item.get("menuIcon")), menuIcon);
            } else {
                menuIcon.setImageResource(resolveIconId(item));
            }
        }
        // 事件采集
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is released only after the listener or navigation call returns, so it
                // blocks only re-entrant clicks made during that call.
                if (!clickLocked) {
                    clickLocked = true;
                    // Only the item whose menuName equals this exact literal goes to the listener,
                    // and only if one was given; every other item, and that one without a
                    // listener, is routed with its map values as extras.
                    if (listener != null && "事件采集".equals(item.get("menuName"))) {
                        listener.onMenuItemClick(item);
                    } else {

                        // 以组件化的方式运行,页面跳转带参
                        ARouter.getInstance()
                                .build("/MenuToolsActivity/cn.welravia.wisdom.lorritor.tools.MenuToolsActivity")
                                .withString("packageName",
                                        item.get("packageName"))
                                .withString("main", item.get("main"))
                                .withString("menuName",
                                        item.get("menuName"))
                                .withString("url", item.get("url"))
                                .withString("menuType",
                                        item.get("menuType"))
                                .navigation();
                    }
                    clickLocked = false;
                }
            }
        });
        return view;
    }


    /**
     * 根据菜单状态，获取菜单图标
     *
     * @param item
     * @return
     */
    public int resolveIconId(Map<String, String> item) {

        // Leader icons apply only when the stored value under gansuLeader is the text "1" and the
        // build region is GS. A NanPing build with the same flag uses the second branch, and any
        // other case uses the item's own menuIcon.
        if ("1".equals(AppContextUtil.getValue(context, "gansuLeader")) && AppConfig.DEFAULT_REGION == AppConfig.Region.GS) {

            // Native items are matched by the end of packageName and web items by substrings of
            // url. The checks run top to bottom and the first hit wins; for example, a packageName
            // ending in EventMgr gives menu_icon_gs_proleader01.
            if ("native_app".equals(item.get("menuType")) && !TextUtils.isEmpty(item
                    .get("packageName"))) {
                if (item.get("packageName").endsWith("EventMgr")) {
                    // getIdentifier looks the drawable up by name at runtime in the app's own
                    // package and returns 0 when no drawable has that name.
                    return context
                            .getResources()
                            .getIdentifier(
                                    "menu_icon_gs_proleader01",
                                    "drawable",
                                    context.getPackageName());
                } else if (item.get("packageName").endsWith(
                        "GwlzListActivity")) {

                    return context
                            .getResources()
                            .getIdentifier(
                                    "menu_icon_gs_proleader02",
                                    "drawable",
                                    context.getPackageName());
                } else if (item.get("packageName").endsWith(
                        "StatReportActivity")) {

                    return context
                            .getResources()
                            .getIdentifier(
                                    "menu_icon_gs_proleader05",
                                    "drawable",
                                    context.getPackageName());
                } else {
                    // Any other native item falls back to the name held in menuIcon, through
                    // menuIconName.
                    return context.getResources().getIdentifier(
                            menuIconName(item), "drawable",
                            context.getPackageName());
                }
            } else if ("wap".equals(item.get("menuType")) && !TextUtils.isEmpty(item
                    .get("url"))) {

                // For example, a wap url that contains zhsq/wap/leaderApp/analysisEvent.jhtml
                // misses the five checks before it and gets menu_icon_gs_proleader09.
                if (item.get("url").contains(
                        "sq-oa-web/admin/wap/index/gsIndex.mhtml")) { // 甘肃领导专属图标

                    return context
                            .getResources()
                            .getIdentifier(
                                    "menu_icon_gs_proleader03",
                                    "drawable",
                                    context.getPackageName());
                } else if (item.get("url").contains(
                        "zhsq/business/stat/index.jhtml?app=android")) {

                    return context
                            .getResources()
                            .getIdentifier(
                                    "menu_icon_gs_proleader04",
                                    "drawable",
                                    context.getPackageName());
                } else if (item.get("url").contains(
                        "zhsq/wap/leaderApp/analysisPerson.jhtml")) {

                    return context
                            .getResources()
                            .getIdentifier(
                                    "menu_icon_gs_proleader06",
                                    "drawable",
                                    context.getPackageName());
                } else if (item.get("url").contains(
                        "zhsq/wap/leaderApp/analysisContradiction.jhtml")) {

                    return context
                            .getResources()
                            .getIdentifier(
                                    "menu_icon_gs_proleader07",
                                    "drawable",
                                    context.getPackageName());
                } else if (item.get("url").contains(
                        "zhsq/wap/leaderApp/analysisSpecPerson.jhtml")) {

                    return context
                            .getResources()
                            .getIdentifier(
                                    "menu_icon_gs_proleader08",
                                    "drawable",
                                    context.getPackageName());
                } else if (item.get("url").contains(
                        "zhsq/wap/leaderApp/analysisEvent.jhtml")) {

                    return context
                            .getResources()
                            .getIdentifier(
                                    "menu_icon_gs_proleader09",
                                    "drawable",
                                    context.getPackageName());
                } else {
                    return context.getResources().getIdentifier(
                            menuIconName(item), "drawable",
                            context.getPackageName());
                }
            } else {
                // Items that are neither native_app with a package name nor wap with a url also
                // use menuIcon.
                return context.getResources().getIdentifier(
                        menuIconName(item), "drawable",
                        context.getPackageName());
            }
        } else if ("1".equals(AppContextUtil.getValue(context, "gansuLeader")) && AppConfig.DEFAULT_REGION == AppConfig.Region.NanPing) {

            // Uses the same matching scheme as the GS branch but with the icon_np_proleader set,
            // whose numbers do not follow the order of the checks: CenterPersonActivity maps to 8
            // and analysisContradiction to 4.
            if ("native_app".equals(item.get("menuType")) && !TextUtils.isEmpty(item
                    .get("packageName"))) {
                if (item.get("packageName").endsWith("EventMgr")) {
                    return context
                            .getResources()
                            .getIdentifier(
                                    "icon_np_proleader_1",
                                    "drawable",
                                    context.getPackageName());
                } else if (item.get("packageName").endsWith(
                        "GwlzListActivity")) {
                    return context
                            .getResources()
                            .getIdentifier(
                                    "icon_np_proleader_2",
                                    "drawable",
                                    context.getPackageName());
                } else if (item.get("packageName").endsWith("SearchActivity")) {

                    return context
                            .getResources()
                            .getIdentifier(
                                    "icon_np_proleader_3",
                                    "drawable",
                                    context.getPackageName());
                } else if (item.get("packageName").endsWith(
                        "CenterPersonActivity")) {

                    return context
                            .getResources()
                            .getIdentifier(
                                    "icon_np_proleader_8",
                                    "drawable",
                                    context.getPackageName());
                } else if (item.get("packageName").endsWith(
                        "CenterAllActivity")) {

                    return context
                            .getResources()
                            .getIdentifier(
                                    "icon_np_proleader_9",
                                    "drawable",
                                    context.getPackageName());
                } else {
                    return context.getResources().getIdentifier(
                            menuIconName(item), "drawable",
                            context.getPackageName());
                }
            } else if ("wap".equals(item.get("menuType")) && !TextUtils.isEmpty(item
                    .get("url"))) {

                if (item.get("url").contains(
                        "zhsq/wap/leaderApp/analysisPerson.jhtml")) {

                    return context
                            .getResources()
                            .getIdentifier(
                                    "icon_np_proleader_6",
                                    "drawable",
                                    context.getPackageName());
                } else if (item.get("url").contains(
                        "zhsq/wap/leaderApp/analysisContradiction.jhtml")) {

                    return context
                            .getResources()
                            .getIdentifier(
                                    "icon_np_proleader_4",
                                    "drawable",
                                    context.getPackageName());
                } else if (item.get("url").contains(
                        "zhsq/wap/leaderApp/analysisSpecPerson.jhtml")) {

                    return context
                            .getResources()
                            .getIdentifier(
                                    "icon_np_proleader_5",
                                    "drawable",
                                    context.getPackageName());
                } else if (item.get("url").contains(
                        "zhsq/wap/leaderApp/analysisEvent.jhtml")) {
                    return context
                            .getResources()
                            .getIdentifier(
                                    "icon_np_proleader_7",
                                    "drawable",
                                    context.getPackageName());
                } else {
                    return context.getResources().getIdentifier(
                            menuIconName(item), "drawable",
                            context.getPackageName());
                }
            } else {
                return context.getResources().getIdentifier(
                        menuIconName(item), "drawable",
                        context.getPackageName());
            }
        } else if (!TextUtils.isEmpty(item.get("menuIcon")) && !"null".equals(item.get("menuIcon"))) {

            // Outside the leader branches, menuIcon is the drawable name unless it is empty,
            // missing or the literal text "null".
            return context.getResources().getIdentifier(item.get("menuIcon"), "drawable",
                    context.getPackageName());
        } else {

            // Otherwise the name passed is the decimal text of the R.drawable.menu_icon_gs_08 id,
            // the same fallback that menuIconName builds.
            return context.getResources().getIdentifier("" + R.drawable.menu_icon_gs_08,
                    "drawable",
                    context.getPackageName());
        }
    }


    /**
     * Returns menuIcon as given, even when it is empty; only a missing value falls back to the
     * decimal text of the R.drawable.menu_icon_gs_08 id.
     */
    private String menuIconName(Map<String, String> item) {
        String icon = item.get("menuIcon");
        return icon != null ? icon : "" + R.drawable.menu_icon_gs_08;
    }


    // 事件采集
    public interface MenuItemListener {
        /**
         * Receives the row's map itself, as stored in the adapter's list.
         */
        void onMenuItemClick(Map<String, String> item);
    }


}
