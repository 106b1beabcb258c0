/*
 * Lists flexible-employment records and lets the user open, add or delete one, using the
 * BaseListActivity hooks. setupList creates the request object and an adapter bound to dataList.
 * loadData posts queryParams through dataLoader, and onDataLoaded fills dataList from the reply.
 * The same reply also carries the dropdown dictionaries, which onDataLoaded stores in the DataMgr
 * and DataManager singletons. Tapping a row opens the detail screen with that row's id and the
 * full last reply. A long press asks for confirmation, sends the id through queryItem, and reloads
 * on success.
 */
package cn.welravia.wisdom.lorritor.module.unemployed.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import api5.RequestBo;

import app.config.AppConstants;

import app.dialog.DialogHelper;

import app.dialog.TipsToast;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.IMPopuDetailResp;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import http2.ResponseCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 灵活就业列表
 */
public class UnemployedListActivity extends BaseListActivity {

    /**
     * Created in setupList, so setupList must run before loadData, the long-press request or
     * releaseResources use it.
     */
    private RequestBo taskManager;

    private MapListAdapter adapter;

    /**
     * The adapter is given this same list instance, so code changes the list in place and then
     * calls notifyDataSetChanged instead of swapping in a new list. Each map holds name,
     * residentMobile, residenceAddr, ciRsId, birthday, identityCard and, for a known gender, a
     * drawable id.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

    /**
     * Text of the whole last reply, including the dictionary arrays. It stays null until the first
     * load completes.
     */
    private String jsonInfo;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("灵活就业管理");
    }

    @Override
    protected void setupSearchMenu() {
        // The footer bar is hidden and only the add button is shown, so a tap on it opens the add
        // screen.
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UnemployedAddActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        taskManager = new RequestBo(context);
        adapter = new MapListAdapter(context, dataList, R.layout.woman_list_item);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, UnemployedDetailActivity.class);
                // List positions run one ahead of dataList: position 1 reads dataList[0].
                String ciRsId = (String) dataList.get(position - 1).get("ciRsId");
                intent.putExtra("ciRsId", ciRsId);
                // The detail screen gets the whole reply text and can rebuild its dropdowns from
                // it without asking the server again.
                intent.putExtra("jsonInfo", jsonInfo);
                startActivity(intent);
            }
        });
        //长按删除
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Made final so the confirm button's listener can capture it. The id is read when
                // the long press happens, not when the user confirms.
                final String ciRsId = (String) dataList.get(position - 1).get("ciRsId");
                DialogHelper.showConfirm(context, "提示", "删除人员后，系统将无法查询到该人员!", "确认", "取消", new DialogHelper.DialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dlg, int which) {
                                taskManager.queryItem(ciRsId,
                                        new ResponseCallback(context) {
                                            @Override
                                            protected void onSuccess2(String json) {
                                                TipsToast.showShortSuccess(context, "删除人员成功！");
                                                // Reloading after a successful delete refreshes the
                                                // rows from the server instead of removing the row
                                                // locally.
                                                loadData();
                                            }
                                        });
                            }
                        },
                        new DialogHelper.DialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dlg, int which) {
                                dlg.dismiss();
                            }
                        });
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
    }

    @Override
    protected void onContentInflated(View view) {
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.woman_search_view;
    }


    @Override
    protected void loadData() {
        // The loading dialog shown here is dismissed first thing in onDataLoaded.
        DialogHelper.showLoading(context);
        taskManager.submitForm(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject response) {
        DialogHelper.dismissLoading(context);
        // The list is cleared only on a refresh, so other loads append their rows to the ones
        // already shown.
        if (isRefresh) {
            dataList.clear();
        }
        try {
            //获取列表数据
            JSONObject respData = response.getJSONObject("data");

            //从响应中获取select 枚举信息
            jsonInfo = response.toString();
            // jsonInfo is saved before parsing, so it holds the reply text even if parsing below
            // fails. Gson maps the whole reply onto IMPopuDetailResp, and eleven dictionary lists
            // are copied into DataMgr.
            Type type = new TypeToken<IMPopuDetailResp>() {
            }.getType();
            Gson gson = new Gson();
            IMPopuDetailResp relResp = gson.fromJson(jsonInfo, type);
            DataMgr.getInstance().setEmpHardType(relResp.getData().getEmpHardType());
            DataMgr.getInstance().setRuStatus(relResp.getData().getRuStatus());
            DataMgr.getInstance().setProfessionType(relResp.getData().getProfessionType());
            DataMgr.getInstance().setProfessionType2(relResp.getData().getProfessionType2());
            DataMgr.getInstance().setEmployWay(relResp.getData().getEmployWay());
            DataMgr.getInstance().setRuJobType(relResp.getData().getRuJobType());
            DataMgr.getInstance().setIncomeType(relResp.getData().getIncomeType());
            DataMgr.getInstance().setUnemployReason(relResp.getData().getUnemployReason());
            DataMgr.getInstance().setTempUnemployReason(relResp.getData().getTempUnemployReason());
            DataMgr.getInstance().setUnemployType(relResp.getData().getUnemployType());
            DataMgr.getInstance().setUnemployeeType(relResp.getData().getUnemployeeType());

            //放到缓存里面
            JSONArray jsonEmpHardType = respData.getJSONArray("empHardType");
            // Each getJSONArray throws JSONException when its key is absent. That jumps to the
            // catch before itemList is read, so that reply adds no rows.
            JSONArray jsonRuStatus = respData.getJSONArray("ruStatus");
            JSONArray jsonProfessionType = respData.getJSONArray("professionType");
            JSONArray jsonProfessionType2 = respData.getJSONArray("professionType2");
            JSONArray jsonEmployWay = respData.getJSONArray("employWay");
            JSONArray jsonRuJobType = respData.getJSONArray("ruJobType");
            JSONArray jsonIncomeType = respData.getJSONArray("incomeType");
            JSONArray jsonUnemployReason = respData.getJSONArray("unemployReason");
            JSONArray jsonTempUnemployReason = respData.getJSONArray("tempUnemployReason");
            JSONArray jsonUnemployType = respData.getJSONArray("unemployType");
            JSONArray jsonUnemployeeType = respData.getJSONArray("unemployeeType");

            // The same eleven arrays are parsed again from the raw JSON with
            // DictListUtils.parseItems and stored in the second cache, DataManager.
            DataManager.getInstance().setEmpHardType(DictListUtils.parseItems(jsonEmpHardType));
            DataManager.getInstance().setRuStatus(DictListUtils.parseItems(jsonRuStatus));
            DataManager.getInstance().setProfessionType(DictListUtils.parseItems(jsonProfessionType));
            DataManager.getInstance().setProfessionType2(DictListUtils.parseItems(jsonProfessionType2));
            DataManager.getInstance().setEmployWay(DictListUtils.parseItems(jsonEmployWay));
            DataManager.getInstance().setRuJobType(DictListUtils.parseItems(jsonRuJobType));
            DataManager.getInstance().setIncomeType(DictListUtils.parseItems(jsonIncomeType));
            DataManager.getInstance().setUnemployReason(DictListUtils.parseItems(jsonUnemployReason));
            DataManager.getInstance().setTempUnemployReason(DictListUtils.parseItems(jsonTempUnemployReason));
            DataManager.getInstance().setUnemployType(DictListUtils.parseItems(jsonUnemployType));
            DataManager.getInstance().setUnemployeeType(DictListUtils.parseItems(jsonUnemployeeType));


            JSONArray itemList = respData.getJSONArray("itemList");
            for (int i = 0; i < itemList.length(); ++i) {
                String name, residentMobile, residenceAddr, ciRsId;
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject object = (JSONObject) itemList.get(i);
                // Both branches store their values under the same four map keys, so the adapter
                // and the click handlers need only one set of names.
                if (AppConstants.regionJiangxi == AppConstants.Region.NANPING) {
                    // A missing key throws JSONException and ends the loop. Rows added before it
                    // stay in dataList and are announced to the adapter in the catch block.
                    name = StringUtil.nullToEmpty(object.getString("partyName"));
                    residentMobile = StringUtil.nullToEmpty(object.getString("mobilePhone"));
                    residenceAddr = StringUtil.nullToEmpty(object.getString("residence"));
                    ciRsId = StringUtil.nullToEmpty(object.getString("partyId"));
                } else {
                    name = StringUtil.nullToEmpty(object.getString("name"));
                    residentMobile = StringUtil.nullToEmpty(object.getString("residentMobile"));
                    residenceAddr = StringUtil.nullToEmpty(object.getString("residenceAddr"));
                    ciRsId = StringUtil.nullToEmpty(object.getString("ciRsId"));
                }
                map.put("name", name);
                map.put("residentMobile", residentMobile);
                map.put("residenceAddr", residenceAddr);
                map.put("ciRsId", ciRsId);
                // birthday, identityCard and gender use the same key names in every region.
                map.put("birthday", StringUtil.nullToEmpty(object
                        .getString("birthday")));
                map.put("identityCard", StringUtil.nullToEmpty(object
                        .getString("identityCard")));
                String gender = StringUtil.nullToEmpty(object.getString("gender"));
                // "m" or "M" maps to the man icon and "f" or "F" to the woman icon. Any other
                // value leaves no gender entry in the map.
                if ("m".equalsIgnoreCase(gender)) {
                    map.put("gender", R.drawable.man_icon);
                } else if ("f".equalsIgnoreCase(gender)) {
                    map.put("gender", R.drawable.woman_icon);
                }
                dataList.add(map);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            // On a refresh, dataList was already cleared above, so a failure before itemList
            // leaves an empty list on screen.
            adapter.notifyDataSetChanged();
            TipsToast.showShortError(context, "数据解析失败");
        }
    }

    protected void onRetry() {
        // Retrying repeats the same request with the current queryParams.
        loadData();
    }

    @Override
    protected void releaseResources() {
        // Cancels the pending request through taskManager.
        taskManager.cancelTask();
    }
}
