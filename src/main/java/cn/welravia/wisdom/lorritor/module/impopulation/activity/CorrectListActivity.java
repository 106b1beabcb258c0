/*
 * Shows a searchable list of persons under correction on top of the BaseListActivity hooks.
 * onContentInflated picks the visible search filters by region, and setupList connects dataList to
 * the adapter and adds tap, long-press and delete handling. loadData checks the birthday range and
 * requests the list with the shared queryParams. onDataLoaded first stores the dictionary lists in
 * the DataManager singleton, then turns each returned item into a Map of display strings using
 * those dictionaries. Deleting also goes through queryParams, so loadData removes idStr before
 * every list request.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.api2.RequestApi;

import app.config.AppConstants;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import http2.ResponseCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 矫正人员管理列表
 */
public class CorrectListActivity extends BaseListActivity {

    /**
     * The one list that backs the adapter, held by reference, so changes appear after
     * notifyDataSetChanged. It is cleared only on refresh and appended to otherwise, and it is
     * passed whole to the detail screen.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    /**
     * Created in setupList and used for both the list request and the delete request;
     * releaseResources cancels it.
     */
    private RequestApi requestTask; // 提交请求的对象
    private MapListAdapter adapter;

    /**
     * Shown only outside the JINJIANG region; the three widgets below are shown only inside it, as
     * set in onContentInflated.
     */
    private ExpandGridSpinner gridSpinner; // 网格
    private ExpandDatePicker startBirthdayPicker,endBirthdayPicker;//开始结束生日   出生日期
    private ExpandDialogSpinner expireSpinner; //是否过期
    private ExpandEditText identityCardEdit;//身份证号

    @Override
    protected int getContentLayoutId() {
        return R.layout.impopulation_correct_searchview;
    }

