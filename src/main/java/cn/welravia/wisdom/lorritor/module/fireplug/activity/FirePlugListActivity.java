/*
 * Lists fire hydrants and lets the user open, add or delete them. loadData sends the inherited
 * queryParams through listTask with the inherited dataLoader. onDataLoaded turns each returned
 * item into a map in itemList, which MapListAdapter displays; a refresh clears itemList first, and
 * other loads append to it. The same response also replaces four dictionaries held by the
 * DataManager singleton. Tapping a row opens FirePlugDetailActivity with that row's id. A long
 * press asks for confirmation, sends the id through listTask and then calls refreshData. initData
 * loads the first page and adds a hidden scan and select panel to topView.
 */
package cn.welravia.wisdom.lorritor.module.fireplug.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.activity.TwoDimensionActivity;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictUtil;

import submit.SubmitBo;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirePlugListActivity extends BaseListActivity {

    private SubmitBo listTask;
    private MapListAdapter adapter;
    private ImageButton codeScanButton;
    private LinearLayout selectLayout;
    private ImageButton foldButton;
    private LinearLayout scanLayout;
    private List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
    /**
     * Request code passed to startActivityForResult for the scanner and matched again in
     * onActivityResult.
     */
    private int scanRequestCode = 1;

    @Override
    protected void setupViews() {
        this.titleBar.setTitletText("消防栓管理");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, FirePlugAddActivity.class);
                i.putExtra("add", true);
                startActivity(i);
            }
        });
    }

    @Override
    protected void setupList() {
        listTask = new SubmitBo(context);
        adapter = new MapListAdapter(context, itemList, R.layout.fireplug_list_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, final int position, long id) {
                Intent it = new Intent(context, FirePlugDetailActivity.class);
                // The list position runs one ahead of the itemList index, so position 1 reads
                // itemList[0].
                String id1 = (String) itemList.get(position - 1).get("id");
                String name = (String) itemList.get(position - 1).get("name");
                it.putExtra("id", id1);
                it.putExtra("name", name);
                startActivity(it);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                DialogHelper.showConfirm(context, "提示", "确定删除该消防栓么？", "确认", "取消", new DialogHelper.DialogClickListener() {
                            @Override
                            public void onClick3(DialogInterface dialog,
                                                 int which) {
                                // The id is read only when the user confirms, using the position
                                // captured at the long press.
                                String fireId = (String) itemList.get(position - 1).get("id");
                                listTask.fetchByIdStr(fireId, new ResponseCallback(context) {
                                    @Override
                                    protected void onSuccess2(String data2) {
                                        // The toast and refreshData run only on a successful
                                        // response; a failed request leaves itemList unchanged
                                        // here.
                                        TipsToast.showShortSuccess(context, "删除成功！");
                                        refreshData();
                                    }
                                });
                            }
                        },
                        new DialogHelper.DialogClickListener() {
                            @Override
                            public void onClick3(DialogInterface dialog,
                                                 int which) {
                                DialogHelper.dismissLoading(context);
                            }
                        });
                // Returning true consumes the long press, so no item click fires after it.
                return true;
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fireplug_search_view;
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context);
        // The response comes back through dataLoader into onDataLoaded.
        listTask.submitForm(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject response) {
        DialogHelper.dismissLoading(context);
        // A refresh replaces the list. Any other load appends to it, so paging accumulates rows in
        // itemList.
        if (isRefresh) {
            itemList.clear();
        }
        try {
            JSONObject data = response.getJSONObject("data");
            JSONArray jsonArray = data.getJSONArray("itemList");
            // The four dictionaries are parsed from "data" on every load, and each call overwrites
            // the stored value in the DataManager singleton.
            DataManager.getInstance().setManageLevel(DictUtil.parseItemsFromObject(data, "manageLevel"));
            DataManager.getInstance().setFireType(DictUtil.parseItemsFromObject(data, "fireType"));
            DataManager.getInstance().setPipeType(DictUtil.parseItemsFromObject(data, "pipeType"));
            DataManager.getInstance().setOperateStatus(DictUtil.parseItemsFromObject(data, "operateStatus"));

            for (int i = 0; i < jsonArray.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject obj = (JSONObject) jsonArray.get(i);

                // Each field is run through nullToEmpty. A missing key makes getString throw,
                // which jumps to the catch with the rows added so far still in itemList.
                map.put("name", StringUtil.nullToEmpty(obj.getString("name")));
                map.put("id", StringUtil.nullToEmpty(obj.getString("id")));
                map.put("operateStatusLbl", StringUtil.nullToEmpty(obj.getString("operateStatusLbl")));
                map.put("gridId", StringUtil.nullToEmpty(obj.getString("gridId")));
                map.put("gridName", StringUtil.nullToEmpty(obj.getString("gridName")));
                map.put("infoOrgCode", StringUtil.nullToEmpty(obj.getString("infoOrgCode")));

                // The numeric management level is mapped to a label: "2" becomes "二级". Any value
                // outside 1 to 3 leaves the "manageLevel" key absent from the map.
                String level = StringUtil.nullToEmpty(obj.getString("manageLevel"));
                if ("1".equals(level)) {
                    map.put("manageLevel", "一级");
                } else if ("2".equals(level)) {
                    map.put("manageLevel", "二级");
                } else if ("3".equals(level)) {
                    map.put("manageLevel", "三级");
                }

                itemList.add(map);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            // Notifying here still displays the rows added before the failure, along with the
            // "加载失败" message.
            adapter.notifyDataSetChanged();
            DialogHelper.showMessage(context, "加载失败");
        }
    }

    @Override
    protected void onContentInflated(View contentView) {

    }

    @Override
    protected void initData() {
        // The first page is requested before the extra panel is built.
        loadData();

        // The panel is inflated without a parent and attached to topView at the end of this
        // method.
        View addView = LayoutInflater.from(context).inflate(R.layout.fire_check_main_activity, null);
        codeScanButton = (ImageButton) findViewById(R.id.codeScan);
        scanLayout = (LinearLayout) addView.findViewById(R.id.scanLayout);
        scanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FirePlugListActivity.this, TwoDimensionActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing TwoDimensionActivity in the task is
                // reused and the activities above it are cleared. The "fireplug" extra is passed
                // to the scanner as true.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("fireplug", true);
                startActivityForResult(intent, scanRequestCode);
            }
        });
        foldButton = (ImageButton) findViewById(R.id.fold);

        selectLayout = (LinearLayout) addView.findViewById(R.id.selectLayout);
        selectLayout.setVisibility(View.VISIBLE);
        // The whole panel starts hidden even though its select section is made visible, so it
        // appears only once something shows addView.
        addView.setVisibility(View.GONE);
        topView.addView(addView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == scanRequestCode) {

        }
    }

    @Override
    protected void releaseResources() {
        // Cancels any list or delete request still pending when the screen's resources are
        // released.
        listTask.cancelTask();
    }

}
