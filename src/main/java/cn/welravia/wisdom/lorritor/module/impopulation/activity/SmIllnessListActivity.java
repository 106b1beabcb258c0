/*
 * Shows a list of person records, opens one in a detail screen on tap, offers an add screen, and
 * deletes a record on long press. BaseListActivity drives the flow through the overridden hooks.
 * setupViews, setupSearchMenu and setupList set the title, the add button, the adapter and the
 * listeners. getContentLayoutId and onContentInflated supply the search view. loadData sends
 * queryParams through RequestApi, and the response reaches onDataLoaded, which first stores
 * dictionary lists in the DataManager singleton and then turns each JSON item into a map of
 * display strings in itemList for the adapter. The installed package name picks the titles,
 * layouts, add screens and the dictionaries used to label rows.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.api2.RequestApi;

import app.dialog.DialogHelper;

import app.dialog.TipsToast;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import http2.ResponseCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 重症精神病人列表
 */
public class SmIllnessListActivity extends BaseListActivity {
    /**
     * Created in setupList and cancelled in releaseResources; it sends both the list query and the
     * delete request.
     */
    private RequestApi presenter;
    /**
     * The adapter receives this same list instance, so rows change only when it is cleared or
     * appended in place; it is never reassigned here, and the click listeners index into it.
     */
    private List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
    private MapListAdapter adapter;
    /**
     * Assigned only when the package ends in .jx and read only under that same check; in other
     * builds it stays null.
     */
    private ExpandDialogSpinner typeSpinner;

    @Override
    protected void setupViews() {
        // Only the .jx package gets the first title; every other package, .gs included, gets the
        // second.
        if(AppUtil.getAppPackageName(context).equals("cn.welravia.wisdom.lorritor.jx")) {
            titleBar.setTitletText("精神障碍患者管理");
        } else {
            titleBar.setTitletText("重症精神病人员管理");
        }
    }

