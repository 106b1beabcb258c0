/*
 * Lists work log entries page by page and opens their detail or add screens. loadData calls
 * requestList, which shows the loading dialog and sends queryParams through listService with the
 * base class's dataLoader. onDataLoaded then clears itemList on a refresh, turns each row into a
 * map for MapListAdapter and refreshes the adapter. Each response also stores the type dictionary
 * in DataManager, which the detail and edit screens read to turn type codes into labels. Tapping a
 * row opens WlrsDetailActivity with that row's wlrsId.
 */
package cn.welravia.wisdom.lorritor.module.wlrs.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.dialog.DialogHelper;

import app.household.TypeSelectDialog;

import app.net.wlrs.WlrsBo;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作日志上报列表
 */
public class WlrsListActivity extends BaseListActivity {

    /**
     * Row maps holding title, wlrsId, createTime and type_ labels; listAdapter shares this list,
     * so changes show after notifyDataSetChanged.
     */
    private List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
    private MapListAdapter listAdapter;
    private WlrsBo listService;
    private ExpandSelectText typeSelect;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("工作日志上报列表");
        // 设置按钮的可见性
        titleBar.setRightButtonVisibility(View.GONE);
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Grid loading starts before the add screen opens.
                NetGridChooser.loadGrids(context);
                Intent intent = new Intent(context, WlrsAddActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        listService = new WlrsBo(context);
        // 初始化列表适配器
        listAdapter = new MapListAdapter(context, itemList, R.layout.wlrs_list_item);
        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, WlrsDetailActivity.class);
                // The position is one higher than the row's index in itemList, so position 1 opens
                // itemList[0].
                intent.putExtra("wlrsId", (String)itemList.get(position-1).get("wlrsId"));
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // 显示提示框
                DialogHelper.showConfirm(context, "提示", "删除人员后，系统将无法查询到该人员！", "确认", "取消",
                        new DialogHelper.DialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }, new DialogHelper.DialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DialogHelper.dismissLoading(context);
                            }
                        });
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }

        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.wlrs_search_view;
    }

    @Override
    protected void onContentInflated(View contentView) {
        typeSelect = (ExpandSelectText) contentView.findViewById(R.id.sel_type);

    }

    protected void requestList() {
        DialogHelper.showLoading(context);
        // queryParams and dataLoader come from BaseListActivity; the response arrives in
        // onDataLoaded.
        listService.queryWlrsList(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject data) {
        // The dialog opened in requestList is closed before parsing, so it also closes when
        // parsing fails.
        DialogHelper.dismissLoading(context);
        if (isRefresh) {
            // Without a refresh, new rows are appended after the earlier pages.
            itemList.clear();
        }
        try {
            JSONObject jsonObject = data.getJSONObject("data");
            JSONArray jsonArray = jsonObject.getJSONArray("itemList");
            // Replaced on every response; the label lookup below already uses this response's
            // dictionary.
            DataManager.getInstance().setType_(DictListUtils.parseItemsFromObject(jsonObject, "type_"));
            for (int j = 0; j < jsonArray.length(); j++) {
                Map<String, Object> m = new HashMap<>();
                JSONObject jsb = (JSONObject) jsonArray.get(j);
                // getString throws on a missing key, which stops the loop; rows added before that
                // point stay, and the toast shows.
                m.put("title",StringUtil.nullToEmpty(jsb.getString("title")));
                m.put("wlrsId",StringUtil.nullToEmpty(jsb.getString("wlrsId")));
                // Keeps the first ten characters, the date part of a "yyyy-MM-dd HH:mm:ss" value.
                // A shorter string is kept whole.
                String createTime = StringUtil.nullToEmpty(jsb.getString("createTime"));
                m.put("createTime", createTime.length() >= 10 ? createTime.substring(0,10) : createTime);
                String type = StringUtil.nullToEmpty(jsb.getString("type_"));
                List<SpinnerItem> typeList =  DataManager.getInstance().getType_();
                for(int i=0;i<typeList.size();i++){
                    // Assumes dictionary entry i has code i+1 and matches whole comma-separated
                    // codes. For example, "1,3" adds the labels of entries 0 and 2.
                    if((","+type+",").contains(","+(i+1)+",")){
                        // Labels build up on the row's type_, each followed by a space; a row with
                        // no matching code gets no type_ key.
                        m.put("type_",StringUtil.nullToEmpty((String) m.get("type_"))+typeList.get(i).getText()+ " ");
                    }
                }
                typeSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new TypeSelectDialog(
                                context,
                                typeSelect.getText(),
                                DataManager.getInstance().getType_(),
                                new TypeSelectDialog.OnSelectionListener() {
                                    @Override
                                    public void onConfirm(Map<String, String> resultMap) {
                                        typeSelect.setSelectNValue(resultMap);
                                        // The chosen codes go under "type" in queryParams and
                                        // apply only to the next requestList; confirming does not
                                        // reload the list.
                                        queryParams.put("type", typeSelect.getNValue());
                                    }
                                }).show();
                    }
                });

                itemList.add(m);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "数据解析失败", Toast.LENGTH_SHORT).show();
        }
        // 更新列表
        listAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        // 首次进入加载第一页
        loadData();
    }

    @Override
    protected void loadData() {
        requestList();
    }

    @Override
    protected void releaseResources() {
        // Cancels the pending list request through listService.
        listService.cancelTask();
    }

}
