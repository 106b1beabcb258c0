/*
 * Builds a grid of menu entries for the leader view, topped by a header showing the user's name
 * and photo from saved preferences. The grid's MenuItemAdapter is fed from one shared list of
 * string maps. Entries reach that list either from twelve fixed defaults or from a server reply,
 * which is walked three levels deep and flattened into maps with the same seven keys. initData
 * must run before a server reply arrives, because the parsing methods notify the adapter it
 * creates. Items are only ever appended, so each load adds to what is already shown.
 */
package cn.welravia.wisdom.lorritor.module.nanan.leader.fragment;

import net.jalrenix.MapMultipartParams;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import app.config4.ApiPathsAlt;
import app.config.ApiUrls;
import app.request3.LoadingResponseHandler;
import app.request2.RequestSender;
import app.support.PreferenceUtil;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.common_base.base.BaseFragment;
import cn.welravia.common_base.data.bean.menu.Menu;
import cn.welravia.common_base.util.JsonUtil;
import cn.welravia.common_ui.adapter.MenuItemAdapter;
import cn.welravia.common_ui.widgets.view.ExpandCircleImageView;
import cn.welravia.common_ui.widgets.view.GridViewNoScroll;
import cn.welravia.wisdom.lorritor.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineFragment extends BaseFragment {
    private GridViewNoScroll gridView;
    private MenuItemAdapter adapter;
    /**
     * Backing list for the grid; each entry is a map keyed by packageName, main, menuName, url,
     * menuType, isShow and menuIcon, and both addDefaultMenus and addChildMenus append to it
     * without clearing it first.
     */
    private List<Map<String, String>> menuItems = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> backupMenuItems = new ArrayList<Map<String, String>>();

    ExpandCircleImageView avatarView;
    TextView nameTextView;
    /**
     * Shared Glide options: the bundled user image shows while loading, the picture is
     * center-cropped, the animation is off, and both the fetched data and the transformed result
     * are cached on disk.
     */
    private RequestOptions photoOptions = RequestOptions.placeholderOf(R.drawable.main_user_photo).centerCrop()
            .dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);
    String photoUrl;

    /**
     * Defers loadMenuData by 500 ms through a Handler bound to the calling thread's looper, so the
     * request starts after the current message is done; calling this twice sends two requests and
     * appends both results.
     */
    public void loadMenusDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMenuData();
            }
        }, 500);
    }

    /**
     * Appends twelve fixed entries in display order. Only the third is a wap entry, with a url
     * built from ApiUrls.getBaseUrl() plus the event page path; every other entry is native_app
     * with an empty url. Calling it again duplicates every entry.
     */
    public void addDefaultMenus() {
        Map<String, String> item1 = new HashMap<>();
        item1.put("packageName", "cn.welravia.wisdom.lorritor.jj.na.ld");
        item1.put("main", "cn.welravia.wisdom.lorritor.module.notice.activity.NoticeListActivity");
        item1.put("menuName", "通知公告");
        item1.put("url", "");
        item1.put("menuType", "native_app");
        item1.put("isShow", "show");
        item1.put("menuIcon", "na_ld_1noticel");
        menuItems.add(item1);

        Map<String, String> item2 = new HashMap<>();
        item2.put("packageName", "cn.welravia.wisdom.lorritor.jj.na.ld");
        item2.put("main", "EventMgr");
        item2.put("menuName", "矛盾纠纷");
        item2.put("url", "");
        item2.put("menuType", "native_app");
        item2.put("isShow", "show");
        item2.put("menuIcon", "na_ld_2mdjf");
        menuItems.add(item2);


        Map<String, String> item3 = new HashMap<>();
        item3.put("packageName", "cn.welravia.wisdom.lorritor.jj.na.ld");
        item3.put("main", "cn.welravia.wisdom.lorritor.module.eventflow.activity.EventMgr");
        item3.put("menuName", "事件");
        item3.put("url", ApiUrls.getBaseUrl() + "/wap/event/indexAll.jhtml?appType=leader&isNewBrowser=true");
        item3.put("menuType", "wap");
        item3.put("isShow", "show");
        item3.put("menuIcon", "na_ld_3sj");
        menuItems.add(item3);

        Map<String, String> item4 = new HashMap<>();
        item4.put("packageName", "cn.welravia.wisdom.lorritor.jj.na.ld");
        item4.put("main", "EventMgr");
        item4.put("menuName", "每日简报");
        item4.put("url", "");
        item4.put("menuType", "native_app");
        item4.put("isShow", "show");
        item4.put("menuIcon", "na_ld_4mrjb");
        menuItems.add(item4);

        Map<String, String> item5 = new HashMap<>();
        item5.put("packageName", "cn.welravia.wisdom.lorritor.jj.na.ld");
        item5.put("main", "EventMgr");
        item5.put("menuName", "每月简报");
        item5.put("url", "");
        item5.put("menuType", "native_app");
        item5.put("isShow", "show");
        item5.put("menuIcon", "na_ld_5myjb");
        menuItems.add(item5);

        Map<String, String> item6 = new HashMap<>();
        item6.put("packageName", "cn.welravia.wisdom.lorritor.jj.na.ld");
        item6.put("main", "EventMgr");
        item6.put("menuName", "绩效考核");
        item6.put("url", "");
        item6.put("menuType", "native_app");
        item6.put("isShow", "show");
        item6.put("menuIcon", "na_ld_6jxkh");
        menuItems.add(item6);

        Map<String, String> item7 = new HashMap<>();
        item7.put("packageName", "cn.welravia.wisdom.lorritor.jj.na.ld");
        item7.put("main", "EventMgr");
        item7.put("menuName", "统计报表");
        item7.put("url", "");
        item7.put("menuType", "native_app");
        item7.put("isShow", "show");
        item7.put("menuIcon", "na_ld_7tjbb");
        menuItems.add(item7);

        Map<String, String> item8 = new HashMap<>();
        item8.put("packageName", "cn.welravia.wisdom.lorritor.jj.na.ld");
        item8.put("main", "EventMgr");
        item8.put("menuName", "巡查走访");
        item8.put("url", "");
        item8.put("menuType", "native_app");
        item8.put("isShow", "show");
        item8.put("menuIcon", "na_ld_8xczf");
        menuItems.add(item8);

        Map<String, String> item9 = new HashMap<>();
        item9.put("packageName", "cn.welravia.wisdom.lorritor.jj.na.ld");
        item9.put("main", "EventMgr");
        item9.put("menuName", "重点人员走访");
        item9.put("url", "");
        item9.put("menuType", "native_app");
        item9.put("isShow", "show");
        item9.put("menuIcon", "na_ld_9zdry");
        menuItems.add(item9);

        Map<String, String> item10 = new HashMap<>();
        item10.put("packageName", "cn.welravia.wisdom.lorritor.jj.na.ld");
        item10.put("main", "EventMgr");
        item10.put("menuName", "流动人口");
        item10.put("url", "");
        item10.put("menuType", "native_app");
        item10.put("isShow", "show");
        item10.put("menuIcon", "na_ld_10ldrk");
        menuItems.add(item10);

        Map<String, String> item11 = new HashMap<>();
        item11.put("packageName", "cn.welravia.wisdom.lorritor.jj.na.ld");
        item11.put("main", "EventMgr");
        item11.put("menuName", "网格员");
        item11.put("url", "");
        item11.put("menuType", "native_app");
        item11.put("isShow", "show");
        item11.put("menuIcon", "na_ld_11wgy");
        menuItems.add(item11);

        Map<String, String> item12 = new HashMap<>();
        item12.put("packageName", "cn.welravia.wisdom.lorritor.jj.na.ld");
        item12.put("main", "EventMgr");
        item12.put("menuName", "党员");
        item12.put("url", "");
        item12.put("menuType", "native_app");
        item12.put("isShow", "show");
        item12.put("menuIcon", "na_ld_12dy");
        menuItems.add(item12);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_na_ld;
    }

    @Override
    protected void initView(View rootView) {
        avatarView = rootView.findViewById(R.id.photo);
        nameTextView = rootView.findViewById(R.id.tvName);
        gridView = rootView.findViewById(R.id.gridView);


        // Name and photo come from values saved in preferences; a null or empty photo URL skips
        // Glide, so the image view keeps whatever the layout gives it.
        nameTextView.setText(PreferenceUtil.getString2(context, "partyName"));
        photoUrl = PreferenceUtil.getString2(context, "photo");
        if (photoUrl != null
                && !"".equals(photoUrl)) {
            Glide.with(context).load(photoUrl)
                    .apply(photoOptions).into(avatarView);
        }
    }


    @Override
    protected void initData(View rootView) {

        // The adapter receives menuItems itself, and the server parsing later appends to this same
        // list and calls notifyDataSetChanged on this adapter, so the adapter must exist before
        // loadMenuData gets a reply.
        adapter = new MenuItemAdapter(context, menuItems);

        gridView.setAdapter(adapter);

    }


    private void loadMenuData() {
        // Posts the token and org code read through AppContextUtil to the leader index path; the
        // reply is parsed in handleData below.
        RequestSender sender = new RequestSender(getActivity());
        MapMultipartParams multipartParams = new MapMultipartParams();
        multipartParams.put("tokenKey", AppContextUtil.getValue(getActivity(), "tokenKey"));
        multipartParams.put("userOrgCode", AppContextUtil.getValue(getActivity(), "userOrgCode"));

        sender.postWithCallback(ApiPathsAlt.LEADER_INDEX_PATH, multipartParams, new LoadingResponseHandler(context) {

            @Override
            protected void handleData(String respData) {
                try {
                    // Expected reply: data is an array of top-level groups, each with an optional
                    // menu object and a childList of sub-groups. getJSONArray throws if data is
                    // absent, which ends in the catch below with nothing added.
                    JSONArray dataArray = new JSONObject(respData).getJSONArray("data");
                    if (dataArray != null && dataArray.length() > 0) {
                        int length = dataArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject object = dataArray.getJSONObject(i);
                            // A group with no menu object is always parsed; a group that has one
                            // is parsed only when its menuName equals the fixed leader label.
                            // Example: data [{childList:[...]}, {menu:{menuName:other}}] parses
                            // only the first element.
                            if (object.optJSONObject("menu") == null) {
                                //只解析menu code 属于 ‘领导app’级别的
                                parseMenuGroups(object);
                            } else {
                                if ("领导app".equals(object.optJSONObject("menu").optString("menuName", ""))) {
                                    parseMenuGroups(object);
                                }
                            }

                        }
                    }


                } catch (Exception e) {
                    // Any exception here stops the loop over the remaining top-level groups;
                    // groups already parsed keep their items.
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 解析menu父集的menu，子集直接加入menu集合中
     *
     * @param fatherJSONObject 父集jsonObject
     */
    private void parseMenuGroups(JSONObject fatherJSONObject) {    // 格式化前端菜单
        // Failures are caught here once per top-level group, so a malformed childList does not
        // stop handleData from moving on to the next group.
        try {
            // Each childList element is a sub-group passed whole to addChildMenus, which expects
            // its own menu object and childList.
            JSONArray childList = fatherJSONObject.getJSONArray("childList");
            if (childList != null && childList.length() > 0) {
                int length = childList.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = childList.getJSONObject(i);
                    addChildMenus(jsonObject);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取对应分组下的菜单数据
     */
    private void addChildMenus(JSONObject jsonObject) {    // 格式化前端菜单
        try {
            // A sub-group without a menu object or without a childList throws here and adds
            // nothing.
            JSONObject parent = jsonObject.getJSONObject("menu");
            JsonUtil.getStringOrEmpty(parent, "menuName");
            List<Menu> lstMenu = new ArrayList<Menu>();
            JSONArray childList = jsonObject.getJSONArray("childList");
            for (int i = 0; i < childList.length(); i++) {
                // Each leaf wraps its fields in a menu object, and each map built from it gets all
                // seven keys, matching the shape of the defaults.
                JSONObject child = childList.getJSONObject(i).getJSONObject("menu");
                Map<String, String> item = new HashMap<>();
                item.put("packageName", JsonUtil.getStringOrEmpty(child, "packageName"));
                item.put("main", JsonUtil.getStringOrEmpty(child, "main"));
                item.put("menuName", JsonUtil.getStringOrEmpty(child, "menuName"));
                item.put("url", JsonUtil.getStringOrEmpty(child, "url"));
                item.put("menuType", JsonUtil.getStringOrEmpty(child, "menuType"));
                // isShow is set to show for every server entry, and the icon is read from the
                // leaf's icon field, not from a menuIcon field.
                item.put("isShow", "show");
                item.put("menuIcon", JsonUtil.getStringOrEmpty(child, "icon"));

                // Appends after the existing entries, so defaults or items from an earlier load
                // stay ahead of these.
                menuItems.add(item);

            }

            // Runs once per sub-group after all its leaves are added; if a leaf throws midway, the
            // leaves already added stay in the list but this notification is skipped.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