    @Override
    protected void setupSearchMenu() {
        // The footer bar is hidden and the add button is shown in its place for this screen.
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent;
                // The package name picks the add screen; any package other than .gs or .jx falls
                // through to SmIllnessNewAddActivity.
                if (AppUtil.getAppPackageName(context).equals("cn.welravia.wisdom.lorritor.gs")) {
                    intent = new Intent(context, SmIllnessGsAddActivity.class);
                } else if(AppUtil.getAppPackageName(context).equals("cn.welravia.wisdom.lorritor.jx")) {
                    intent = new Intent(context, SmIllnessJxAddActivity.class);
                } else {
                    intent = new Intent(context, SmIllnessNewAddActivity.class);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        presenter = new RequestApi(context);
        // The row layout follows the same package rule as the add screen, with the "new" layout as
        // the fallback.
        if(AppUtil.getAppPackageName(context).equals("cn.welravia.wisdom.lorritor.gs")) {
            adapter = new MapListAdapter(context, itemList, R.layout.population_smillness_gs_item);
        } else if(AppUtil.getAppPackageName(context).equals("cn.welravia.wisdom.lorritor.jx")) {
            adapter = new MapListAdapter(context, itemList,
                    R.layout.population_smillness_jx_item);
        } else {
            adapter = new MapListAdapter(context, itemList,
                    R.layout.population_smillness_new_item);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(context, ImPopuLationDetailActivity.class);
                intent.putExtra("listData", (Serializable) itemList);
                // Row positions are one ahead of itemList indexes, so tapping position 1 opens
                // itemList entry 0. The detail screen receives the whole list plus that index, so
                // it can show that entry in the context of the others.
                intent.putExtra("position", position-1);
                intent.putExtra("gridId", (String) itemList.get(position - 1).get("gridId"));
                intent.putExtra("class", "smillness");
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                                           long id) {
                // The record is deleted only after the user confirms; the "否" button just
                // dismisses the dialog.
                DialogHelper.showConfirm(context, "提示", "是否删除？", "是", "否", new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // idStr is written into the shared queryParams and is removed again before
                        // the next list load.
                        queryParams.put("idStr", (String) itemList.get(position - 1).get("miId"));
                        // Only the success path is handled here: it shows a toast and calls
                        // refreshData so the list reloads without the deleted row.
                        presenter.deleteSmIllness(queryParams, new ResponseCallback(context) {
                            @Override
                            protected void onSuccess2(String result) {
                                TipsToast.showShortSuccess(context, "删除成功！");
                                refreshData();
                            }
                        });

                    }
                }, new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogHelper.dismissLoading(context);
                    }
                });

                // Returning true consumes the long press, so a normal item click is not also
                // delivered for the same gesture.
                return true;
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        if(AppUtil.getAppPackageName(context).equals("cn.welravia.wisdom.lorritor.jx")) {
            // The .jx search layout is the one that contains the type_expet spinner looked up in
            // onContentInflated.
            return R.layout.impopulation_smillness_jx_searchview;
        } else {
            return R.layout.impopulation_smillness_searchview;
        }

    }

    @Override
    protected void onContentInflated(View contentView) {
        if(AppUtil.getAppPackageName(context).equals("cn.welravia.wisdom.lorritor.jx")) {
            // The spinner is looked up only in the .jx build, matching the layout chosen in
            // getContentLayoutId.
            typeSpinner = (ExpandDialogSpinner) contentView.findViewById(R.id.type_expet);
        }
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context);
        // Drops any idStr left by a delete so that id is not sent as a filter with the list query.
        queryParams.remove("idStr");
        // dataLoader comes from the base class, and the response it receives arrives in
        // onDataLoaded.
        presenter.querySmIllnessList(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject result) {
        // Closes the loading dialog opened in loadData before any parsing, so it closes even when
        // parsing fails.
        DialogHelper.dismissLoading(context);
        // On a refresh the old rows are replaced; otherwise the new items are appended after the
        // existing ones.
        if (isRefresh) {
            itemList.clear();
        }

        JSONObject data;
        try {
            data = result.getJSONObject("data");

            // riskDegreeDC is read only when riskDegree is empty. Whichever list wins is stored
            // under the same setRiskDegree slot that the non-.gs branch below reads.
            if(data.getJSONArray("riskDegree") != null && data.getJSONArray("riskDegree").length() > 0) {
                DataManager.getInstance().setRiskDegree(
                        DictListUtils.parseItems(data
                                .getJSONArray("riskDegree")));
            } else if(data.getJSONArray("riskDegreeDC") != null && data.getJSONArray("riskDegreeDC").length() > 0) {
                DataManager.getInstance().setRiskDegree(
                        DictListUtils.parseItems(data
                                .getJSONArray("riskDegreeDC")));
            }

            if(AppUtil.getAppPackageName(context).equals("cn.welravia.wisdom.lorritor.jx")) {
                // The spinner options come from the same mentalType array that is also stored in
                // DataManager below.
                typeSpinner.setSpinnerItem(DictListUtils.parseItems(data
                        .getJSONArray("mentalType")));
            }

            // Every dictionary is stored before the item loop because the findTextByValue and
            // joinTexts calls below read these lists back from DataManager.
            DataManager.getInstance().setRiskDegreeGS(
                    DictListUtils.parseItems(data
                            .getJSONArray("riskDegreeGS")));
            DataManager.getInstance().setFrequency(
                    DictListUtils.parseItems(data
                            .getJSONArray("frequency")));
            DataManager.getInstance().setEconomicStatus(
                    DictListUtils.parseItems(data
                            .getJSONArray("economicStatus")));
            DataManager.getInstance().setEconomicStatusGS(
                    DictListUtils.parseItems(data
                            .getJSONArray("economicStatusGS")));
            DataManager.getInstance().setMentalType(
                    DictListUtils.parseItems(data
                            .getJSONArray("mentalType")));
            DataManager.getInstance().setDisease(
                    DictListUtils.parseItems(data
                            .getJSONArray("disease")));
            DataManager.getInstance().setCurrsit(
                    DictListUtils.parseItems(data
                            .getJSONArray("currsit")));
            DataManager.getInstance().setRescue(
                    DictListUtils.parseItems(data
                            .getJSONArray("rescue")));
            DataManager.getInstance().setFreeDurg(
                    DictListUtils.parseItems(data
                            .getJSONArray("freeDurg")));

            // Each element is converted into one map, and that map becomes one row in itemList.
            JSONArray arrayItemList = data.getJSONArray("itemList");

            for (int i = 0; i < arrayItemList.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject item = (JSONObject) arrayItemList.get(i);

                // getString throws when a field is absent from an item. That skips the remaining
                // items; maps already added stay in itemList and the catch block notifies the
                // adapter of them.
                map.put("name", StringUtil.nullToEmpty(item.getString("name")));
                map.put("createDate",
                        StringUtil.nullToEmpty(item.getString("createDate")));
                map.put("psychiatricName",
                        StringUtil.nullToEmpty(item.getString("psychiatricName")));
                map.put("guardianName",
                        StringUtil.nullToEmpty(item.getString("guardianName")));

                // The .gs package labels riskDegree and economicStatus from the GS dictionaries;
                // every other package uses the plain ones.
                if (AppUtil.getAppPackageName(this).equals("cn.welravia.wisdom.lorritor.gs")) {
                    map.put("riskDegree",
                            DictListUtils.findTextByValue(
                                    DataManager.getInstance().getRiskDegreeGS(),
                                    StringUtil.nullToEmpty(item.getString("riskDegree"))));
                    map.put("economicStatus",
                            DictListUtils.findTextByValue(
                                    DataManager.getInstance().getEconomicStatusGS(),
                                    StringUtil.nullToEmpty(item.getString("economicStatus"))));
                } else {
                    map.put("riskDegree",
                            DictListUtils.findTextByValue(
                                    DataManager.getInstance().getRiskDegree(),
                                    StringUtil.nullToEmpty(item.getString("riskDegree"))));
                    map.put("economicStatus",
                            DictListUtils.findTextByValue(
                                    DataManager.getInstance().getEconomicStatus(),
                                    StringUtil.nullToEmpty(item.getString("economicStatus"))));
                }

                // findTextByValue turns the item's stored code into the matching dictionary text,
                // so the row shows a label rather than the code.
                map.put("frequency",
                        DictListUtils.findTextByValue(
                                DataManager.getInstance().getFrequency(),
                                StringUtil.nullToEmpty(item.getString("frequency"))));

                map.put("type_",
                        DictListUtils.findTextByValue(
                                DataManager.getInstance().getMentalType(),
                                StringUtil.nullToEmpty(item.getString("type_"))));

                map.put("disease",
                        DictListUtils.findTextByValue(
                                DataManager.getInstance().getDisease(),
                                StringUtil.nullToEmpty(item.getString("disease"))));

                map.put("currSit",
                        DictListUtils.findTextByValue(
                                DataManager.getInstance().getCurrsit(),
                                StringUtil.nullToEmpty(item.getString("currSit"))));

                map.put("diseaseLabel", StringUtil.nullToEmpty(item.getString("diseaseLabel")));
                map.put("currSitLabel", StringUtil.nullToEmpty(item.getString("currSitLabel")));

                // The raw codes are kept under the *Str keys, while rescue and freeDurg hold the
                // joined texts. For example, "1_3" stays "1_3" under rescueStr and becomes "A,C"
                // under rescue if the dictionary maps 1 to A and 3 to C.
                map.put("rescueStr", StringUtil.nullToEmpty(item.getString("rescue")));
                map.put("freeDurgStr", StringUtil.nullToEmpty(item.getString("freeDurg")));

                map.put("rescue",
                        joinTexts(StringUtil.nullToEmpty(item.getString("rescue")),
                                DataManager.getInstance().getRescue()));

                map.put("freeDurg",
                        joinTexts(StringUtil.nullToEmpty(item.getString("freeDurg")),
                                DataManager.getInstance().getFreeDurg()));


                map.put("gridName", StringUtil.nullToEmpty(item.getString("gridName")));
                map.put("gender", StringUtil.nullToEmpty(item.getString("gender")));

                //是否治疗
                String isTreat = StringUtil.nullToEmpty(item.getString("isTreat"));
                // "0" becomes 否 and "1" becomes 是; any other value, including an empty one, is
                // shown as received.
                if ("0".equals(isTreat)) {
                    isTreat = "否";
                } else if ("1".equals(isTreat)) {
                    isTreat = "是";
                }
                map.put("isTreat", isTreat);

                map.put("lastOnsetTimeStr", StringUtil.nullToEmpty(item.getString("lastOnsetTimeStr")));
                map.put("firstOnsetTimeStr", StringUtil.nullToEmpty(item.getString("firstOnsetTimeStr")));

                String isTroubleHistory = StringUtil.nullToEmpty(item.getString("isTroubleHistory"));
                // Same pattern as isTreat with 无/有; any unmatched value passes through unchanged.
                if ("0".equals(isTroubleHistory)) {
                    isTroubleHistory = "无";
                } else if ("1".equals(isTroubleHistory)) {
                    isTroubleHistory = "有";
                }
                map.put("isTroubleHistory", isTroubleHistory);

                map.put("isViolence", "0".endsWith(StringUtil.nullToEmpty(item.getString("isViolence"))) ? "否" : "是");
                map.put("identityCard", StringUtil.nullToEmpty(item.getString("identityCard")));
                map.put("birthday", StringUtil.nullToEmpty(item.getString("birthday")));
                map.put("guardianName", StringUtil.nullToEmpty(item.getString("guardianName")));
                map.put("guardianIDCard", StringUtil.nullToEmpty(item.getString("guardianIDCard")));
                map.put("guardianContact", StringUtil.nullToEmpty(item.getString("guardianContact")));

                //是否在低保
                String isInLow = StringUtil.nullToEmpty(item.getString("isInLow"));
                // Unlike isTreat, any value other than "1", including an empty one, is shown as 否.
                isInLow = "1".equals(isInLow) ? "是": "否";
                map.put("isInLow", isInLow);

                map.put("treatHospital", StringUtil.nullToEmpty(item.getString("treatHospital")));
                map.put("recoveryOrg", StringUtil.nullToEmpty(item.getString("recoveryOrg")));

                // These three ids are stored without nullToEmpty. miId is read by the delete
                // listener and gridId by the item click listener.
                map.put("ciRsId", item.getString("ciRsId"));
                map.put("miId", item.getString("miId"));
                map.put("gridId", item.getString("gridId"));
                map.put("went",
                        StringUtil.nullToEmpty(item.getString("went")));

                map.put("awards",
                        StringUtil.nullToEmpty(item.getString("awards")));

                map.put("assCase",
                        StringUtil.nullToEmpty(item.getString("assCase")));
                String prizeWardship = StringUtil.nullToEmpty(item.getString("prizeWardship"));
                // Unlike isTreat and isTroubleHistory, an unmatched value here is blanked to an
                // empty string instead of being passed through.
                if ("1".equals(prizeWardship)) {
                    prizeWardship = "有";
                } else if ("0".equals(prizeWardship)) {
                    prizeWardship = "无";
                } else {
                    prizeWardship = "";
                }
                map.put("prizeWardship", prizeWardship);

                map.put("disabilityNo",
                        StringUtil.nullToEmpty(item.getString("disabilityNo")));

                map.put("guardian1",
                        StringUtil.nullToEmpty(item.getString("guardian1")));

                map.put("patientsRel1",
                        StringUtil.nullToEmpty(item.getString("patientsRel1")));
                map.put("guardian1Tel",
                        StringUtil.nullToEmpty(item.getString("guardian1Tel")));

                map.put("guardian2",
                        StringUtil.nullToEmpty(item.getString("guardian2")));
                map.put("patientsRel2",
                        StringUtil.nullToEmpty(item.getString("patientsRel2")));
                map.put("guardian2Tel",
                        StringUtil.nullToEmpty(item.getString("guardian2Tel")));

                map.put("hospitalization",
                        StringUtil.nullToEmpty(item.getString("hospitalization")));
                map.put("desc",
                        StringUtil.nullToEmpty(item.getString("desc")));
                map.put("troubleCase",
                        StringUtil.nullToEmpty(item.getString("troubleCase")));
                map.put("admittedCase",
                        StringUtil.nullToEmpty(item.getString("admittedCase")));


                map.put("diagnose",
                        StringUtil.nullToEmpty(item.getString("diagnose")));
                map.put("therapyReason",
                        StringUtil.nullToEmpty(item.getString("therapyReason")));
                map.put("involveUser",
                        StringUtil.nullToEmpty(item.getString("involveUser")));
                String assistanceSituation = StringUtil.nullToEmpty(item.getString("assistanceSituation"));
                // Any value other than "1" becomes 否, the same rule as isInLow.
                assistanceSituation = "1".equals(assistanceSituation) ? "是" : "否";
                map.put("assistanceSituation",
                        assistanceSituation);

                // These three entries are the same fixed values in every row and do not depend on
                // the item.
                map.put("visitedType", "007");
                map.put("objId", "miId");
                map.put("objType", "04");

                itemList.add(map);
            }
            // A single notification after the loop redraws every row appended above.
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            // The exception can also come from a missing dictionary array before the loop; on a
            // refresh itemList is already cleared by then, so the list shows empty.
            adapter.notifyDataSetChanged();
        }
    }

    // Maps each "_"-separated value to its item text and joins the texts with ","
    private String joinTexts(String str, List<SpinnerItem> list){
        // For example, str "2_5" with items whose values are 2→X and 5→Y builds "X,Y,", and the
        // trailing comma is cut at the end to give "X,Y".
        StringBuilder sb = new StringBuilder();
        String result = "";
        // Null or empty input returns "" without touching the list.
        if (str == null || "".equals(str)) {
            return result;
        }
        String strs[] = str.split("_");
        for (String s : strs) {
            // Only the first item whose value matches is appended. A value with no match is
            // skipped silently, so "2_9" with no item for 9 gives just "X".
            for (SpinnerItem spinnerItem : list) {
                if (s.equals(spinnerItem.getValue())) {
                    sb.append(spinnerItem.getText());
                    sb.append(",");
                    break;
                }
            }
        }
        // The length check keeps an all-unmatched input from cutting a character that isn't there,
        // so that case returns "".
        if (sb.length() > 0) {
            result = sb.substring(0, sb.length() - 1);
        }
        return result;
    }

    /**
     * Reloads through loadData; whether the rows are replaced or appended is decided by isRefresh
     * when the response arrives.
     */
    protected void onRefresh() {
        loadData();
    }

    @Override
    protected void releaseResources() {
        // Cancels the pending request on the presenter created in setupList.
        presenter.cancelTask();
    }

}
