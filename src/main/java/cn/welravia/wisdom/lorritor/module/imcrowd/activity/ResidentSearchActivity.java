/*
 * Lets the user pick residents: on start it loads the list for the organisation stored under the
 * "rsOrgId" preference, and a right-hand sliding search menu reloads it by name, address and
 * community. Both paths go through loadResidents, which sends a SearchRequEntity through
 * CrowdService, parses the JSON reply with Gson into CrowdResidentResp and hands its data to
 * showResidents. showResidents builds a new adapter on every load and passes it orgId, the
 * community last chosen in the menu.
 */
package cn.welravia.wisdom.lorritor.module.imcrowd.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.ListCountView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.po.CrowdResidentResp;
import cn.welravia.wisdom.lorritor.po.SearchRequEntity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import crowd.ResidentAdapter;
import crowd2.CrowdService;
import http2.ResponseCallback;
import slidemenu.SlideContainerView;
import slidemenu.SlidingMenuHelper;

import java.lang.reflect.Type;

/**
 * 重点人口（居民）
 */
public class ResidentSearchActivity extends BaseActivity {

    /**
     * Created on the first load and reused for every later search.
     */
    private CrowdService residentService;
    private BaseTitleView titleView;
    /**
     * Right-hand menu holding SearchMenu; the title's right button opens it and a submitted search
     * toggles it.
     */
    private SlidingMenu slidingMenu;

    private ListCountView listCountView;
    private ListView listView;
    private ResidentAdapter residentAdapter;

    private SearchRequEntity searchRequest;

    /**
     * Community id given to each new adapter; it stays empty until the first search from the menu
     * sets it, so the initial preference-based load passes an empty value.
     */
    private String orgId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.imcrowd_resident_search_layout;
    }

    @Override
    protected void initViews() {
        this.titleView = (BaseTitleView) this
                .findViewById(R.id.my_title_view);
        this.titleView.setTitletText("居民选择");

        this.titleView.setRightButtonVisibility(View.VISIBLE);
        this.titleView.setLeftButtonVisibility(View.VISIBLE);
        this.titleView
                .setRightButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slidingMenu.showSecondaryMenu();
                    }
                });

        this.listCountView = (ListCountView) this
                .findViewById(R.id.list_count);
        this.listView = (ListView) this.findViewById(R.id.listView);

        this.slidingMenu = new SlidingMenuHelper(this)
                .createRightMenu(new SearchMenu(this));
    }

    @Override
    protected void initData() {
        // The loading dialog shown here is dismissed inside the response handler once the reply
        // has been parsed.
        searchRequest = new SearchRequEntity();
        DialogHelper.showLoading(mContext, "数据获取中...");

        searchRequest.setOrgs(PreferenceHelper.getString(mContext, "rsOrgId"));
        loadResidents(searchRequest);
    }

    private void loadResidents(SearchRequEntity request) {
        if (residentService == null) {
            residentService = new CrowdService(mContext);
        }
        // onSuccess2 parses the reply; both the normal path and the JsonSyntaxException path
        // dismiss the loading dialog, and the latter also shows a parse-failure toast.
        residentService.searchCrowd(request, new ResponseCallback(mContext) {

            @Override
            protected void onSuccess2(String jsonStr) {
                Type type = null;
                CrowdResidentResp resp = null;

                try {
                    type = new TypeToken<CrowdResidentResp>() {
                    }.getType();
                    Gson gson = new Gson();
                    resp = gson.fromJson(jsonStr, type);

                    showResidents(resp.getData());

                    DialogHelper.dismissLoading(ResidentSearchActivity.this.mContext);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    DialogHelper.dismissLoading(ResidentSearchActivity.this.mContext);
                    TipsToast.showShortError(ResidentSearchActivity.this.mContext, "数据解析失败");
                }
            }

        });
    }

    private void showResidents(CrowdResidentResp.ResidentData data) {
        // The count shows data's totalSize as text, not the size of the item list.
        listCountView.setListCount("" + data.getTotalSize());

        // A new adapter replaces the previous one on every load, so earlier results are dropped
        // rather than appended.
        this.residentAdapter = new ResidentAdapter(mContext, data.getItemList());
        residentAdapter.setOrgId(orgId);
        listView.setAdapter(this.residentAdapter);
    }

    /**
     * 搜索栏
     */
    public class SearchMenu extends SlideContainerView {
        private ExpandEditText nameInput;
        private ExpandEditText addressInput;
        private ExpendSelectTree orgInput;

        public SearchMenu(Context context) {
            super(context);
            initMenuViews(context);
        }

        /**
         * Resets all three inputs; called by the left footer button and after every submitted
         * search, so the menu opens empty next time.
         */
        void clearForm() {
            nameInput.setValue(null);
            addressInput.setValue(null);
            orgInput.setValue(null);
        }

        public void initMenuViews(Context context) {
            LinearLayout menuView = (LinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.imcrowd_resident_slidingmenu, null);
            // contentLayout and footerView come from SlideContainerView; the inflated form goes
            // into its content area.
            this.contentLayout.addView(menuView);

            nameInput = (ExpandEditText) menuView.findViewById(R.id.name);
            addressInput = (ExpandEditText) menuView
                    .findViewById(R.id.address);
            orgInput = (ExpendSelectTree) menuView.findViewById(R.id.orgs);

            // Created once per menu and reused by every submit, so each search overwrites this one
            // object's name, address and orgs; it is separate from the field that initData uses.
            SearchRequEntity searchRequest = new SearchRequEntity();

            this.footerView
                    .setLeftButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearForm();
                        }
                    });

            this.footerView
                    .setRightButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Name and community are required, checked in that order; the address
                            // may be empty and is sent as whatever the input returns.
                            if (TextUtils.isEmpty(nameInput.getValue())) {
                                TipsToast.showShortSmile(ResidentSearchActivity.this.mContext, "搜索姓名不能为空");
                                return;
                            }

                            if (TextUtils.isEmpty(orgInput.getValue())) {
                                TipsToast.showShortSmile(ResidentSearchActivity.this.mContext, "所属社区不能为空");
                                return;
                            }

                            DialogHelper.showLoading(ResidentSearchActivity.this.mContext, "正在搜索中...");

                            searchRequest.setName(nameInput.getValue());
                            searchRequest.setAddress(addressInput.getValue());
                            searchRequest.setOrgs(orgInput.getValue());

                            // Set before the request goes out, so the adapter built from this
                            // search's reply receives the chosen community.
                            orgId = orgInput.getValue();

                            loadResidents(searchRequest);

                            // The menu closes and the form clears right after the request is sent,
                            // without waiting for the reply.
                            slidingMenu.toggle();

                            clearForm();
                        }
                    });
        }
    }

}
