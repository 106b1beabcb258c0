/*
 * Shows the details of one grid, identified by a "gridId" string passed in the Intent.
 * initComponents finds the title bar, the two form layouts and their fields, looking most fields
 * up by tag, and creates one FormRequestBo. initData sends the id through submitAlt. Its success
 * callback parses the JSON response and fills both layouts, then loads a description into a
 * WebView. The callback writes to the views found in initComponents, so those lookups must already
 * be done when a response arrives.
 */
package cn.welravia.wisdom.lorritor.module.mixedgrid.activty;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseMenuView;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import app.formrequest.FormRequestBo;
import http2.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MixedGridInfoDetailActivity extends BaseActivity {

    private BaseTitleView titleView;
    private LinearLayout gridInfoLayout;
    private LinearLayout gridAdminLayout;
    private BaseMenuView gridMenu;
    private FormRequestBo formRequestBo;
    /**
     * Holds only the "gridId" entry, which is the whole request sent by initData.
     */
    private Map<String, String> params = new HashMap<String, String>(); // 请求参数
    private String gridId;

    private ExpandText parentGridName; // 所属\上级网格
    private ExpandText parentGridCode; // 所属\上级网格编码
    private ExpandText gridArea; // 网格面积
    private ExpandText gridAdminCount; // 网格管理员数
    private ExpandText homeNum; // 管理户数
    private WebView gridDescWeb;// 网格描述

    private ExpandText partyName; //管理网格组-名称
    private ExpandText mobileTelephone;//管理网格组-手机号码
    private ExpandText fixedTelephone;//管理网格组-固定电话

    @Override
    protected int getMainContentViewId() {
        return R.layout.mixedgrid_detail_activity;
    }

    @Override
    protected void initComponents() {
        titleView = (BaseTitleView) findViewById(R.id.titlebar);
        titleView.setTitletText("网格化建设详情");
        titleView.setRightButtonVisibility(View.GONE);

        // findViewWithTag returns null when no child has the tag, so a tag missing from the layout
        // leaves its field null and makes the matching setValue in the callback throw.
        gridInfoLayout = (LinearLayout) findViewById(R.id.gridInfolayout);
        // 所属\上级网格编码
        parentGridCode = (ExpandText) gridInfoLayout.findViewWithTag("parentgridCode");
        // 所属\上级网格
        parentGridName = (ExpandText) gridInfoLayout.findViewWithTag("parentgridName");
        // 网格面积
        gridArea = (ExpandText) gridInfoLayout.findViewWithTag("gridArea");
        // 网格管理员数
        gridAdminCount = (ExpandText) gridInfoLayout.findViewWithTag("gridAdminCount");
        // 管理户数
        homeNum = (ExpandText) gridInfoLayout.findViewWithTag("homeNum");

        gridAdminLayout = (LinearLayout) findViewById(R.id.gridAdminLayout);
        // Nothing in this class makes the admin layout visible again, so the values filled into it
        // later stay hidden.
        gridAdminLayout.setVisibility(View.GONE);

        gridMenu = (BaseMenuView) findViewById(R.id.gridMenu);
        gridMenu.setVisibility(View.GONE);

        //管理网格组-名称
        partyName = (ExpandText) gridAdminLayout.findViewWithTag("partyName");
        //管理网格组-手机号
        mobileTelephone = (ExpandText) gridAdminLayout.findViewWithTag("mobileTelephone");
        //管理网格组-固定电话
        fixedTelephone = (ExpandText) gridAdminLayout.findViewWithTag("fixedTelephone");

        // 网格描述
        gridDescWeb = (WebView) gridInfoLayout.findViewWithTag("gridDescWeb");

        formRequestBo = new FormRequestBo(context);
    }

    @Override
    protected void initData() {
        // Without a "gridId" extra no request is sent, and the screen keeps its empty fields with
        // no loading dialog.
        if (getIntent().getStringExtra("gridId") != null) {
            gridId = getIntent().getStringExtra("gridId");
            params.put("gridId", gridId);
            DialogHelper.showLoading(context);
            formRequestBo.submitAlt(params, new ResponseCallback(context) {
                @Override
                protected void onSuccess2(String string) {
                    // The dialog is dismissed before parsing begins, so a parse failure below
                    // still hides it.
                    DialogHelper.dismissLoading(MixedGridInfoDetailActivity.this.context);
                    try {
                        JSONObject json = new JSONObject(string);
                        JSONObject data = json.getJSONObject("data");
                        // getJSONObject throws when a key is missing, which skips every later
                        // step, including the admin group and the description. The exception is
                        // only printed.
                        JSONObject itemList = data.getJSONObject("gridInfo");
                        JSONObject parentgridINfo = data.getJSONObject("parentGridInfo");
                        // 添加到模版
                        FormViewHelper.setValuesFromJson(gridInfoLayout, itemList);
                        // A non-empty area gets a unit suffix: "120" becomes "120 (平米)". An empty
                        // area stays "", so a bare unit is never shown.
                        gridArea.setValue("".equals(JsonUtil.getStringOrEmpty(itemList, "gridArea")) ? "" : JsonUtil.getStringOrEmpty(itemList, "gridArea") + " (平米)");
                        // The parent grid's name and code come from parentGridInfo, not from
                        // gridInfo.
                        parentGridName.setValue(JsonUtil.getStringOrEmpty(parentgridINfo, "gridName"));
                        parentGridCode.setValue(JsonUtil.getStringOrEmpty(parentgridINfo, "gridCode"));
                        // Both counts are read from the top-level data object, not from gridInfo.
                        gridAdminCount.setValue(JsonUtil.getStringOrEmpty(data, "gridAdminCount"));
                        homeNum.setValue(JsonUtil.getStringOrEmpty(data, "homeNum"));

                        //管理网格组
                        JSONObject partyIndividual = data.getJSONObject("partyIndividual");
                        JSONObject gridAdmin = data.getJSONObject("gridAdmin");
                        // The admin layout is filled from partyIndividual, but name and phone
                        // numbers are then set from the separate gridAdmin object.
                        FormViewHelper.setValuesFromJson(gridAdminLayout, partyIndividual);
                        partyName.setValue(JsonUtil.getStringOrEmpty(gridAdmin, "partyName"));
                        mobileTelephone.setValue(JsonUtil.getStringOrEmpty(gridAdmin, "mobileTelephone"));
                        fixedTelephone.setValue(JsonUtil.getStringOrEmpty(gridAdmin, "fixedTelephone"));


                        // 网格描述仅作为HTML内容展示，不执行脚本
                        gridDescWeb.getSettings().setJavaScriptEnabled(false);
                        gridDescWeb.setWebChromeClient(new WebChromeClient());
                        // The HTML comes from parentGridInfo's gridDesc. A missing value loads an
                        // empty page because getStringOrEmpty is used.
                        gridDescWeb.loadDataWithBaseURL(null, JsonUtil.getStringOrEmpty(parentgridINfo, "gridDesc"), "text/html",
                                "utf-8", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
