/*
 * Lists safety-check records with a search panel (date range, yes/no filters and a name field) and
 * an add button that opens SafeCheckNKAddActivity. The fields titleBar, footerBar, addButton,
 * listView, queryParams, dataLoader and isRefresh come from BaseListActivity. loadData checks the
 * date range, puts it into queryParams and fetches through fetchInspectionList. onDataLoaded turns
 * each returned item into a string map with yes/no display texts for SafeCheckAdapter.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.content.Intent;
import android.view.View;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import app.adapter3.SafeCheckAdapter;

import app.firecheck.api.FireCheckRequests;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafeCheckNKListActivity extends BaseListActivity {

    private ExpandDatePicker startDatePicker;

    private ExpandDatePicker endDatePicker;

    /**
     * 是否安全下拉列表
     */
    private ExpandDialogSpinner isSafeSpinner;

    private ExpandDialogSpinner isCheckSpinner;


    FireCheckRequests requestHelper;

    /**
     * 场所/企业名称输入框
     */
    private ExpandEditText tagetNameEdit;


    private SafeCheckAdapter listAdapter;

    /**
     * The adapter shares this list: rows are cleared and added in place, and they appear once
     * notifyDataSetChanged is called.
     */
    private List<Map<String, String>> dataList = new ArrayList<>();

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    protected void setupViews() {
        titleBar.setTitletText("安全检查");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SafeCheckNKAddActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        listAdapter = new SafeCheckAdapter(this, dataList);
        listView.setAdapter(listAdapter);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.nk_check_list_search;
    }

    @Override
    protected void onContentInflated(View content) {
        startDatePicker = (ExpandDatePicker) content.findViewWithTag("startTime");
        endDatePicker = (ExpandDatePicker) content.findViewWithTag("endTime");
        isSafeSpinner = (ExpandDialogSpinner) content.findViewWithTag("isSafe");
        isCheckSpinner = (ExpandDialogSpinner) content.findViewWithTag("isCheck");
        tagetNameEdit = (ExpandEditText) content.findViewWithTag("tagetName");

        // One item list serves both spinners. Its values "0" and "1" are the same codes
        // onDataLoaded compares against for isSafe and isCheck.
        List<SpinnerItem> itemList = new ArrayList<>();
        itemList.add(new SpinnerItem("否", "0"));
        itemList.add(new SpinnerItem("是", "1"));
        isSafeSpinner.setSpinnerItem(itemList);
        isCheckSpinner.setSpinnerItem(itemList);
    }

    @Override
    protected void loadData() {
        // A date range needs both ends: if exactly one date is filled, an error is shown and the
        // load stops before any request. Any open loading dialog is dismissed.
        if("".equals(startDatePicker.getValue()) && !"".equals(endDatePicker.getValue())) {
            TipsToast.showShortError(context,"请输入检查开始时间");
            DialogHelper.dismissLoading(context);
            return;
        }

        if(!"".equals(startDatePicker.getValue()) && "".equals(endDatePicker.getValue())) {
            TipsToast.showShortError(context,"请输入检查截止时间");
            DialogHelper.dismissLoading(context);
            return;
        }

        if(!"".equals(startDatePicker.getValue()) && !"".equals(endDatePicker.getValue())) {
            String s1 = startDatePicker.getValue();
            String s2 = endDatePicker.getValue();

            try {
                Date date1 = DateUtils.parseDate(s1,"yyyy-MM-dd");
                Date date2 = DateUtils.parseDate(s2, "yyyy-MM-dd");

                // An end date earlier than the start date is rejected with a message. If either
                // date fails to parse, the error is only logged and the load stops without a
                // request.
                if(DateUtils.isBefore(date2,date1)) {
                    DialogHelper.showMessage(context,"检查开始时间不能晚于检查结束时间");
                    DialogHelper.dismissLoading(context);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        DialogHelper.showLoading(context);
        // 只有开始和结束时间都指定了才作为条件
        if(!"".equals(startDatePicker.getValue()) && !"".equals(endDatePicker.getValue())) {
            queryParams.put("startTime",startDatePicker.getValue());
            queryParams.put("endTime",endDatePicker.getValue());
        }
        // Created lazily on the first load, because nothing else in this class creates it.
        if(requestHelper == null) {
            requestHelper = new FireCheckRequests(context);
        }
        requestHelper.fetchInspectionList(dataLoader,queryParams);
    }

    @Override
    protected void onDataLoaded(JSONObject data) {
        DialogHelper.dismissLoading(context);
        // On refresh the old rows are dropped first; otherwise the new rows are appended after the
        // existing ones.
        if(isRefresh)
            dataList.clear();

        try {
            // getJSONObject and getJSONArray throw if data or itemList is missing. The catch still
            // notifies the adapter, so a list cleared on refresh shows as empty.
            JSONArray items = data.getJSONObject("data").getJSONArray("itemList");
            // Every item must carry all these keys. getString throws on a missing one, which stops
            // the loop; the catch block notifies the adapter of the rows added so far.
            for(int i = 0; i < items.length(); i++) {
                Map<String,String> item = new HashMap<>();
                JSONObject _item = (JSONObject) items.get(i);
                item.put("createId",StringUtil.nullToEmpty(_item.getString("createId")));
                item.put("tagetName",StringUtil.nullToEmpty(_item.getString("tagetName")));
                item.put("gridPath",StringUtil.nullToEmpty(_item.getString("gridPath")));
                item.put("checker",StringUtil.nullToEmpty(_item.getString("checker")));
                item.put("safeCheckId",StringUtil.nullToEmpty(_item.getString("safeCheckId")));
                item.put("checkDateStr",StringUtil.nullToEmpty(_item.getString("checkDateStr")));
                item.put("isSafe",StringUtil.nullToEmpty(_item.getString("isSafe")));
                item.put("isCheck",StringUtil.nullToEmpty(_item.getString("isCheck")));

                // 是否安全
                if("1".equals(StringUtil.nullToEmpty(_item.getString("isSafe")))) {
                    // Any isSafe value other than "1", including an empty one, shows 否; isCheck
                    // below works the same way.
                    item.put("isSafeStr","是");
                } else {
                    item.put("isSafeStr","否");
                }
                // 是否立即整改
                if("1".equals(StringUtil.nullToEmpty(_item.getString("isCheck")))) {
                    item.put("isCheckStr","是");
                } else {
                    item.put("isCheckStr","否");
                }
                dataList.add(item);
            }
            // The adapter is notified of the changed list after each load.
            listAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            listAdapter.notifyDataSetChanged();
            e.printStackTrace();
        }
    }

    /**
     * Nothing is held that needs releasing, so this hook is left empty.
     */
    @Override
    protected void releaseResources() {

    }
}
