/*
 * Lists a company's 综治 members and shows any member's details in a dialog. loadData sends the
 * cbiId extra through LorritorService.queryFloors; the callback field turns each entry of
 * data.itemList into a map of display strings plus a gender icon, appends it to itemList and tells
 * the adapter to redraw. Tapping a row refills one shared DetailDialog from that row's map.
 * itemList is shared by the adapter, the callback and the click handler, and loadData needs
 * initContent to have created adapter and requestTask first.
 */
package cn.welravia.wisdom.lorritor.module.corpmgr.activity;

import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;
import app.dialog.DetailDialog;

import app.lorritor.remote.LorritorService;

import callback2.ResultCallback;

import http2.ResponseCallback;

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
 * 单位详情—综治信息Activity
 *
 */
public class CorpZzDetailActivity extends BaseDetailActivity {

    private LorritorService requestTask;

    /**
     * Reads itemList directly, so changes to that list appear only after notifyDataSetChanged.
     */
    private MapListAdapter adapter;

    private Map<String, String> params = new HashMap<String, String>();

    private String cbiId;

    /**
     * Row maps in server order; a clicked position indexes straight into this list, so it must
     * match the adapter's rows.
     */
    private List<Map<String, Object>> itemList = new LinkedList<Map<String, Object>>();

    private ListViewNoScroll listView;

    /**
     * Built on the first click and reused afterwards, with its items replaced on each later click.
     */
    private DetailDialog detailDialog;

    /**
     * Initialized with the activity itself as context when the field is set; onSuccess2 uses
     * adapter, so a response must not arrive before initContent has created it.
     */
    private ResultCallback callback = new ResponseCallback(this) {

        @Override
        protected void onSuccess2(String jsonString) {
            try {
                JSONObject jo = new JSONObject(jsonString);
                JSONObject data = jo.getJSONObject("data");
                // getJSONArray throws if itemList is missing, which lands in the catch and leaves
                // the list unchanged.
                JSONArray resultArray = data.getJSONArray("itemList");
                JSONObject obj;
                int length = resultArray.length();
                for (int i = 0; i < length; i++) {
                    // Each element must be a JSON object; a failed cast stops the loop, keeping
                    // rows already added but skipping notifyDataSetChanged.
                    obj = (JSONObject) resultArray.get(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("name", JsonUtil.getStringOrEmpty(obj, "name"));
                    map.put("gender", JsonUtil.getStringOrEmpty(obj, "gender"));
                    map.put("identityCard", JsonUtil.getStringOrEmpty(obj, "identityCard"));
                    // Keys are renamed for the row layout: corpCiRsBirthdayStr becomes birthday
                    // and residentMobile becomes phone.
                    map.put("birthday", JsonUtil.getStringOrEmpty(obj, "corpCiRsBirthdayStr"));
                    map.put("phone", JsonUtil.getStringOrEmpty(obj, "residentMobile"));
                    map.put("curDuty", JsonUtil.getStringOrEmpty(obj, "curDuty"));
                    map.put("zzGroupDutyLabel", JsonUtil.getStringOrEmpty(obj, "zzGroupDutyLabel"));
                    // A blank department shows as 暂无部门, e.g. an empty corpDepartmentName.
                    map.put("corpDepartmentName", StringUtil.defaultIfBlank(
                            JsonUtil.getStringOrEmpty(obj, "corpDepartmentName"), "暂无部门"));

                    String gender = JsonUtil.getStringOrEmpty(obj, "gender");
                    gender = StringUtil.nullToEmpty(gender);
                    // Gender is matched ignoring case: f or F picks woman_icon, m or M picks
                    // man_icon, and any other value leaves the map without a genderIcon key.
                    if ("F".equalsIgnoreCase(gender)) {
                        map.put("genderIcon", R.drawable.woman_icon);
                    } else if ("M".equalsIgnoreCase(gender)) {
                        map.put("genderIcon", R.drawable.man_icon);
                    }
                    // Rows are appended and the list is never cleared here, so each response adds
                    // to what is already listed.
                    CorpZzDetailActivity.this.itemList.add(map);
                }

                CorpZzDetailActivity.this.adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the dialog opened in loadData whether or not parsing threw.
                DialogHelper.dismissLoading(CorpZzDetailActivity.this.context);
            }
        }

    };

    @Override
    protected void initViews() {
        titleBar.setVisibility(View.GONE);
        titleBar.setTitletText("综治信息");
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
        listView = (ListViewNoScroll) findViewById(R.id.orglist);
        adapter = new MapListAdapter(context, itemList, R.layout.corp_zz_list_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                if (detailDialog == null) {
                    detailDialog = new DetailDialog(context, "综治信息");
                }
                // pos indexes itemList directly, relying on the adapter showing that list one row
                // per entry.
                detailDialog.setItems(buildDetailItems(itemList.get(pos)));
                detailDialog.show();
            }
        });

        requestTask = new LorritorService(context);
    }

    @Override
    protected void loadData() {
        // No request and no loading dialog when the cbiId extra is absent.
        if (getIntent().getStringExtra("cbiId") != null) {
            cbiId = getIntent().getStringExtra("cbiId");
            params.put("cbiId", cbiId);
            DialogHelper.showLoading(context);
            requestTask.queryFloors(callback, params);
        }
    }

    // 点击item，弹出的详情
    private List<SpinnerItem> buildDetailItems(Map<String, Object> itim) {
        // Every value is read with toString, relying on onSuccess2 having put all eight keys; a
        // missing key would throw NullPointerException. The order of adds is the order shown in
        // the dialog.
        List<SpinnerItem> items = new ArrayList<SpinnerItem>();

        items.add(new SpinnerItem("姓名", itim.get("name").toString()));
        items.add(new SpinnerItem("性别", itim.get("gender").toString()));
        items.add(new SpinnerItem("公民身份号码", itim.get("identityCard").toString()));
        items.add(new SpinnerItem("出生日期", itim.get("birthday").toString()));
        items.add(new SpinnerItem("综治职务", itim.get("zzGroupDutyLabel").toString()));
        items.add(new SpinnerItem("工作部门", itim.get("corpDepartmentName").toString()));
        items.add(new SpinnerItem("工作职务", itim.get("curDuty").toString()));
        items.add(new SpinnerItem("联系电话", itim.get("phone").toString()));

        return items;
    }

    @Override
    protected void onBackPressedAction() {
        // Cancels the request started in loadData.
        requestTask.cancelTask();
    }

}
