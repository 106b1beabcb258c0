/*
 * Shows a searchable, pageable list of mobile-population records from the server and lets the user
 * open, add or delete entries. The BaseListActivity hooks wire the views and the ContactRequestBo
 * service. loadData sends queryParams through saveRecord, and the reply reaches onDataLoaded,
 * which turns each JSON item into a map row in dataList, the same list the MapListAdapter renders.
 * Taps and long presses read that list at list position minus one, and updateItemFromDataMgr
 * merges edits held in the DataMgr singleton back into one row.
 */
package cn.welravia.wisdom.lorritor.module.mopopulation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.contactrequest.ContactRequestBo;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobilePopulationListActivity extends BaseListActivity {

    /**
     * Created in setupList, so loadData, the delete handler and releaseResources all need
     * setupList to have run first.
     */
    private ContactRequestBo populationService;

    private ExpandEditText nameEdit;
    private ExpandEditText idCardEdit;

    private MapListAdapter populationAdapter;
    /**
     * Rows for populationAdapter: each map holds the strings copied in onDataLoaded plus an
     * optional drawable id under gender, and is changed in place so notifyDataSetChanged shows the
     * change.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

    @Override
    protected void setupViews() {
        titleBar.setTitletText("流动人口");

    }

    @Override
    protected void setupSearchMenu() {
        // The footer bar is hidden and the add button shown; adding opens
        // MobilePopulationAddActivity without passing any data.
        footerBar.setVisibility(View.GONE);

        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MobilePopulationAddActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void setupList() {
        populationService = new ContactRequestBo(context);

        populationAdapter = new MapListAdapter(context, dataList, R.layout.flowpop_item);
        listView.setAdapter(populationAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, MobilePopulDetailActivity.class);
                // List positions are one ahead of dataList indexes, so tapping position 3 reads
                // dataList entry 2; that index goes to the detail screen as position, with the
                // four identifiers.
                String ciRsId = (String) dataList.get(position - 1).get("ciRsId");
                String orgCode = (String) dataList.get(position - 1).get("orgCode");
                String familySn = (String) dataList.get(position - 1).get("familySn");
                String familyId = (String) dataList.get(position - 1).get("familyId");
                intent.putExtra("position", position - 1);
                intent.putExtra("ciRsId", ciRsId);
                intent.putExtra("orgCode", orgCode);
                intent.putExtra("familySn", familySn);
                intent.putExtra("familyId", familyId);
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                DialogHelper.showConfirm(context, "提示", "删除人员后，系统将无法查询到该人员！", "确认", "取消",
                        new DialogHelper.DialogClickListener() {

                            @Override
                            public void onClick3(DialogInterface dialog, int which) {
                                // The row is read only after the user confirms, with the same
                                // position-minus-one mapping as a normal tap.
                                String ciRsId = (String) dataList.get(position - 1).get("ciRsId");
                                // On success a toast is shown and refreshData reloads the list, so
                                // the row is never removed from dataList directly.
                                populationService.fetchStatus(ciRsId,
                                        new ResponseCallback(context) {
                                            @Override
                                            protected void onSuccess2(String strResult) {
                                                TipsToast.showShortSuccess(context, "删除成功！");
                                                refreshData();
                                            }

                                        });
                            }
                        },
                        new DialogHelper.DialogClickListener() {
                            @Override
                            public void onClick3(DialogInterface dialog, int which) {
                                DialogHelper.dismissLoading(context);
                            }
                        });
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.flowpop_search_view;
    }

    @Override
    protected void onContentInflated(View searchView) {
        // The search fields are found by tag; their values go to the no-data screen when a search
        // returns nothing.
        nameEdit = (ExpandEditText) searchView.findViewWithTag("name");
        idCardEdit = (ExpandEditText) searchView.findViewWithTag("idCard");
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context);
        // The loading dialog opened here is closed at the start of onDataLoaded.
        populationService.saveRecord(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject object) {
        DialogHelper.dismissLoading(context);
        // On refresh the old rows are dropped; otherwise new items are appended, which is how
        // later pages extend the list.
        if (isRefresh) {
            dataList.clear();
        }
        try {
            JSONObject data = object.getJSONObject("data");
            JSONArray personList = data.getJSONArray("itemList");

            // 获取流动人口业务需要的字典表数据，这些数据在交互过程中返回
            DataManager.getInstance().setFlowType(DictListUtils.parseItemsFromObject(data, "flowType"));
            DataManager.getInstance().setVisa(DictListUtils.parseItemsFromObject(data, "visa"));
            DataManager.getInstance().setLiveType(DictListUtils.parseItemsFromObject(data, "liveType"));

            // JSONObject.getString throws JSONException when any key read below is missing, which
            // ends the loop; rows already added stay in dataList.
            for (int i = 0; i < personList.length(); i++) {
                Map<String, Object> dataMap = new HashMap<String, Object>();
                JSONObject itemObj = (JSONObject) personList.get(i);
                dataMap.put("name", StringUtil.nullToEmpty(itemObj.getString("name")));
                dataMap.put("birthday",
                        StringUtil.nullToEmpty(itemObj.getString("birthday")));
                dataMap.put(
                        "residentMobile",
                        StringUtil.nullToEmpty(itemObj
                                .getString("residentMobile")));
                dataMap.put("residenceAddr",
                        StringUtil.nullToEmpty(itemObj.getString("residenceAddr")));
                dataMap.put("birthday",
                        StringUtil.nullToEmpty(itemObj.getString("birthday")));
                dataMap.put("ciRsId",
                        StringUtil.nullToEmpty(itemObj.getString("ciRsId")));
                dataMap.put("orgCode", StringUtil.nullToEmpty(itemObj.getString("orgCode")));
                dataMap.put("familySn", StringUtil.nullToEmpty(itemObj.getString("familySn")));
                dataMap.put("familyId", StringUtil.nullToEmpty(itemObj.getString("familyId")));

                String gender = StringUtil.nullToEmpty(itemObj
                        .getString("gender"));
                // Gender is stored as a drawable id, not text: m or M gives man_icon, f or F gives
                // woman_icon, and any other value leaves the gender key absent.
                if ("m".equalsIgnoreCase(gender)) {
                    dataMap.put("gender", R.drawable.man_icon);
                } else if ("f".equalsIgnoreCase(gender)) {
                    dataMap.put("gender", R.drawable.woman_icon);
                }

                dataList.add(dataMap);
            }

            // If the list is still empty after the merge, for example a refresh that returns zero
            // items, the footer stays off and ListSearchNoDataActivity opens with the typed name
            // and ID card number.
            if (dataList.size() == 0) {
                keepFooter = false;
                Intent intent = new Intent(this, ListSearchNoDataActivity.class);
                intent.putExtra("name", nameEdit.getValue());
                intent.putExtra("idCard", idCardEdit.getValue());
                startActivity(intent);

            } else {
                keepFooter = true;
            }

            populationAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            // The adapter is notified even after a parse failure, so the rows added before it, or
            // the cleared list, are shown.
            populationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        loadData();

        // hideFooter runs only if dataList is still empty when this check runs.
        if (dataList.size() == 0) {
            hideFooter();
        }
    }

    @Override
    protected void releaseResources() {
        populationService.cancelTask();
    }

    /**
     * 将 DataMgr 中回传的人员信息更新到对应的列表项
     */
    public void updateItemFromDataMgr() {
        // The merge runs only when DataMgr's flag is set and it holds a map; otherwise nothing
        // changes.
        if (DataMgr.getInstance().isDataFromMap()
                && DataMgr.getInstance().getPopulationInfoMap() != null) {
            // The position entry must be a numeric string naming a dataList index: parseInt throws
            // NumberFormatException otherwise, and an index outside dataList throws
            // IndexOutOfBoundsException. putAll overwrites keys of the same name in that row.
            int position = Integer.parseInt((String) DataMgr
                    .getInstance().getPopulationInfoMap().get("position"));
            dataList.get(position).putAll(
                    DataMgr.getInstance().getPopulationInfoMap());

            populationAdapter.notifyDataSetChanged();
            // Clearing the flag turns later calls into no-ops until it is set again, so each
            // update is applied once.
            DataMgr.getInstance().setDataFromMap(false);
        }
    }

}
