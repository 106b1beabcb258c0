/*
 * Shows the people of one company, identified by the cbiId intent extra, and opens a details
 * dialog for a tapped person. initContent sets up the list, its adapter over items, and the
 * service object that loadData later uses. loadData sends cbiId through queryBuildings, and
 * responseCallback turns each corpCiRsTopList entry into a row map and notifies the adapter.
 * Tapping a row builds eight label/value pairs from that row's map and shows them in one reused
 * DetailDialog. Pressing back cancels the request through the service.
 */
package cn.welravia.wisdom.lorritor.module.corpmgr.activity;

import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;
import app.dialog.DetailDialog;

import http2.ResponseCallback;

import callback2.ResultCallback;

import app.lorritor.remote.LorritorService;

import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ListViewNoScroll;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 *         人员组织信息
 */
public class CorpOrgDetailActivity extends BaseDetailActivity {
    private Map<String, String> requestParams = new HashMap<String, String>();
    private String cbiId;
    private LorritorService request;
    private DetailDialog detailDialog;
    private ListViewNoScroll orgListView;
    private MapListAdapter adapter;
    /**
     * Row maps shown by the adapter. Every value is a string except genderIcon, which is a
     * drawable resource id.
     */
    private List<Map<String, Object>> items = new LinkedList<Map<String, Object>>();

    @Override
    protected void initViews() {
        titleBar.setVisibility(View.GONE);
        titleBar.setTitletText("人员组织信息");
        titleBar.setRightButtonVisibility(View.GONE);

    }

    @Override
    protected void initData() {
        footerBar.setVisibility(View.GONE);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.corp_org_activity;
    }

    @Override
    protected void initContent() {
        //组织信息
        orgListView = (ListViewNoScroll) findViewById(R.id.orglist);
        adapter = new MapListAdapter(context, items, R.layout.corp_org_mitavel_item);
        orgListView.setAdapter(adapter);

        //列表item点击详情
        orgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is created once, on the first tap, with a title chosen by package id.
                // Later taps reuse it.
                if (detailDialog == null) {
                    if (AppUtil.getPackageId(CorpOrgDetailActivity.this).equals("cn.welravia.wisdom.lorritor.jj")) {
                        detailDialog = new DetailDialog(context, "详情");
                    } else {
                        detailDialog = new DetailDialog(context, "人员信息");
                    }
                }
                // position indexes items directly, with no offset.
                detailDialog.setItems(buildDetailItems(items.get(position)));
                detailDialog.show();
            }
        });

        request = new LorritorService(context);
    }

    @Override
    protected void loadData() {
        // Without a cbiId extra, nothing is requested and no loading dialog is shown.
        if (getIntent().getStringExtra("cbiId") != null) {
            cbiId = getIntent().getStringExtra("cbiId");
            requestParams.put("cbiId", cbiId);
            DialogHelper.showLoading(context);
            request.queryBuildings(responseCallback, requestParams);
        }
    }

    private ResultCallback responseCallback = new ResponseCallback(this) {
        @Override
        protected void onSuccess2(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                jsonObject = jsonObject.getJSONObject("data");
                JSONArray array = null;
                if (!jsonObject.isNull("corpCiRsTopList")) {
                    array = jsonObject.getJSONArray("corpCiRsTopList");
                }
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    Map<String, Object> item = new HashMap<String, Object>();
                    item.put("name", JsonUtil.getStringOrEmpty(o, "name"));
                    item.put("phone", JsonUtil.getStringOrEmpty(o, "residentMobile"));
                    item.put("typeLabel", JsonUtil.getStringOrEmpty(o, "typeLabel"));
                    item.put("gender", JsonUtil.getStringOrEmpty(o, "gender"));
                    item.put("identityCard", JsonUtil.getStringOrEmpty(o, "identityCard"));
                    item.put("birthday", JsonUtil.getStringOrEmpty(o, "corpCiRsBirthdayStr"));
                    item.put("education", JsonUtil.getStringOrEmpty(o, "educationLabel"));
                    item.put("curDuty", JsonUtil.getStringOrEmpty(o, "curDuty"));
                    item.put("familyAddress", JsonUtil.getStringOrEmpty(o, "residence"));
                    // A blank department shows as 暂无部门.
                    item.put("corpDepartmentName", StringUtil.defaultIfBlank(JsonUtil.getStringOrEmpty(o, "corpDepartmentName"), "暂无部门"));

                    String gender = StringUtil.nullToEmpty(JsonUtil.getStringOrEmpty(o, "gender"));
                    // Gender codes F and M, in any case, pick an icon. Any other value leaves
                    // genderIcon unset.
                    if ("F".equalsIgnoreCase(gender)) {
                        item.put("genderIcon", R.drawable.woman_icon);
                    } else if ("M".equalsIgnoreCase(gender)) {
                        item.put("genderIcon", R.drawable.man_icon);
                    }
                    // Rows are appended to items after any existing ones.
                    items.add(item);
                }
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                // A parse failure stops the loop. Rows added before it stay in items, but the
                // adapter is not notified.
                e.printStackTrace();
            } finally {
                // The loading dialog is dismissed whether parsing succeeds or fails.
                DialogHelper.dismissLoading(context);
            }
        }
    };

    /**
     * 构建人员信息详情
     */
    private List<SpinnerItem> buildDetailItems(Map<String, Object> item) {
        // The local list shadows the items field. Every key read below is put for each row by
        // onSuccess2. typeLabel, education and genderIcon are not shown in the dialog.
        List<SpinnerItem> items = new ArrayList<SpinnerItem>();
        items.add(new SpinnerItem("姓名", item.get("name").toString()));
        items.add(new SpinnerItem("性别", item.get("gender").toString()));
        items.add(new SpinnerItem("公民身份号码", item.get("identityCard").toString()));
        items.add(new SpinnerItem("出生日期", item.get("birthday").toString()));
        items.add(new SpinnerItem("职务", item.get("curDuty").toString()));
        items.add(new SpinnerItem("户籍地", item.get("familyAddress").toString()));
        items.add(new SpinnerItem("工作部门", item.get("corpDepartmentName").toString()));
        items.add(new SpinnerItem("联系电话", item.get("phone").toString()));
        return items;
    }

    @Override
    protected void onBackPressedAction() {
        // Cancels any pending request through the service when back is pressed.
        request.cancelTask();
    }

}
