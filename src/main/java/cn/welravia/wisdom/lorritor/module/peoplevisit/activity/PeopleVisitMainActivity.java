/*
 * Lists visit records, filtered either by the search menu or, when the screen is opened with a
 * ciRsId extra, by one person and visit type. In that person mode setupSearchMenu copies the
 * extras into fields and queryParams, hides the right title button and disables the secondary
 * menu. The add button then opens VisitAddActivity for that person instead of PeopleListActivity.
 * loadData checks both date ranges before sending queryParams through a new VisitAnnexBo, and
 * onDataLoaded fills visitItems and, outside person mode, the visit type spinner. Tapping a row
 * opens VisitDetailActivity; long-pressing deletes it after confirmation through the same
 * VisitAnnexBo.
 */
package cn.welravia.wisdom.lorritor.module.peoplevisit.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import http2.ResponseCallback;
import visitdetail.VisitAnnexBo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PeopleVisitMainActivity extends BaseListActivity {

    private MapListAdapter listAdapter;
    private List<Map<String, Object>> visitItems = new ArrayList<>();
    private ExpandDatePicker startTimePicker, endTimePicker, startCreateDatePicker, endCreateDatePicker;
    /**
     * Non-null only in person mode, and it decides which screen the add button opens.
     */
    private String ciRsId;
    private String ktypes;
    private String isAddHeart;
    /**
     * zyName, zfName and zjName hold the zyStr, zfStr and zjStr extras and are passed on under the
     * zyName, zfName and zjName keys.
     */
    private String zyName;
    private String zfName;
    private String zjName;
    /**
     * Replaced on each loadData that passes validation. The delete action and releaseResources use
     * whichever instance was created last.
     */
    private VisitAnnexBo visitAnnexBo;
    private ExpandDialogSpinner ktypeSpinner;
    @Override
    protected void setupViews() {
        this.titleBar.setTitletText("人员走访");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        this.addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ciRsId != null) {
                    Intent intent = new Intent(context, VisitAddActivity.class);
                    intent.putExtra("ciRsId", ciRsId);
                    intent.putExtra("isAddHeart", isAddHeart);
                    intent.putExtra("zjName", zjName);
                    intent.putExtra("zyName", zyName);
                    intent.putExtra("zfName", zfName);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, PeopleListActivity.class);
                    startActivity(intent);
                }

            }
        });

        // Person mode depends only on the presence of a ciRsId extra. ktypes and the other extras
        // may still be null and are stored as they are.
        if (getIntent().getStringExtra("ciRsId") != null) {
            ciRsId = getIntent().getStringExtra("ciRsId");
            ktypes = getIntent().getStringExtra("ktypes");
            isAddHeart = getIntent().getStringExtra("isAddHeart");
            zjName = getIntent().getStringExtra("zjStr");
            zyName = getIntent().getStringExtra("zyStr");
            zfName = getIntent().getStringExtra("zfStr");
            // Putting both values in queryParams makes loads send the person and visit type
            // filter.
            queryParams.put("ciRsId", ciRsId);
            queryParams.put("ktypes", ktypes);
            titleBar.setRightButtonVisibility(View.GONE);
            // With the secondary menu off, onDataLoaded also leaves the ktypes spinner unfilled.
            setSecondaryMenuEnabled(false);
        }
    }

    @Override
    protected void setupList() {
        listAdapter = new MapListAdapter(context, this.visitItems, R.layout.visit_list_item);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, VisitDetailActivity.class);
                // onDataLoaded fills visitId and eventStatus for every row, empty at worst, so
                // toString never meets a null. Position 1 maps to element 0.
                intent.putExtra("visitId", visitItems.get(position - 1).get("visitId").toString());
                intent.putExtra("eventStatus", visitItems.get(position - 1).get("eventStatus").toString());
                // The heart flag and the three names are forwarded only when an isAddHeart extra
                // was given, which happens only in person mode.
                if (isAddHeart != null) {
                    intent.putExtra("isAddHeart", isAddHeart);
                    intent.putExtra("zjName", zjName);
                    intent.putExtra("zyName", zyName);
                    intent.putExtra("zfName", zfName);
                }
                startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                DialogHelper.showConfirm(context, "提示", "确定删除该条记录吗", "确认", "取消", new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick3(DialogInterface dialog, int which) {
                        // visitId is read when the confirm button is pressed, so it indexes
                        // visitItems as the list stands then, not as it stood at long-press.
                        String visitId = (String) visitItems.get(position - 1).get("visitId");
                        // The request goes through the VisitAnnexBo created by the latest load
                        // that passed the date checks.
                        visitAnnexBo.loadByIdStr(new ResponseCallback(context) {
                            @Override
                            protected void onSuccess2(String s) {
                                try {
                                    JSONObject json = new JSONObject(s);
                                    JSONObject data = json.getJSONObject("data");
                                    String resultCode = data.getString("resultCode");
                                    // Only a resultCode of "0" under data counts as success and
                                    // reloads the list. Any other code, a missing key or an
                                    // unparsable reply shows the failure toast.
                                    if ("0".equals(resultCode)) {
                                        TipsToast.showShortSuccess(context, "删除成功！");
                                        refreshData();
                                    } else {
                                        TipsToast.showShortError(context, "删除失败");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    TipsToast.showShortError(context, "删除失败");
                                }
                            }
                        }, visitId);
                    }
                }, new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick3(DialogInterface dialog, int which) {
                        // Cancelling only dismisses the loading dialog; no request has been
                        // started at this point.
                        DialogHelper.dismissLoading(context);
                    }
                });
                return true;
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.visit_search_view;
    }

    @Override
    protected void onContentInflated(View contentView) {
        // The gender spinner takes its choices from the array_popu_sex resource. The ktypes
        // spinner is found by tag and is filled later from the server reply.
        ExpandDialogSpinner genderSpinner = (ExpandDialogSpinner) contentView.findViewWithTag("gender");
        genderSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_popu_sex));

        startTimePicker = (ExpandDatePicker) contentView.findViewById(R.id.startTime);
        endTimePicker = (ExpandDatePicker) contentView.findViewById(R.id.endTime);
        startCreateDatePicker = (ExpandDatePicker) contentView.findViewById(R.id.startCreateDate);
        endCreateDatePicker = (ExpandDatePicker) contentView.findViewById(R.id.endCreateDate);
        ktypeSpinner = (ExpandDialogSpinner) contentView.findViewWithTag("ktypes");
    }

    @Override
    protected void loadData() {
        // 对时间的校验
        if (!"".equals(startTimePicker.getValue()) && !"".equals(endTimePicker.getValue())) {
            String startTime = startTimePicker.getValue();
            String endTime = endTimePicker.getValue();
            try {
                // Both ends are parsed as yyyy-MM-dd. If parsing throws, the load is dropped after
                // logging and no message is shown.
                Date startTimes = DateUtils.parseDate(startTime, "yyyy-MM-dd");
                Date endTimes = DateUtils.parseDate(endTime, "yyyy-MM-dd");
                // When the end day comes before the start day, a message is shown and no request
                // is sent.
                if (DateUtils.isBefore(endTimes, startTimes)) {
                    DialogHelper.showMessage(context, "走访开始时间不能晚于结束时间");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // 对创建时间的校验
        if (!"".equals(startCreateDatePicker.getValue()) && !"".equals(endCreateDatePicker.getValue())) {
            String startTime = startCreateDatePicker.getValue();
            String endTime = endCreateDatePicker.getValue();
            try {
                Date startTimes = DateUtils.parseDate(startTime, "yyyy-MM-dd");
                Date endTimes = DateUtils.parseDate(endTime, "yyyy-MM-dd");
                if (DateUtils.isBefore(endTimes, startTimes)) {
                    DialogHelper.showMessage(context, "登记开始时间不能晚于结束时间");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // The loading dialog is shown only after both checks pass, so a rejected range never
        // leaves a dialog open.
        DialogHelper.showLoading(this.context);
        // A fresh VisitAnnexBo is made on each load, and releaseResources and the delete action
        // see only this newest one.
        this.visitAnnexBo = new VisitAnnexBo(context);
        this.visitAnnexBo.uploadVisit(this.dataLoader, queryParams);

    }

    @Override
    protected void onDataLoaded(JSONObject json) {
        DialogHelper.dismissLoading(context);
        if (this.isRefresh) {
            visitItems.clear();
        }
        try {
            JSONObject data = json.getJSONObject("data");
            // itemList is read first and is required. If it is missing, the catch shows the load
            // error and the visit type spinner is not filled either.
            JSONArray itemList = data.getJSONArray("itemList");

            // isNull is true for a missing key as well as a JSON null, so visitedTypeDC is
            // optional.
            if (!data.isNull("visitedTypeDC")) {
                JSONArray visitTypeArr = data.getJSONArray("visitedTypeDC");
                List<SpinnerItem> visitType = new ArrayList<SpinnerItem>();
                for (int i = 0; i < visitTypeArr.length(); i++) {
                    JSONObject object = (JSONObject) visitTypeArr.get(i);
                    // COLUMN_VALUE_REMARK is used for both SpinnerItem arguments, so each type's
                    // label and value are the same text.
                    SpinnerItem item = new SpinnerItem(object.getString("COLUMN_VALUE_REMARK"), object.getString("COLUMN_VALUE_REMARK"));
                    visitType.add(item);
                }
                // secondaryMenuEnabled is false in person mode, where the visit type filter comes
                // from the ktypes extra instead.
                if(secondaryMenuEnabled) {
                    ktypeSpinner.setSpinnerItem(visitType);
                }
            }
            for (int i = 0; i < itemList.length(); i++) {
                Map<String, Object> item = new HashMap<String, Object>();
                JSONObject object = (JSONObject) itemList.get(i);
                item.put("name", JsonUtil.getStringOrEmpty(object, "name"));
                // The three descriptive fields get fixed label prefixes, so an empty value still
                // shows its label.
                item.put("visitFormStr", "走访形式：" + JsonUtil.getStringOrEmpty(object, "visitFormStr"));
                item.put("visitEffectStr", "走访效果：" + JsonUtil.getStringOrEmpty(object, "visitEffectStr"));
                item.put("gridName", "所属网格：" + JsonUtil.getStringOrEmpty(object, "gridName"));
                item.put("visitTimeStr", JsonUtil.getStringOrEmpty(object, "visitTimeStr"));
                item.put("visitId", JsonUtil.getStringOrEmpty(object, "visitId"));
                item.put("eventStatus", JsonUtil.getStringOrEmpty(object, "eventStatus"));
                visitItems.add(item);
            }
            listAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            // Rows added before a failure stay in visitItems, but the adapter is not notified
            // here.
            TipsToast.showShortError(context, "加载失败");
        }

    }

    @Override
    protected void initData() {
        this.loadData();
    }

    @Override
    protected void releaseResources() {
        // Cancels only the instance created by the latest loadData.
        this.visitAnnexBo.cancelTask();
    }
}
