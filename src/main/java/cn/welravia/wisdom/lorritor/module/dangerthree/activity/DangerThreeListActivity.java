/*
 * Shows a paged list of three-prevention hazard records on top of BaseListActivity. loadData sends
 * the inherited queryParams through RelationService with the inherited dataLoader as callback, and
 * onDataLoaded turns each returned item into a string map in dataList, which MapListAdapter
 * renders with danger3_list_item. Tapping a row opens its detail screen by id, a long press asks
 * for confirmation and then deletes the record and refreshes, and the add button opens the add
 * screen. presenter is created in setupList and must exist before loadData or releaseResources
 * run.
 */
package cn.welravia.wisdom.lorritor.module.dangerthree.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.utils.DictUtil;

import http2.ResponseCallback;

import relation.service.RelationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 三防隐患列表
 */
public class DangerThreeListActivity extends BaseListActivity {

    /**
     * Shared by the adapter and both click handlers; each map holds only the string keys filled in
     * onDataLoaded, and a list position minus the header offset indexes straight into it.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private MapListAdapter adapter;
    private RelationService presenter;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("三防隐患列表");
    }

    @Override
    protected void setupSearchMenu() {
        // The footer is hidden and the add button shown instead; the add screen is opened with the
        // isAdd extra set to true.
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,DangerThreeAddActivity.class);
                intent.putExtra("isAdd",true);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        presenter = new RelationService(activity);
        // The adapter wraps this same dataList instance, so later clears and adds reach the screen
        // only after notifyDataSetChanged.
        adapter = new MapListAdapter(activity, dataList, R.layout.danger3_list_item);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(activity,DangerThreeDetailActivity.class);
                // list header takes position 0
                intent.putExtra("id",(String) dataList.get(position - 1).get("id"));
                startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                                           long id) {
                // The position is captured at the long press and read from dataList again only
                // when the first listener runs, so the id is taken from whatever row sits there at
                // confirm time.
                DialogHelper
                        .showConfirm(
                                activity,
                                "提示",
                                "是否删除该信息？",
                                "确认",
                                "取消",
                                new DialogHelper.DialogClickListener() {

                                    @Override
                                    public void onClick3(DialogInterface dialog, int which) {
                                        String id = (String) dataList.get(position - 1).get("id");
                                        presenter.deleteById(id, new ResponseCallback(activity) {
                                            @Override
                                            protected void onSuccess2(String result) {
                                                TipsToast.showShortSuccess(DangerThreeListActivity.this.activity, "删除成功！");
                                                // After a successful delete the whole list is
                                                // reloaded from the server rather than the row being
                                                // removed locally.
                                                DangerThreeListActivity.this.refreshData();
                                            }
                                        });
                                    }
                                },
                                new DialogHelper.DialogClickListener() {

                                    @Override
                                    public void onClick3(DialogInterface dialog, int which) {
                                        // The second listener removes nothing; it only dismisses
                                        // the loading dialog.
                                        DialogHelper.dismissLoading(activity);
                                    }
                                });

                // Returning true marks the long press as consumed, so the ordinary item click does
                // not also open the detail screen.
                return true;
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.danger3_search_view;
    }

    @Override
    protected void onContentInflated(View contentView) {
        ExpandSpinner type = (ExpandSpinner) contentView.findViewById(R.id.type);
        // The type spinner's choices come from the array_danger3_type resource.
        type.setSpinnerItem(DictUtil.loadItemsFromArray(activity, R.array.array_danger3_type));
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(activity);
        // The all-types choice is replaced with an empty string inside queryParams itself, so the
        // change stays in place for later page loads.
        if("全部".equals(queryParams.get("type"))) {
            queryParams.put("type","");
        }
        presenter.submit(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject jsonResult) {
        DialogHelper.dismissLoading(activity);
        // A refresh replaces the rows; any other load appends the new page after the rows already
        // shown.
        if(isRefresh) {
            dataList.clear();
        }
        try {
            // The response must hold data.itemList as an array of objects; if data or itemList is
            // missing, the exception goes straight to the catch and no row from this page is
            // added.
            JSONObject data = jsonResult.getJSONObject("data");
            JSONArray jsonArray = data.getJSONArray("itemList");
            for(int i = 0 ; i < jsonArray.length() ; i ++) {
                Map<String,Object> map = new HashMap<>();
                JSONObject objR = (JSONObject)jsonArray.get(i);
                // getString throws JSONException when a key is absent. That ends the loop, and
                // the catch still notifies the adapter of the rows already added from this page.
                map.put("name", StringUtil.nullToEmpty(objR.getString("name")));
                map.put("id", StringUtil.nullToEmpty(objR.getString("id")));
                map.put("address", StringUtil.nullToEmpty(objR.getString("address")));
                map.put("publishDate", StringUtil.nullToEmpty(objR.getString("publishDate")));
                map.put("zerenOrg", StringUtil.nullToEmpty(objR.getString("zerenOrg")));
                map.put("zerenPer", StringUtil.nullToEmpty(objR.getString("zerenPer")));
                map.put("remark", StringUtil.nullToEmpty(objR.getString("remark")));
                // The type code becomes a display label: an empty code gets the same all-types
                // label that loadData strips from the query, and each code from "1" to "6" gets
                // its own category label, so "2" stores the second one. Any other code leaves the
                // type key out of the map.
                String type = StringUtil.nullToEmpty(objR.getString("type"));
                if("".equalsIgnoreCase(type)) {
                    map.put("type","全部");
                }else if("1".equalsIgnoreCase(type)) {
                    map.put("type","低洼地");
                }else if("2".equalsIgnoreCase(type)) {
                    map.put("type","广告牌");
                }else if("3".equalsIgnoreCase(type)) {
                    map.put("type","河道");
                }else if("4".equalsIgnoreCase(type)) {
                    map.put("type","危房");
                }else if("5".equalsIgnoreCase(type)) {
                    map.put("type","在建工地");
                }else if("6".equalsIgnoreCase(type)) {
                    map.put("type","其他");
                }

                dataList.add(map);
            }

            // The adapter is notified once, after the whole page has been added.
            adapter.notifyDataSetChanged();

        } catch (JSONException e) {
            adapter.notifyDataSetChanged();
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    protected void releaseResources() {
        // Cancels the presenter's pending request when the screen releases its resources.
        presenter.cancelTask();
    }
}