    @Override
    protected void onContentInflated(View contentView) {
        gridSpinner = (ExpandGridSpinner) contentView
                .findViewById(R.id.search_gridId);
        identityCardEdit = (ExpandEditText) contentView
                .findViewById(R.id.search_identityCard);
        startBirthdayPicker = (ExpandDatePicker) contentView
                .findViewById(R.id.startBirthdayStr);
        endBirthdayPicker = (ExpandDatePicker) contentView
                .findViewById(R.id.endBirthdayStr);
        expireSpinner = (ExpandDialogSpinner) contentView.findViewById(R.id.isExpire);
        // The region constant decides which filters are visible: in JINJIANG the grid filter is
        // hidden and the ID card, birthday range and expiry filters are shown, elsewhere the
        // reverse.
        if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
            gridSpinner.setVisibility(View.GONE);
            identityCardEdit.setVisibility(View.VISIBLE);
            startBirthdayPicker.setVisibility(View.VISIBLE);
            endBirthdayPicker.setVisibility(View.VISIBLE);
            expireSpinner.setVisibility(View.VISIBLE);

            // The expiry filter gets two fixed choices whose values are "y" and "n". Outside
            // JINJIANG it is hidden and gets no items.
            List<SpinnerItem> items = new ArrayList<SpinnerItem>();
            SpinnerItem itemY = new SpinnerItem("是","y");
            SpinnerItem itemN = new SpinnerItem("否","n");
            items.add(itemY);
            items.add(itemN);
            expireSpinner.setSpinnerItem(items);
        } else {
            gridSpinner.setVisibility(View.VISIBLE);
            identityCardEdit.setVisibility(View.GONE);
            startBirthdayPicker.setVisibility(View.GONE);
            endBirthdayPicker.setVisibility(View.GONE);
            expireSpinner.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupViews() {
        titleBar.setTitletText("矫正人员管理");
    }

    @Override
    protected void setupSearchMenu() {
        // The footer bar is hidden and only the add button is offered in the search menu.
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                 // The add screen is chosen by package name first and by region only as a
                 // fallback. For example, the ".gs" package always opens CorrectGsAddActivity
                 // whatever the region, and only other packages check for JINJIANG.
                 if (AppUtil.getPackageName(context).equals("cn.welravia.wisdom.lorritor.gs")) {
                    intent = new Intent(context,
                            CorrectGsAddActivity.class);
                }else if (AppUtil.getPackageName(context).equals("cn.welravia.wisdom.lorritor.jx")) {
                    intent = new Intent(context,
                            CorrectJxAddActivity.class);
                }else{
                    if(AppConstants.regionJiangxi  == AppConstants.Region.JINJIANG){
                        intent = new Intent(context,
                                CorrectJjAddActivity.class);
                    }else{
                        intent = new Intent(context,
                                CorrectDefAddActivity.class);
                    }
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        requestTask = new RequestApi(context);
        // The adapter keeps the same dataList instance, so onDataLoaded fills that list rather
        // than replacing it.
        adapter = new MapListAdapter(context,
                dataList, R.layout.impopulation_correct_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are offset by one: a tap at position 1 opens dataList index 0, so position
                // 0 is not treated as a data row.
                Intent intent = new Intent(context,
                        ImPopuLationDetailActivity.class);
                // The "class" extra tells the shared detail screen that this data is a correction
                // list.
                String class1 = "correct";
                // The whole list plus the index is sent so the detail screen can find the tapped
                // item. The cast holds because dataList is an ArrayList of HashMaps.
                intent.putExtra("listData", (Serializable) dataList);
                intent.putExtra("class", class1);
                intent.putExtra("gridId", (String) dataList.get(position - 1).get("gridId"));
                intent.putExtra("position", position - 1);
                startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // A long press only asks for confirmation; the delete request is sent only from
                // the "是" handler.
                DialogHelper.showConfirm(context, "提示", "是否删除？", "是", "否", new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // idStr is written into the shared queryParams map and is removed again
                        // before the next getCorrectList request from loadData.
                        queryParams.put("idStr", (String) dataList.get(position - 1).get("coId"));
                        // On success a toast is shown and refreshData runs, which leads back to
                        // loadData, where idStr is removed again.
                        requestTask.deleteCorrect(queryParams, new ResponseCallback(context) {
                            @Override
                            protected void onSuccess2(String jsonData) {
                                TipsToast.showShortSuccess(context, "删除成功！");
                                refreshData();
                            }
                        });
                    }
                }, new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing "否" sends no request and only dismisses any loading dialog.
                        DialogHelper.dismissLoading(context);
                    }
                });
                // Returning true consumes the long press, so the item click handler does not also
                // open the detail screen.
                return true;
            }
        });
    }

    @Override
    protected void loadData() {
        // The range check runs only in JINJIANG and only when both birthday fields are filled. An
        // end date earlier than the start date shows a message and sends no request; equal dates
        // pass.
        if(AppConstants.regionJiangxi  == AppConstants.Region.JINJIANG && !TextUtils.isEmpty(startBirthdayPicker.getValue()) && !TextUtils.isEmpty(endBirthdayPicker.getValue())){
            String d1  = startBirthdayPicker.getValue();
            String  d2 = endBirthdayPicker.getValue();
            Date startdate;
            try {
                startdate = DateUtils.parseDate(d1, "yyyy-MM-dd");
                Date enddate = DateUtils.parseDate(d2, "yyyy-MM-dd");
                if(DateUtils.isBefore(enddate,startdate)){
                    DialogHelper.showMessage(context, "开始时间不能晚于结束时间");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // The loading dialog opened here is dismissed in onDataLoaded.
        DialogHelper.showLoading(context);
        // Drops an id left over from a delete, so it is not sent with the list query.
        queryParams.remove("idStr");
        requestTask.getCorrectList(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject jobj) {
        // Dismissed before parsing, so the dialog closes even when the JSON is malformed.
        DialogHelper.dismissLoading(context);
        // On refresh the old rows are dropped; otherwise the new rows are appended after the
        // existing ones.
        if (isRefresh) {
            dataList.clear();
        }
        try {
            // getJSONObject throws if "data" is missing, which goes straight to the catch with no
            // rows added.
            JSONObject jData = jobj.getJSONObject("data");
            // The dictionaries are stored before the items are read, because the code-to-text
            // lookups below read them back from DataManager.
            DataManager.getInstance().setCorrectType(DictListUtils.parseItems(jData.optJSONArray("correctType")));
            DataManager.getInstance().setCorrectTypeGS(DictListUtils.parseItems(jData.optJSONArray("correctTypeGS")));
            DataManager.getInstance().setReceiveType(DictListUtils.parseItems(jData.optJSONArray("receiveType")));
            DataManager.getInstance().setFourHistory(DictListUtils.parseItems(jData.optJSONArray("fourHistory")));
            DataManager.getInstance().setThreeInvolve(DictListUtils.parseItems(jData.optJSONArray("threeInvolve")));
            DataManager.getInstance().setCreateCorrectGroup(DictListUtils.parseItems(jData.optJSONArray("createCorrectGroup")));
            DataManager.getInstance().setCorrectGroupType(DictListUtils.parseItems(jData.optJSONArray("correctGroupType")));
            DataManager.getInstance().setRecidivist(DictListUtils.parseItems(jData.optJSONArray("recidivist")));
            DataManager.getInstance().setReleaseType(DictListUtils.parseItems(jData.optJSONArray("releaseType")));
            DataManager.getInstance().setManagementLevel(DictListUtils.parseItems(jData.optJSONArray("managementLevel")));
            DataManager.getInstance().setCaseTypeList(DictListUtils.parseItems(jData.optJSONArray("caseTypeList")));
            // Unlike the dictionaries, itemList is required: getJSONArray throws when it is
            // absent.
            JSONArray items = jData
                    .getJSONArray("itemList");
            // getString throws when an item lacks any of these keys, which ends the loop at that
            // item. Rows added before it stay in dataList.
            for (int i = 0; i < items.length(); i++) {
                Map<String, Object> itemMap = new HashMap<String, Object>();
                JSONObject item = (JSONObject) items.get(i);
                itemMap.put("name", StringUtil
                        .nullToEmpty(item.getString("name")));
                itemMap.put("identityCard", item.getString("identityCard"));
                itemMap.put("correctBh", StringUtil
                        .nullToEmpty(item.getString("correctBh")));
                itemMap.put("sentenceNo", StringUtil
                        .nullToEmpty(item.getString("sentenceNo")));
                itemMap.put("sentenceOrg", StringUtil
                        .nullToEmpty(item.getString("sentenceOrg")));
                itemMap.put("principalPenalty", StringUtil
                        .nullToEmpty(item.getString("principalPenalty")));
                itemMap.put("additionalPenalty", StringUtil
                        .nullToEmpty(item.getString("additionalPenalty")));
                itemMap.put("mainCharge", StringUtil
                        .nullToEmpty(item.getString("mainCharge")));
                itemMap.put("correctEffect", StringUtil
                        .nullToEmpty(item.getString("correctEffect")));
                itemMap.put("criminalType", StringUtil
                        .nullToEmpty(item.getString("criminalType")));
                itemMap.put("sentencePhase", StringUtil
                        .nullToEmpty(item.getString("sentencePhase")));
                itemMap.put("originalOccupatior", StringUtil
                        .nullToEmpty(item.getString("originalOccupatior")));
                itemMap.put("curOccupatior", StringUtil
                        .nullToEmpty(item.getString("curOccupatior")));
                itemMap.put("oldCompany", StringUtil
                        .nullToEmpty(item.getString("oldCompany")));
                itemMap.put("newCompany", StringUtil
                        .nullToEmpty(item.getString("newCompany")));
                itemMap.put("criminalCause", StringUtil
                        .nullToEmpty(item.getString("criminalCause")));
                itemMap.put("manageStuation", StringUtil
                        .nullToEmpty(item.getString("manageStuation")));
                //矫正参数
                itemMap.put("sentenceDateStr", StringUtil
                        .nullToEmpty(item.getString("sentenceDateStr")));
                itemMap.put("sentenceStartTimeStr", StringUtil
                        .nullToEmpty(item.getString("sentenceStartTimeStr")));
                itemMap.put("sentenceEndTimeStr", StringUtil
                        .nullToEmpty(item.getString("sentenceEndTimeStr")));
                itemMap.put("releasedTimeStr", StringUtil
                        .nullToEmpty(item.getString("releasedTimeStr")));
                itemMap.put("startTimeStr", StringUtil
                        .nullToEmpty(item.getString("startTimeStr")));
                itemMap.put("endTimeStr", StringUtil
                        .nullToEmpty(item.getString("endTimeStr")));

                // The gs package stores the translated text under "correctTypeGs" using the GS
                // dictionary; other packages store it under "correctType".
                String correctType = StringUtil.nullToEmpty(item.getString("correctType"));
                if (AppUtil.getPackageName(this).equals("cn.welravia.wisdom.lorritor.gs")) {
                    itemMap.put("correctTypeGs", DictListUtils.findTextByValue(DataManager.getInstance().getCorrectTypeGS(), correctType));
                } else {
                    itemMap.put("correctType", DictListUtils.findTextByValue(DataManager.getInstance().getCorrectType(), correctType));
                }
                // Each coded field is replaced by the matching dictionary text, so the row map
                // holds display text, not the raw code.
                String managementLevel = StringUtil.nullToEmpty(item.getString("managementLevel"));
                itemMap.put("managementLevel", DictListUtils.findTextByValue(DataManager.getInstance().getManagementLevel(), managementLevel));
                String receiveType = StringUtil.nullToEmpty(item.getString("receiveType"));
                itemMap.put("receiveType", DictListUtils.findTextByValue(DataManager.getInstance().getReceiveType(), receiveType));
                String fourHistory = StringUtil.nullToEmpty(item.getString("fourHistory"));
                itemMap.put("fourHistory", DictListUtils.findTextByValue(DataManager.getInstance().getFourHistory(), fourHistory));
                String recidivist = StringUtil.nullToEmpty(item.getString("recidivist"));
                itemMap.put("recidivist", DictListUtils.findTextByValue(DataManager.getInstance().getRecidivist(), recidivist));
                String threeInvolve = StringUtil.nullToEmpty(item.getString("threeInvolve"));
                itemMap.put("threeInvolve", DictListUtils.findTextByValue(DataManager.getInstance().getThreeInvolve(), threeInvolve));
                String createCorrectGroup = StringUtil.nullToEmpty(item.getString("createCorrectGroup"));
                itemMap.put("createCorrectGroup", DictListUtils.findTextByValue(DataManager.getInstance().getCreateCorrectGroup(), createCorrectGroup));
                String releaseType = StringUtil.nullToEmpty(item.getString("releaseType"));
                itemMap.put("releaseType", DictListUtils.findTextByValue(DataManager.getInstance().getReleaseType(), releaseType));
                // Only the exact string "1" gives "已帮教"; any other value, including an empty one,
                // gives "未帮教".
                itemMap.put("admonishDesc", "1".equals(StringUtil.nullToEmpty(item.getString("admonishDesc"))) ? "已帮教" : "未帮教");
                itemMap.put("partyId", StringUtil
                        .nullToEmpty(item.getString("partyId")));
                itemMap.put("ciRsId", StringUtil
                        .nullToEmpty(item.getString("ciRsId")));
                itemMap.put("gridName", StringUtil
                        .nullToEmpty(item.getString("gridName")));
                itemMap.put("identityCard", StringUtil
                        .nullToEmpty(item.getString("identityCard")));
                itemMap.put("birthday", StringUtil
                        .nullToEmpty(item.getString("birthday")));
                itemMap.put("gender", StringUtil.nullToEmpty(item.getString("gender")));
                itemMap.put("coId", StringUtil.nullToEmpty(item.getString("coId")));
                itemMap.put("gridId", StringUtil
                        .nullToEmpty(item.getString("gridId")));
                // Every row gets the fixed visit type "003".
                itemMap.put("visitedType", "003");
                itemMap.put("went", StringUtil.nullToEmpty(item.getString("went")));
                itemMap.put("educationSituation", StringUtil.nullToEmpty(item.getString("educationSituation")));
                itemMap.put("labourSituation", StringUtil.nullToEmpty(item.getString("labourSituation")));
                itemMap.put("detainPlace", StringUtil.nullToEmpty(item.getString("detainPlace")));
                dataList.add(itemMap);
            }
            // The adapter is told once, after all rows are added, not per row.
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            // Also notified on a parse error, so a list cleared by a refresh, or rows added before
            // the error, are shown.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs loadData directly, so a refresh goes through the same birthday check and idStr removal.
     */
    protected void onRefresh() {
        loadData();
    }

    @Override
    protected void releaseResources() {
        // Cancels any request still pending on requestTask, list or delete, when the screen
        // releases its resources.
        requestTask.cancelTask();
    }
}
