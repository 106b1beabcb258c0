/*
 * Lists food-and-drug enterprise records, with an add button, a tap that opens a record's detail,
 * and a long press that deletes the record after confirmation. Loading goes through
 * BaseListActivity: loadData starts a request with the inherited dataLoader and queryParams, and
 * onDataLoaded turns the response into maps in dataList, which the adapter displays. Each response
 * also rebuilds the tag options of the search spinner. A successful delete calls refreshData to
 * reload the list.
 */
package cn.welravia.wisdom.lorritor.module.ent.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import taltafen.CbiBo;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JJEntListActivity extends BaseListActivity {
    
    private MapListAdapter adapter;
    
    /**
     * Backs the adapter directly, so changes here show only after notifyDataSetChanged.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    
    private CbiBo cbiBo;
    
    private String keyword;
    
    private ExpandDialogSpinner tagsSpinner;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("食药企业");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);// 显示列表新增按钮
        // 跳转到新增单位页面
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, JJEntAddActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        adapter = new MapListAdapter(context, dataList,R.layout.jjent_list_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                Intent intent = new Intent(context,
                        JJEntDetailActivity.class);
                // The list position is one ahead of the dataList index, so position 1 maps to
                // dataList.get(0).
                intent.putExtra("cbiId", dataList.get(position-1).get("cbiId").toString());
                startActivity(intent);
            }
            
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    final int position, long id) {
                DialogHelper.showConfirm(context, "提示", "确定删除该条记录吗", "确认",
                        "取消", new DialogHelper.DialogClickListener() {
                            @Override
                            public void onClick3(DialogInterface dialog,
                                    int which) {
                                // A record's "cbiId" is always stored as a String by onDataLoaded
                                // ("" when absent), so the cast holds.
                                String value = (String) dataList
                                        .get(position - 1).get("cbiId");
                                cbiBo.deleteRecord(new ResponseCallback(context) {
                                    @Override
                                    protected void onSuccess2(String t) {
                                        try {
                                            JSONObject obj = new JSONObject(t);
                                            JSONObject data = obj
                                                    .getJSONObject("data");
                                            String code = data
                                                    .getString("resultCode");
                                            // Only resultCode "0" counts as success; any other
                                            // code shows the failure toast, and a parse error is
                                            // only printed.
                                            if ("0".equals(code)) {
                                                TipsToast.showShortSuccess(
                                                        context, "删除成功！");
                                                refreshData();
                                            } else {
                                                TipsToast.showShortError(context,
                                                        "删除失败");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }, value);
                            }
                        }, new DialogHelper.DialogClickListener() {

                            @Override
                            public void onClick3(DialogInterface dialog,
                                    int which) {
                                // The cancel button only dismisses the loading dialog; the confirm
                                // dialog itself is left to DialogHelper.
                                DialogHelper.dismissLoading(context);
                            }
                        });
                // Returning true consumes the long press, so the item's click handler does not
                // also open the detail.
                return true;
            }
        });

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.jjent_search_view;
    }

    @Override
    protected void onContentInflated(View view) {
        tagsSpinner = (ExpandDialogSpinner) view
            .findViewWithTag("tagsCode");
    }

    @Override
    protected void loadData() {
        // The loading dialog opened here is dismissed in onDataLoaded.
        DialogHelper.showLoading(context);
        // A new CbiBo is made per load, so releaseResources cancels only the most recent one.
        cbiBo = new CbiBo(context);
        cbiBo.listRecords(dataLoader, queryParams);
    }

    @Override
    protected void onDataLoaded(JSONObject json) {
        DialogHelper.dismissLoading(context);
        // On a refresh the old rows are dropped; otherwise new rows are appended after the
        // existing ones.
        if (isRefresh) {
            dataList.clear();
        }
        try {
            JSONObject data = json.getJSONObject("data");
            JSONArray array = data.getJSONArray("itemList");

            JSONArray arr = data.getJSONArray("tagList");
            // Each tag becomes a SpinnerItem with tagName as the label and code as the value, and
            // the list replaces the spinner's items on every load.
            List<SpinnerItem> items = new ArrayList<SpinnerItem>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject object = (JSONObject) arr.get(i);
                items.add(new SpinnerItem(JsonUtil.getStringOrEmpty(
                    object, "tagName"), JsonUtil.getStringOrEmpty(
                    object, "code")));
            }
            tagsSpinner.setSpinnerItem(items);

            String cbiId = null;
            for (int i = 0; i < array.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject object = (JSONObject) array.get(i);

                cbiId = JsonUtil.getStringOrEmpty(object, "cbiId");
                map.put("cbiId", cbiId);
                map.put("corName",
                    JsonUtil.getStringOrEmpty(object, "corName"));
                // The address and permit number are stored with their display labels already
                // attached, so these map values are display text, not raw values.
                map.put("corAddr", "企业地址:"+ JsonUtil.getStringOrEmpty(
                    object, "corAddr"));
                map.put("permitNum",
                    "许可证号:"+
                    JsonUtil.getStringOrEmpty(object, "permitNum"));
                dataList.add(map);
            }
            // If parsing fails partway, the rows added so far stay in dataList but the adapter is
            // not notified.
            adapter.notifyDataSetChanged();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initData() {
        // The first load happens when the screen initializes; later loads go through refreshData
        // and the base class.
        loadData();
    }
    @Override
    protected void releaseResources() {
        if (cbiBo != null) {
            cbiBo.cancelTask();
        }
    }

    protected void resetSearch() {
    }
}
