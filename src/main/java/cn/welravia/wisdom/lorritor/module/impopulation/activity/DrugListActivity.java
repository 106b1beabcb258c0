/*
 * Shows a searchable list of registered drug users, with screens to add a record, open a record's
 * details, or delete a record after a long press. The class fills in hooks of BaseListActivity.
 * setupList, getContentLayoutId and onContentInflated build the list and its search header.
 * loadData sends queryParams through mRequestApi.queryDrugList, and onDataLoaded turns the JSON
 * reply into row maps in data before notifying mAdapter. The app code from AppUtil.getAppCode
 * decides between the ".gs" variant and the others, and AppConstants.regionJiangxi further
 * separates JINJIANG. The list queries and the delete requests share the same queryParams map.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.api2.RequestApi;

import app.config.AppConstants;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.IMPopuDetailResp;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import http2.ResponseCallback;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrugListActivity extends BaseListActivity {

    /**
     * Created in setupList, so loadData and the delete handler depend on setupList having run
     * first; releaseResources checks it for null for the same reason.
     */
    private RequestApi mRequestApi;
    /**
     * Each map is one row built by fillGsList or fillJxList. The adapter, both click handlers and
     * the detail-screen extra all use this same list instance, so refilling it changes what they
     * read.
     */
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    private MapListAdapter mAdapter;

    /**
     * This field and startBirthdayStrSp, dtypeSp, gridIdSp and identityCardEt are assigned only in
     * the JINJIANG branch of onContentInflated; loadData and fillJxList read them only under the
     * same region check.
     */
    private ExpandDatePicker endBirthdayStrSp;
    private ExpandDialogSpinner dtypeSp;
    /**
     * Assigned only outside JINJIANG when the app code is ".jx"; fillJxList checks it for null
     * before giving it items.
     */
    private ExpandDialogSpinner riskGradetypeSp;
    private ExpandDatePicker startBirthdayStrSp;
    private ExpandGridSpinner gridIdSp;
    private ExpandEditText identityCardEt;

    @Override
    protected void setupViews() {
        // The title reads "drug user management".
        titleBar.setTitletText("吸毒人员管理");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent;

                // The add screen is chosen by app code first and by region second: ".gs" opens
                // DrugGsAddActivity, otherwise JINJIANG opens DrugJjAddActivity and any other
                // region opens DrugJxAddActivity.
                if (AppUtil.getAppCode(DrugListActivity.this.context)
                        .equals("cn.welravia.wisdom.lorritor.gs")) {

                    intent = new Intent(DrugListActivity.this.context,
                            DrugGsAddActivity.class);

                } else {

                    if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) { // 晋江
                        intent = new Intent(DrugListActivity.this.context,
                                DrugJjAddActivity.class);
                    } else {
                        intent = new Intent(DrugListActivity.this.context,
                                DrugJxAddActivity.class);
                    }

                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        mRequestApi = new RequestApi(context);

        // Uses the same app-code test as onDataLoaded, so ".gs" rows filled by fillGsList are
        // shown with the gs item layout and all other rows with the general one.
        if (AppUtil.getAppCode(context).equals("cn.welravia.wisdom.lorritor.gs")) {
            mAdapter = new MapListAdapter(context, data,
                    R.layout.impopulation_drug_gs_item);
        } else {
            mAdapter = new MapListAdapter(context, data,
                    R.layout.impopulation_drug_item);
        }

        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The detail screen receives the whole row list, the class tag "drug", and the
                // tapped row's gridId and index.
                Intent intent = new Intent(context,
                        ImPopuLationDetailActivity.class);
                intent.putExtra("listData", (Serializable) data);
                intent.putExtra("class", "drug");
                // The list position runs one ahead of the index in data, so tapping the row at
                // position 1 reads data.get(0).
                intent.putExtra("gridId",
                        (String) data.get(position- 1).get("gridId"));
                intent.putExtra("position", position- 1);
                startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    final int position, long id) {
                // Returning true below consumes the long press, so a normal item click does not
                // also fire and open the detail screen.
                DialogHelper.showConfirm(context,
                        "提示", "是否删除？",
                        "是", "否",
                        new DialogHelper.DialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // The delete request reuses the shared queryParams map; loadData
                                // removes idStr again before the list query.
                                queryParams.put("idStr",
                                        (String) data.get(position- 1).get("drId"));
                                // Sends queryParams, now holding idStr set to the row's drId. On
                                // success it shows a toast and calls refreshData, and the list is
                                // then queried again without idStr.
                                mRequestApi.deleteDrug(
                                        DrugListActivity.this.queryParams,
                                        new ResponseCallback(
                                                DrugListActivity.this.context) {

                                            @Override
                                            protected void onSuccess2(
                                                    String result) {
                                                TipsToast.showShortSuccess(context,
                                                        "删除成功！");
                                                refreshData();
                                            }

                                        });
                            }
                        },
                        new DialogHelper.DialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // The "no" button only dismisses the loading dialog; no request is
                                // sent.
                                DialogHelper.dismissLoading(context);
                            }
                        });

                return true;
            }
        });
    }

    @Override
    protected int getContentLayoutId() {

        // The gs variant has its own search header, and onContentInflated returns early for it, so
        // none of the search widget fields are bound there.
        if (AppUtil.getAppCode(context).equals("cn.welravia.wisdom.lorritor.gs")) {
            return R.layout.impopulation_drug_gs_searchview;
        }

        return R.layout.impopulation_drug_searchview;
    }

    @Override
    protected void onContentInflated(View contentView) {
        if (AppUtil.getAppCode(context).equals("cn.welravia.wisdom.lorritor.gs")) {
            return;
        }
        // Both region branches give isConvergence the connected/not-connected items and
        // isTakingMethadone yes/no. JINJIANG also hides the grid spinner and shows the identity
        // card field, the birthday range and dtype.
        if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) { // 晋江

            ExpandDialogSpinner isConvergenceSp = (ExpandDialogSpinner) contentView.findViewById(R.id.isConvergence);
            ExpandDialogSpinner isTakingMethadoneSp = (ExpandDialogSpinner) contentView.findViewById(R.id.isTakingMethadone);
            isConvergenceSp.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_connect_and_disconnect));
            isTakingMethadoneSp.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no));

            gridIdSp = (ExpandGridSpinner) contentView.findViewById(R.id.search_gridId);
            identityCardEt = (ExpandEditText) contentView.findViewById(R.id.search_identityCard);
            startBirthdayStrSp = (ExpandDatePicker) contentView.findViewById(R.id.startBirthdayStr);
            endBirthdayStrSp = (ExpandDatePicker) contentView.findViewById(R.id.endBirthdayStr);
            dtypeSp = (ExpandDialogSpinner) contentView.findViewById(R.id.dtype);

            gridIdSp.setVisibility(View.GONE);
            identityCardEt.setVisibility(View.VISIBLE);
            startBirthdayStrSp.setVisibility(View.VISIBLE);
            endBirthdayStrSp.setVisibility(View.VISIBLE);
            dtypeSp.setVisibility(View.VISIBLE);

        } else {

            ExpandDialogSpinner isConvergenceSp = (ExpandDialogSpinner) contentView.findViewById(R.id.isConvergence);
            ExpandDialogSpinner isTakingMethadoneSp = (ExpandDialogSpinner) contentView.findViewById(R.id.isTakingMethadone);
            isConvergenceSp.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_connect_and_disconnect));
            isTakingMethadoneSp.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no));

            // The risk-grade spinner is shown only for the ".jx" app code. Its items come later,
            // from the riskGradetype dictionary read in fillJxList.
            if (AppUtil.getAppCode(DrugListActivity.this).equals("cn.welravia.wisdom.lorritor.jx")) {
                riskGradetypeSp = (ExpandDialogSpinner) contentView.findViewById(R.id.riskGrade);
                riskGradetypeSp.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    protected void loadData() {

        // 加载前，做一些校验

        if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) { // 晋江

            // Validation runs only in JINJIANG and only when both birthday pickers have values.
            // For example, with the start later than the end, DateUtils.isBefore(end, start) is
            // true, a message says the start cannot be later than the end, and no request is sent.
            if (!TextUtils.isEmpty(startBirthdayStrSp.getValue())
                    && !TextUtils.isEmpty(endBirthdayStrSp.getValue())) {

                String startBirthdayStr = startBirthdayStrSp.getValue();
                String endBirthdayStr = endBirthdayStrSp.getValue();

                try {
                    Date startBirthday = DateUtils.parseDate(startBirthdayStr, "yyyy-MM-dd");
                    Date endBirthday = DateUtils.parseDate(endBirthdayStr, "yyyy-MM-dd");

                    boolean bo = DateUtils.isBefore(endBirthday, startBirthday);
                    if (bo) {
                        DialogHelper.showMessage(context, "开始时间不能晚于结束时间");
                        return;
                    }
                } catch (Exception e) {
                     e.printStackTrace();
                     return;
                }

            }

        }

        // The loading dialog opened here is closed in onDataLoaded. idStr is removed so a drId
        // left by an earlier delete is not sent with the list query.
        DialogHelper.showLoading(context);
        queryParams.remove("idStr");
        mRequestApi.queryDrugList(queryParams, this.dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject jo) {
        // Dismissed before parsing, so a malformed reply still closes the dialog.
        DialogHelper.dismissLoading(this.context);

        // Same app-code test as setupList, so the keys each fill method writes go to the matching
        // row layout.
        if (AppUtil.getAppCode(context).equals("cn.welravia.wisdom.lorritor.gs")) {
            fillGsList(jo);
        } else {
            fillJxList(jo);
        }
    }

    /**
     * Clears data only when isRefresh is set; otherwise the new rows are appended after the
     * existing ones.
     */
    private void fillGsList(JSONObject jo) {
        if (isRefresh) {
            data.clear();
        }
        try {
            // A missing "data" or "itemList" throws JSONException, which skips the loop, but the
            // adapter is still notified in the catch block.
            JSONObject dataObj = jo.getJSONObject("data");
            JSONArray list = dataObj.getJSONArray("itemList");
            for (int i = 0; i < list.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject item = (JSONObject) list.get(i);
                map.put("ciRsId", StringUtil.nullToEmpty(item
                        .getString("ciRsId")));
                // 性别图标
                String gender = StringUtil.nullToEmpty(item.getString("gender"));
                // Gender is matched case-insensitively against "m" or "男" and "f" or "女". Any
                // other value leaves the gender key out of the map.
                if ("m".equalsIgnoreCase(gender) || "男".equalsIgnoreCase(gender)) {
                    map.put("gender", R.drawable.man_icon);
                } else if ("f".equalsIgnoreCase(gender) || "女".equalsIgnoreCase(gender)) {
                    map.put("gender", R.drawable.woman_icon);
                }
                map.put("birthday", StringUtil.nullToEmpty(item
                        .getString("birthday")));
                map.put("name",
                        StringUtil.nullToEmpty(item.getString("name")));
                map.put("drId", StringUtil.nullToEmpty(item.getString("drId")));
                map.put("gridId",
                        StringUtil.nullToEmpty(item.getString("gridId")));
                map.put("gridName",
                        StringUtil.nullToEmpty(item.getString("gridName")));
                map.put("partyId",
                        StringUtil.nullToEmpty(item.getString("partyId")));

                // 吸毒原因
                String drugCauseValue = StringUtil.defaultIfBlank(
                        JsonUtil.getStringOrEmpty(item, "drugCauseLabel"),
                        "暂无");
                map.put("drugCause", "吸毒原因: " + drugCauseValue);

                // 戒毒隶属
                String addictionValue = StringUtil.defaultIfBlank(
                        JsonUtil.getStringOrEmpty(item, "addictionLabel"),
                        "暂无");
                map.put("addiction", "戒毒隶属: " + addictionValue);

                // 戒毒日期
                String drugFromTime = JsonUtil.getStringOrEmpty(item, "drugFromTimeStr");
                String drugToTime = JsonUtil.getStringOrEmpty(item, "drugToTimeStr");
                String drugTime = "暂无";
                // "暂无" is used only when both ends are empty. If only the start is "X", the result
                // is "X~", and an empty start with end "Y" gives "~Y".
                if (!(StringUtil.isEmpty(drugFromTime) && StringUtil.isEmpty(drugToTime))) {
                    drugTime = drugFromTime + "~" + drugToTime;
                }

                map.put("drugTime", "戒毒日期: " + drugTime);

                data.add(map);
            }
            mAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears data on every reply, whatever isRefresh says, so each reply replaces the list.
     */
    private void fillJxList(JSONObject jo) {
        if (!data.isEmpty()) {
            data.clear();
        }
        try {
            JSONObject dataObj = jo.getJSONObject("data");

            // The whole reply is also parsed with Gson into IMPopuDetailResp to get a typed
            // controlDescDC list. That list is stored in DataMgr and used for the per-row lookup
            // below.
            String json = jo.toString();

            Type type = new TypeToken<IMPopuDetailResp>() {
            }.getType();
            Gson gson = new Gson();

            IMPopuDetailResp resp =
                    gson.fromJson(json, type);
            // 控制类别DC
            DataMgr.getInstance().setControlDescDC(resp.getData().getControlDescDC());

            // The dtype and controlDesc dictionaries go into the DataManager singleton, and dtype
            // is used later to turn each row's code into text. If either array is missing,
            // getJSONArray throws and no rows are loaded.
            DataManager.getInstance().setDtype(DictListUtils.parseItems(dataObj.getJSONArray("dtype")));
            DataManager.getInstance().setControlDesc(DictListUtils.parseItems(dataObj.getJSONArray("controlDesc")));

            // JINJIANG also stores the result and drugCause dictionaries and gives the dtype
            // search spinner its items from the dtype dictionary just stored.
            if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) { // 晋江
                DataManager.getInstance().setResult(DictListUtils.parseItems(dataObj.getJSONArray("result")));
                DataManager.getInstance().setDrugCause(DictListUtils.parseItems(dataObj.getJSONArray("drugCause")));

                dtypeSp.setSpinnerItem(DataManager.getInstance().getDtype());
            }

            if (AppUtil.getAppCode(DrugListActivity.this).equals(
                    "cn.welravia.wisdom.lorritor.jx")) {

                DataManager.getInstance().setRiskGradetype(DictListUtils.parseItems(dataObj.getJSONArray("riskGradetype")));
                // The spinner exists only if onContentInflated took the ".jx" branch.
                if (riskGradetypeSp != null) {
                    riskGradetypeSp.setSpinnerItem(DataManager.getInstance().getRiskGradetype());
                }
            }


            // getString throws JSONException for a missing key, which ends the whole loop. Rows
            // added before that stay in data, and the adapter is still notified.
            JSONArray list = dataObj.getJSONArray("itemList");
            for (int i = 0; i < list.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject item = (JSONObject) list.get(i);

                map.put("name", StringUtil.nullToEmpty(item.getString("name")));
                map.put("firstDateStr", StringUtil.nullToEmpty(item
                        .getString("firstDateStr")));
                map.put("controlStatus", StringUtil.nullToEmpty(item
                        .getString("controlStatus")));
                map.put("drugTypes", StringUtil.nullToEmpty(item
                        .getString("drugTypes")));
                map.put("tubeTimeStr", StringUtil.nullToEmpty(item
                        .getString("tubeTimeStr")));
                map.put("treatmentNum", StringUtil.nullToEmpty(item
                        .getString("treatmentNum")));
                map.put("recoveredTeam", StringUtil.nullToEmpty(item
                        .getString("recoveredTeam")));
                map.put("treatmentDateStr", StringUtil.nullToEmpty(item
                        .getString("treatmentDateStr")));
                map.put("controllerName", StringUtil.nullToEmpty(item
                        .getString("controllerName")));
                map.put("controllerContact", StringUtil.nullToEmpty(item
                        .getString("controllerContact")));
                map.put("helperName", StringUtil.nullToEmpty(item
                        .getString("helperName")));
                map.put("helperContact", StringUtil.nullToEmpty(item
                        .getString("helperContact")));
                map.put("crimeDesc", StringUtil.nullToEmpty(item
                        .getString("crimeDesc")));
                map.put("punishment", StringUtil.nullToEmpty(item
                        .getString("punishment")));
                map.put("helpers", StringUtil.nullToEmpty(item
                        .getString("helpers")));
                map.put("helpDesc", StringUtil.nullToEmpty(item
                        .getString("helpDesc")));
                map.put("remarks", StringUtil.nullToEmpty(item
                        .getString("remarks")));

                /***** 前台显示区 begin */
                String isTakingMethadone = StringUtil.nullToEmpty(item.getString("isTakingMethadone"));
                if ("0".endsWith(isTakingMethadone)) {
                    map.put("isTakingMethadone", "否");
                } else {
                    map.put("isTakingMethadone", "是");
                }
                String isConvergence = StringUtil.nullToEmpty(item.getString("isConvergence"));
                // "0" becomes "未衔接" (not connected) and "1" becomes "已衔接" (connected). Any other
                // value leaves the key out of the map; the crime-history and treatment fields
                // below follow the same pattern.
                if ("0".equals(isConvergence)) {
                    map.put("isConvergence", "未衔接");
                } else if ("1".equals(isConvergence)) {
                    map.put("isConvergence", "已衔接");
                }

                String isCrimeHistory = StringUtil.nullToEmpty(item.getString("isCrimeHistory"));
                if ("0".equals(isCrimeHistory)) {
                    map.put("isCrimeHistory", "无");
                } else if ("1".equals(isCrimeHistory)) {
                    map.put("isCrimeHistory", "有");
                }

                //需要去字典数据去查相应id的解释
                String controlDescValue = StringUtil.nullToEmpty(item.getString("controlDesc"));
                // A linear search of controlDescDC for an entry whose COLUMN_VALUE equals the
                // row's code; the first match supplies COLUMN_VALUE_REMARK as the display text. If
                // nothing matches, the controlDesc key stays out of the map.
                List<IMPopuDetailResp.controlDescDC> controlDescList = resp.getData().getControlDescDC();
                for (int j = 0; j < controlDescList.size(); j++) {
                    if (controlDescValue.equals(controlDescList.get(j).getCOLUMN_VALUE())) {
                        map.put("controlDesc", controlDescList.get(j).getCOLUMN_VALUE_REMARK());
                        break;
                    }
                }

                String isTreatment = StringUtil.nullToEmpty(item.getString("isTreatment"));
                if ("0".equals(isTreatment)) {
                    map.put("isTreatment", "否");
                } else if ("1".equals(isTreatment)) {
                    map.put("isTreatment", "是");
                }


                /***** 前台显示区 end */

                map.put("ciRsId", StringUtil.nullToEmpty(item.getString("ciRsId")));
                map.put("gridName",
                        StringUtil.nullToEmpty(item.getString("gridName")));
                map.put("identityCard",
                        StringUtil.nullToEmpty(item.getString("identityCard")));
                map.put("birthday",
                        StringUtil.nullToEmpty(item.getString("birthday")));
                map.put("drId", StringUtil.nullToEmpty(item.getString("drId")));
                map.put("gridId",
                        StringUtil.nullToEmpty(item.getString("gridId")));
                map.put("went",
                        StringUtil.nullToEmpty(item.getString("went")));
                // Every row gets the same fixed visitedType of "001".
                map.put("visitedType", "001");
                map.put("partyId",
                        StringUtil.nullToEmpty(item.getString("partyId")));

                 // The row's dtype code is replaced by its text from the dictionary stored earlier
                 // in this method; JsonUtil.getStringOrEmpty is used here instead of getString.
                 map.put("dtype",
                    DictListUtils.findTextByValue(DataManager.getInstance().getDtype(), JsonUtil.getStringOrEmpty(item, "dtype")));

                data.add(map);
            }
            mAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reruns loadData with the current queryParams, so a refresh goes through the same birthday
     * validation.
     */
    protected void onRefresh() {
        loadData();
    }

    @Override
    protected void releaseResources() {
        // mRequestApi is only assigned in setupList, so it may still be null if the screen is
        // released before that.
        if (mRequestApi != null) {
            mRequestApi.cancelTask();
        }
    }

}
