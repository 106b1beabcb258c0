/*
 * Shows a paged list of worker records, rebuilt from each server response, and links to screens
 * for adding, viewing and deleting them. loadData sends the shared queryParams through listTask,
 * and onDataLoaded parses the reply. onDataLoaded also stores the work type and status
 * dictionaries in DataMgr, refills the filter spinners from them, and turns each item into a map
 * of display values. Tapping a row opens the detail screen with the whole list and the chosen
 * index. A long press confirms and deletes the row by recordId, then reloads the list.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.IMPopuDetailResp;

import app.api2.RequestApi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DangerWorkerListActivity extends BaseListActivity {
    private MapListAdapter listAdapter;

    private ExpandDialogSpinner workTypeSpinner;

    private ExpandDialogSpinner workStatusSpinner;

    /**
     * Rows as string-keyed maps, shared with listAdapter, so changes show only after
     * notifyDataSetChanged. The whole list is also passed as the "listData" extra.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

    /**
     * Used for both the list query and the delete, and cancelled in releaseResources.
     */
    private RequestApi listTask;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("危险品从业人员管理");

    }

    @Override
    protected void setupSearchMenu() {
        // The footer bar is hidden and the add button is shown. The add button opens
        // DangerWorkerAddActivity.
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DangerWorkerAddActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        listTask = new RequestApi(activity);
        listAdapter = new MapListAdapter(activity, dataList, R.layout.impopulation_dangerworker_item);
        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions run one ahead of dataList indices, so position 1 opens
                // dataList.get(0). The detail screen receives the full list plus that index and
                // the row's gridId.
                Intent intent = new Intent(activity, ImPopuLationDetailActivity.class);
                intent.putExtra("listData", (Serializable) dataList);
                intent.putExtra("class", "dangerworker");
                intent.putExtra("position", position - 1);
                intent.putExtra("gridId", (String) dataList.get(position - 1).get("gridId"));
                startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                                           long id) {
                // "是" deletes the row and "否" only dismisses the loading dialog. The list is not
                // changed until the reload that follows a successful delete.
                DialogHelper.showConfirm(activity, "提示", "是否删除？", "是", "否", new DialogHelper.DialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The delete reuses the shared queryParams. loadData removes
                                // "idStr" again so the next list query does not carry the deleted
                                // id.
                                queryParams.put("idStr", (String) dataList.get(position - 1).get("recordId"));
                                listTask.deleteDangerWorker(queryParams, new ResponseCallback(activity) {
                                    @Override
                                    protected void onSuccess2(String json) {
                                        // The response body is not examined: any onSuccess2 call
                                        // shows success and reloads through refreshData.
                                        TipsToast.showShortSuccess(DangerWorkerListActivity.this.activity, "删除成功！");
                                        DangerWorkerListActivity.this.refreshData();
                                    }
                                });
                            }
                        }, new DialogHelper.DialogClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DialogHelper.dismissLoading(activity);
                            }
                        });

                return true;
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.impopulation_dangerworker_searchview;
    }

    @Override
    protected void onContentInflated(View rootView) {
        workTypeSpinner = (ExpandDialogSpinner) rootView.findViewById(R.id.workType);
        workStatusSpinner = (ExpandDialogSpinner) rootView.findViewById(R.id.workStatus);
    }

    /**
     * Rebuilt on every page load from the dictionaries just stored in DataMgr, so the filter
     * options follow the latest response.
     */
    private void fillFilterSpinners() {
        List<SpinnerItem> workTypeList = new ArrayList<SpinnerItem>();
        for (IMPopuDetailResp.workTypeDC workTypeItem : DataMgr.getInstance().getWorkTypeDC()) {
            SpinnerItem _item = new SpinnerItem();
            _item.setText(workTypeItem.getCOLUMN_VALUE_REMARK());
            _item.setValue(workTypeItem.getCOLUMN_VALUE());
            workTypeList.add(_item);
        }

        workTypeSpinner.setSpinnerItem(workTypeList);

        List<SpinnerItem> workStatusList = new ArrayList<SpinnerItem>();
        for (IMPopuDetailResp.workStatusDC workStatusItem : DataMgr.getInstance().getWorkStatusDC()) {
            SpinnerItem _item = new SpinnerItem();
            _item.setText(workStatusItem.getCOLUMN_VALUE_REMARK());
            _item.setValue(workStatusItem.getCOLUMN_VALUE());
            workStatusList.add(_item);
        }
        workStatusSpinner.setSpinnerItem(workStatusList);
    }

    @Override
    protected void loadData() {
        // Shows the loading dialog, which onDataLoaded dismisses. dataLoader receives the reply.
        DialogHelper.showLoading(activity);
        queryParams.remove("idStr");
        listTask.queryDangerWorkerList(queryParams, dataLoader);

    }

    @Override
    protected void onDataLoaded(JSONObject data) {
        DialogHelper.dismissLoading(activity);
        // A refresh replaces the rows, and any other load appends to them.
        if (isRefresh) {
            dataList.clear();
        }
        try {
            JSONObject jsonObject = data.getJSONObject("data");
            // The whole reply is also parsed with Gson into IMPopuDetailResp, only to get the
            // dictionary lists. Storing them in DataMgr is what fills the edit screen's spinners.
            String gsonU = data.toString();
            Type type = new TypeToken<IMPopuDetailResp>() {
            }.getType();
            IMPopuDetailResp resp = new Gson().fromJson(gsonU, type);
            DataMgr.getInstance().setWorkTypeDC(resp.getData().getWorkTypeDC());
            DataMgr.getInstance().setWorkStatusDC(resp.getData().getWorkStatusDC());

            fillFilterSpinners();

            JSONArray jsonArray = jsonObject.getJSONArray("itemList");
            for (int loop = 0; loop < jsonArray.length(); loop++) {
                Map<String, Object> myMap = new HashMap<String, Object>();
                JSONObject _data = (JSONObject) jsonArray.get(loop);

                myMap.put("name", StringUtil.nullToEmpty(_data.getString("name")));
                // Status and type codes are replaced by their labels. For example, if workStatus
                // is "1", the first dictionary entry whose COLUMN_VALUE equals "1" supplies its
                // COLUMN_VALUE_REMARK. With no match, the key is left out of the row map.
                String workStatus = StringUtil.nullToEmpty(_data.getString("workStatus"));
                List<IMPopuDetailResp.workStatusDC> workStatusDCList = resp.getData().getWorkStatusDC();
                for (int i = 0; i < workStatusDCList.size(); i++) {
                    if (workStatus.equals(workStatusDCList.get(i).getCOLUMN_VALUE())) {
                        myMap.put("workStatus", workStatusDCList.get(i).getCOLUMN_VALUE_REMARK());
                        break;
                    }
                }

                String workType = StringUtil.nullToEmpty(_data.getString("workType"));
                List<IMPopuDetailResp.workTypeDC> workTypeDCList = resp.getData().getWorkTypeDC();
                for (int i = 0; i < workTypeDCList.size(); i++) {
                    if (workType.equals(workTypeDCList.get(i).getCOLUMN_VALUE())) {
                        myMap.put("workType", workTypeDCList.get(i).getCOLUMN_VALUE_REMARK());
                        break;
                    }
                }
                // getString throws on a missing key. One bad item ends the loop: rows already
                // added stay, and the adapter is notified in the catch block.
                myMap.put("ciRsId", _data.getString("ciRsId"));
                myMap.put("gridName",  _data.getString("gridName"));
                myMap.put("identityCard", _data.getString("identityCard"));
                myMap.put("birthday", _data.getString("birthday"));
                myMap.put("gender", _data.getString("gender"));
                myMap.put("recordId", _data.getString("recordId"));
                myMap.put("gridId", _data.getString("gridId"));
                myMap.put("certValidDateStr", _data.getString("certValidDateStr"));

                myMap.put("certNum", _data.getString("certNum"));
                myMap.put("certName", StringUtil.nullToEmpty(_data.getString("certName")));
                myMap.put("workSpace", StringUtil.nullToEmpty(_data.getString("workSpace")));
                myMap.put("visitedType", "006");


                dataList.add(myMap);
            }

            // Runs only when every item parsed. The catch block below notifies with whatever rows
            // were added before the failure.
            listAdapter.notifyDataSetChanged();
            listView.invalidate();
        } catch (JSONException e) {
            e.printStackTrace();
            listAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void releaseResources() {
        listTask.cancelTask();
    }

    @Override
    protected void initData() {
        // The first page is requested as soon as the screen initialises its data.
        loadData();

    }


}
