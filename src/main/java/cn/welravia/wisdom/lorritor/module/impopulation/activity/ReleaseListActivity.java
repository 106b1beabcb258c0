/*
 * Shows a searchable, refreshable list of person records loaded through RequestApi, and lets the
 * user open one record in ImPopuLationDetailActivity, delete one by long press, or open an add
 * screen chosen by app id or region. The inherited list flow calls loadData, which checks the
 * search inputs and sends the shared queryParams. The reply arrives in onDataLoaded, which stores
 * dictionary lists in the DataManager singleton and turns each item into a String-keyed map in
 * releaseList. The adapter, the detail intent and the delete handler all read that same
 * releaseList, so its order must match the list rows. Title, row layout, search fields, add screen
 * and code translation depend on the app id and on AppConstants.regionJiangxi.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.config.AppConstants;
import http2.ResponseCallback;
import app.api2.RequestApi;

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
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ReleaseListActivity
 * @Description: 刑释人员管理
 */
public class ReleaseListActivity extends BaseListActivity {

    /**
     * Created in setupList and used to load, delete and, in releaseResources, cancel requests; it
     * is null until setupList has run.
     */
    private RequestApi releaseService;// 刑释人员请求

    /**
     * Built in setupList over releaseList itself, so calling notifyDataSetChanged after
     * releaseList changes is enough to redraw the rows.
     */
    private MapListAdapter adapter;// 列表适配器

    /**
     * Holds one map per row in adapter order. onDataLoaded clears it only on refresh and otherwise
     * appends the new page. The whole list goes to the detail screen together with a row index.
     */
    private List<Map<String, Object>> releaseList = new ArrayList<Map<String, Object>>();// 服刑人员列表数据集合

    /**
     * Grid filter of the search form; onContentInflated hides it for the JINJIANG region.
     */
    private ExpandGridSpinner gridSpinner;

    private ExpandEditText identityCardInput;  // 获取搜索"身份证号"框实例

    /**
     * Start and end of a birthday range, shown only for JINJIANG; when both are filled, loadData
     * rejects an end that is earlier than the start.
     */
    private ExpandDatePicker startBirthdayPicker; // 出生日期

    private ExpandDatePicker endBirthdayPicker; // 出生日期

    /**
     * Read by checkAssistYear before every search and every load; shown only for the jx app id.
     */
    private ExpandEditText assistYearInput;  // 获取搜索"帮扶年份"框实例

    private ExpandDialogSpinner isFiveYearSpinner;  // 获取搜索"五年内帮扶人员"框实例

    /**
     * Copied from the last reply in onDataLoaded and handed to the Jiangxi add screen; it stays
     * null until a parse reaches that step.
     */
    private String isCity;  // 是否是最后一级

    @Override
    protected void setupViews() {
        // The two app ids compared here form one group throughout this class; that group gets its
        // own title, row layout, add screen and dictionary translation.
        String appId = AppUtil.getAppId(this.context);
        boolean GSflag = "cn.welravia.wisdom.lorritor.gs".equals(appId)
                || "cn.welravia.community.grid.gs".equals(appId);

        if (GSflag) {
            titleBar.setTitletText("刑释解教人员管理");
        } else {
            titleBar.setTitletText("刑释人员管理");
        }
    }

    /**
     * Hides the footer and shows an add button instead; the target screen is picked when the
     * button is clicked, not when the menu is set up.
     */
    @Override
    protected void setupSearchMenu() {
        // 隐藏 footerBar
        footerBar.setVisibility(View.GONE);
        // 设置添加按钮可用
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent;
                String appId = AppUtil.getAppId(ReleaseListActivity.this.context);
                boolean isGSApp = "cn.welravia.wisdom.lorritor.gs".equals(appId)
                        || "cn.welravia.community.grid.gs".equals(appId);
                // Branches are tested in order: the two GS app ids first, then the jx app id, then
                // the region constant. The region test does not look at the app id, so any other
                // app with regionJiangxi set to JINJIANG opens the Jinjiang screen.
                if (isGSApp) {
                    intent = new Intent(context, ReleaseGsAddActivity.class);
                } else if (AppUtil.getAppId(ReleaseListActivity.this.context).equals(
                        "cn.welravia.wisdom.lorritor.jx")) { //江西
                    intent = new Intent(context, ReleaseJxAddActivity.class);
                    // Passes the isCity value from the latest load; before any load this extra is
                    // null.
                    intent.putExtra("isCity", isCity);
                } else if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) { //晋江
                    intent = new Intent(context, ReleaseJjAddActivity.class);

                } else {
                    intent = new Intent(context, ReleaseDefAddActivity.class);
                }
                // 跳转到新增页面
                ReleaseListActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Binds the list to releaseList and sets tap and long-press actions; the row layout is fixed
     * here once, from the app id.
     */
    @Override
    protected void setupList() {
        releaseService = new RequestApi(this.context);

        String appId = AppUtil.getAppId(context);
        boolean GSflag = "cn.welravia.wisdom.lorritor.gs".equals(appId)
                || "cn.welravia.community.grid.gs".equals(appId);
        if (GSflag) {
            adapter = new MapListAdapter(context, releaseList, R.layout.impopulation_release_item_gs);
        } else {
            adapter = new MapListAdapter(context, releaseList, R.layout.impopulation_release_item_jx);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // 跳转至人员详情界面
                Intent intent = new Intent(context, ImPopuLationDetailActivity.class);
                // The detail screen gets the full list plus an index, not a single record.
                // Positions are shifted down by one, so the code treats list position 1 as
                // releaseList index 0; a tap at position 3 opens entry 2.
                intent.putExtra("listData", (Serializable)releaseList);
                intent.putExtra("class", "release");
                intent.putExtra("gridId", (String) releaseList.get(position-1).get("gridId"));
                intent.putExtra("position", position-1);
                ReleaseListActivity.this.startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Choosing 是 sends the row's releasedId for deletion; choosing 否 only dismisses
                // the loading dialog.
                DialogHelper.showConfirm(context, "提示", "是否删除？", "是", "否", new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // queryParams is the same map that loadData sends with the list request.
                        // idStr is put into it here and loadData removes it before the list request.
                        queryParams.put("idStr", (String) releaseList.get(position-1).get("releasedId"));
                        releaseService.deleteRelease(queryParams, new ResponseCallback(context) {
                            @Override
                            protected void onSuccess2(String res) {
                                TipsToast.showSmile(context, "删除成功！");
                                // The list is reloaded only from this success callback, so the
                                // rows are refreshed only after the delete call reports success.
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
                // Returning true marks the long press as handled, so Android does not also deliver
                // a normal item click for it.
                return true;
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        // Search form layout; onContentInflated looks up its fields.
        return R.layout.impopulation_release_searchview;
    }

    @Override
    protected void onContentInflated(View contentView) {
        // A search is allowed only when the assist year passes checkAssistYear, which also shows
        // the warning toast on failure.
        this.setSearchListener(new OnSearchListener() {
            @Override
            public void onSearch() {
                ReleaseListActivity.this.setSearchEnabled(checkAssistYear());
            }
        });
        gridSpinner = (ExpandGridSpinner) contentView
                .findViewById(R.id.search_gridId);
        // 获取搜索"身份证号"框实例
        identityCardInput = (ExpandEditText) contentView
                .findViewById(R.id.search_identityCard);
        startBirthdayPicker = (ExpandDatePicker) contentView
                .findViewById(R.id.startBirthdayStr);
        endBirthdayPicker = (ExpandDatePicker) contentView
                .findViewById(R.id.endBirthdayStr);

        // These two fields are looked up by view tag rather than by id.
        assistYearInput = (ExpandEditText) contentView.findViewWithTag("assistYear");
        isFiveYearSpinner = (ExpandDialogSpinner) contentView.findViewWithTag("isFiveYear");

        // The jx app id is tested before the region constant, so when both match, only the
        // assist-year and five-year fields are shown.
        if (AppUtil.getAppId(context).equals("cn.welravia.wisdom.lorritor.jx")) {
            // 显示获取搜索"帮扶年份"框
            assistYearInput.setVisibility(View.VISIBLE);
            // 显示获取搜索"五年内帮扶人员"框
            isFiveYearSpinner.setVisibility(View.VISIBLE);
            // 显示获取搜索"五年内帮扶人员"框中的下拉选择项
            isFiveYearSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no));

        }else if(AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
            // The Jinjiang setup swaps the grid filter for identity card and birthday range
            // filters.
            gridSpinner.setVisibility(View.GONE);
            identityCardInput.setVisibility(View.VISIBLE);
            startBirthdayPicker.setVisibility(View.VISIBLE);
            endBirthdayPicker.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 验证年份格式
     *
     * @return
     */
    private boolean checkAssistYear() {
        // An empty year counts as valid. Otherwise it must be exactly four digits between 1900 and
        // the current calendar year inclusive: "1985" passes, "1899" fails the range, and "85" or
        // "19a5" fails the pattern. Each failure shows the same warning and returns false.
        boolean changeAble = true;
        // 获取"帮扶年份"框内的值
        String inputYear = assistYearInput.getValue();
        // 定义一个数值类型
        int inNum;
        if (!"".equals(inputYear)) {
            // 检查输入年份格式是否为合法4位数字
            if (Pattern.matches("^[0-9]{4}$", inputYear)) {
                // 获取当前年份
                Calendar calendar = Calendar.getInstance();
                int currentYear = calendar.get(Calendar.YEAR);// 获取当前年份
                // 判断4位数字的合法范围(1900-现今年份)
                if (inputYear.length() == 4) {
                    // The pattern admits only four digits, so this parse cannot throw or overflow;
                    // the largest possible value is 9999.
                    inNum = Integer.valueOf(inputYear).intValue();
                    if (inNum < 1900 || inNum > currentYear) {
                        changeAble = false;
                        TipsToast.showShortWarning(context, "请输入正确的帮扶年份");
                    }
                }
            } else {
                changeAble = false;
                TipsToast.showShortWarning(context, "请输入正确的帮扶年份");
            }
        }
        return changeAble;
    }

    /**
     * Used for the first load, for refresh and through reload. Nothing is requested, and no
     * loading dialog is opened, when the year check fails, when the Jinjiang birthday range is
     * reversed, or when either birthday fails to parse.
     */
    @Override
    protected void loadData() {
        //时间判断
        if(checkAssistYear()) {
            if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
                // The range is compared only when both dates are filled; a single filled date
                // passes without a check.
                if (!TextUtils.isEmpty(startBirthdayPicker.getValue())
                        && !TextUtils.isEmpty(endBirthdayPicker.getValue())) {
                    String startTime = startBirthdayPicker.getValue();
                    String endTime = endBirthdayPicker.getValue();
                    try {
                        Date startDate = DateUtils.parseDate(startTime, "yyyy-MM-dd");
                        Date endDate = DateUtils.parseDate(endTime, "yyyy-MM-dd");
                        // Only an end strictly earlier than the start is rejected; equal dates
                        // pass.
                        if (DateUtils.isBefore(endDate, startDate)) {
                            DialogHelper.showMessage(this.context, "开始时间不能晚于结束时间");
                            return;
                        }
                    } catch (Exception e) {
                        // A parse failure is only logged, and the load is abandoned without any
                        // message to the user.
                        e.printStackTrace();
                        return;
                    }
                }
            }
            // The loading dialog opened here is dismissed at the start of onDataLoaded.
            DialogHelper.showLoading(this.context);
            queryParams.remove("idStr");
            releaseService.loadReleaseList(queryParams, dataLoader);
        }
    }

    /**
     * Every dictionary array and every item field read with getString must be present. Any absent
     * key throws JSONException, which stops the parse, keeps the rows added so far, redraws them
     * and shows a warning.
     */
    @Override
    protected void onDataLoaded(JSONObject jsonObj) {
        DialogHelper.dismissLoading(this.context);
        // On refresh the old rows are dropped; otherwise this page is appended to the rows already
        // shown.
        if (isRefresh) {
            this.releaseList.clear();
        }
        try {
            JSONObject data = jsonObj.getJSONObject("data");

            // The dictionaries are stored before the items are parsed, because findTextByValue
            // below reads them back from DataManager to turn codes into text.
            DataManager.getInstance().setEconomicStatus(
                    DictListUtils.parseItems(data.getJSONArray("economicStatus")));
            DataManager.getInstance().setCriminalType(
                    DictListUtils.parseItems(data.getJSONArray("criminalType")));

            DataManager.getInstance().setRiskAssessment(
                    DictListUtils.parseItems(data.getJSONArray("riskAssessment")));
            DataManager.getInstance().setPlacementType(
                    DictListUtils.parseItems(data.getJSONArray("placementType")));
            DataManager.getInstance().setJoinType(
                    DictListUtils.parseItems(data.getJSONArray("joinType")));
            DataManager.getInstance().setTeachType(
                    DictListUtils.parseItems(data.getJSONArray("teachType")));
            DataManager.getInstance().setPersonnelType(
                    DictListUtils.parseItems(data.getJSONArray("personnelType")));
            DataManager.getInstance().setOriginalOccupatior(
                    DictListUtils.parseItems(data.getJSONArray("originalOccupatior")));
            DataManager.getInstance().setCurOccupatior(
                    DictListUtils.parseItems(data.getJSONArray("curOccupatior")));
            DataManager.getInstance().setPlacementJobs(DictListUtils.parseItems(data.getJSONArray("placementJobs"))); // 安置工作获取数据字典
            JSONArray itemList = data.getJSONArray("itemList");
            // isCity is read with getStringOrEmpty, so it may be absent without aborting the
            // parse; the same value is also copied into every row.
            isCity = JsonUtil.getStringOrEmpty(data, "isCity"); // 获取前端段的是否是最后一级

            for (int i = 0; i < itemList.length(); i++) {
                final Map<String, Object> map = new HashMap<String, Object>();
                JSONObject jo = (JSONObject) itemList.get(i);

                map.put("name", StringUtil.nullToEmpty(jo.getString("name")));
                map.put("sentenceNo", StringUtil.nullToEmpty(jo.getString("sentenceNo")));
                map.put("sentenceDateStr", StringUtil.nullToEmpty(jo
                        .getString("sentenceDateStr")));
                String isRecidivism = StringUtil.nullToEmpty(jo
                        .getString("isRecidivism"));
                String isCriminal = StringUtil.nullToEmpty(jo
                        .getString("isCriminal"));
                // Only the exact string "0" means 否; anything else, including an empty string, is
                // shown as 是.
                if ("0".equals(isCriminal)) {
                    map.put("isCriminal", "否");
                } else {
                    map.put("isCriminal", "是");
                }

                map.put("isRecidivism", toYesNo(isRecidivism));
                map.put("placementDateStr", StringUtil.nullToEmpty(jo
                        .getString("placementDateStr")));
                // This entry holds the literal text identityCard until the value read from jo
                // replaces it further down.
                map.put("identityCard", StringUtil.nullToEmpty("identityCard"));
                map.put("releaseDateStr", StringUtil.nullToEmpty(jo
                        .getString("releaseDateStr")));
                map.put("joinDateStr", StringUtil.nullToEmpty(jo
                        .getString("joinDateStr")));
                map.put("employSituation", StringUtil.nullToEmpty(jo
                        .getString("employSituation")));
                map.put("admonishDeadLine", StringUtil.nullToEmpty(jo
                        .getString("admonishDeadLine")));
                map.put("originSentenced", StringUtil.nullToEmpty(jo
                        .getString("originSentenced")));
                map.put("detentionPlaces", StringUtil.nullToEmpty(jo
                        .getString("detentionPlaces")));
                map.put("outPrisonTimeStr", StringUtil.nullToEmpty(jo.getString
                        ("outPrisonTimeStr")));// 出狱时间

                // ***根据xml列表的tag，添加内容***start
                map.put("accusation", StringUtil.nullToEmpty(jo.getString("accusation")));
                map.put("releaseDateStr", StringUtil.nullToEmpty(jo.getString("releaseDateStr")));
                map.put("teachDateStr", StringUtil.nullToEmpty(jo.getString("teachDateStr")));
                map.put("partyId", StringUtil.nullToEmpty(jo.getString("partyId")));
                map.put("isCommutation", toYesNo(StringUtil.nullToEmpty(jo.getString("isCommutation"))));
                map.put("isKeyObject", toYesNo(StringUtil.nullToEmpty(jo.getString("isKeyObject"))));
                map.put("isRepeatedCrime", toYesNo(StringUtil.nullToEmpty(jo.getString("isRepeatedCrime"))));
                // ***根据xml列表的tag，添加内容***end
                map.put("ciRsId", jo.getString("ciRsId"));

                map.put("visitedType", "002");
                map.put("gridName", jo.getString("gridName"));
                map.put("identityCard", jo.getString("identityCard"));
                map.put("birthday", jo.getString("birthday"));
                map.put("gender", jo.getString("gender"));

                // releasedId is what the long-press delete sends as idStr, and gridId is what a
                // tap passes to the detail screen.
                map.put("releasedId", jo.getString("releasedId"));
                map.put("gridId", jo.getString("gridId"));

                // ***根据详情的tag，添加内容***start
                map.put("gridName", StringUtil.nullToEmpty(jo.getString("gridName")));
                map.put("admonishDesc", StringUtil.nullToEmpty(jo.getString("admonishDesc")));

                map.put("noPlacementReason", StringUtil.nullToEmpty(jo.getString("noPlacementReason")));
                map.put("repeatedCrimeName", StringUtil.nullToEmpty(jo.getString("repeatedCrimeName")));
                map.put("curOccupatior", StringUtil.nullToEmpty(jo.getString("curOccupatior")));
                map.put("originalOccupatior", StringUtil.nullToEmpty(jo.getString("originalOccupatior")));
                map.put("recentDescr", StringUtil.nullToEmpty(jo.getString("recentDescr")));
                map.put("rewardPunishment", StringUtil.nullToEmpty(jo.getString("rewardPunishment")));
                map.put("went", StringUtil.nullToEmpty(jo.getString("went")));
                // admonishEndDate is the only field passed through DateUtils.formatTimestamp
                // before it is stored.
                map.put("admonishEndDate", DateUtils.formatTimestamp(StringUtil.nullToEmpty(jo.getString("admonishEndDate"))));
                map.put("alimony", StringUtil.nullToEmpty(jo.getString("alimony")));

                map.put("placementSituation", StringUtil.nullToEmpty(jo
                        .getString("placementSituation")));// 安置情况
                // 根据获取到值从数据字典中获取到对应的中文描述
                map.put("placementJobs",
                        DictListUtils.findTextByValue(
                                DataManager.getInstance().getPlacementJobs(),
                                StringUtil.nullToEmpty(jo.getString("placementJobs")))); // 安置工作

                map.put("personnelType",
                        DictListUtils.findTextByValue(
                                DataManager.getInstance().getPersonnelType(),
                                StringUtil.nullToEmpty(jo.getString("personnelType"))));// 刑嫌释回归人员类型
                map.put("economicStatus",
                        DictListUtils.findTextByValue(DataManager.getInstance().getEconomicStatus(),
                        StringUtil.nullToEmpty(jo.getString("economicStatus"))));// 经济状况
                // These three fields use getStringOrEmpty, so an item may lack them without
                // aborting the parse.
                map.put("helpers", JsonUtil.getStringOrEmpty(jo, "helpers"));
                // 添加是否帮扶人员字段
                map.put("isHelpPeople", JsonUtil.getStringOrEmpty(jo, "isHelpPeople"));

                // 帮扶年份
                map.put("assistYear", JsonUtil.getStringOrEmpty(jo, "assistYear"));

                // 是否是最后一级
                map.put("isCity", isCity);

                // 根据APP_ID, 显示不同地区的刑释解教人员信息
                String rowAppId = AppUtil.getAppId(this);
                // For the GS app ids the remaining codes are looked up in the dictionaries stored
                // above; other apps keep the raw codes. Both branches overwrite the
                // originalOccupatior and curOccupatior values put earlier.
                if ("cn.welravia.wisdom.lorritor.gs".equals(rowAppId)
                        || "cn.welravia.community.grid.gs".equals(rowAppId)) {
                    // 根据获取到值从数据字典中获取到对应的中文描述
                    map.put("originalOccupatior",
                            DictListUtils.findTextByValue(
                                    DataManager.getInstance().getOriginalOccupatior(),
                                    StringUtil.nullToEmpty(jo.getString("originalOccupatior"))));// 原职业
                    map.put("curOccupatior",
                            DictListUtils.findTextByValue(
                                    DataManager.getInstance().getCurOccupatior(),
                                    StringUtil.nullToEmpty(jo.getString("curOccupatior"))));// 当前职业
                    map.put("riskAssessment",
                            DictListUtils.findTextByValue(
                                    DataManager.getInstance().getRiskAssessment(),
                                    StringUtil.nullToEmpty(jo.getString("riskAssessment"))));// 风险评估
                    map.put("joinType",
                            DictListUtils.findTextByValue(
                                    DataManager.getInstance().getJoinType(),
                                    StringUtil.nullToEmpty(jo.getString("joinType"))));   // 加入类型
                    map.put("placementType",
                            DictListUtils.findTextByValue(
                                    DataManager.getInstance().getPlacementType(),
                                    StringUtil.nullToEmpty(jo.getString("placementType"))));// 安置类型
                    map.put("teachType",
                            DictListUtils.findTextByValue(
                                    DataManager.getInstance().getTeachType(),
                                    StringUtil.nullToEmpty(jo.getString("teachType"))));// 帮教类型
                    map.put("criminalType",
                            DictListUtils.findTextByValue(
                                    DataManager.getInstance().getCriminalType(),
                                    StringUtil.nullToEmpty(jo.getString("criminalType"))));// 刑嫌释回归类型
                } else {
                    map.put("originalOccupatior",
                            StringUtil.nullToEmpty(jo.getString("originalOccupatior")));// 原职业
                    map.put("curOccupatior",
                            StringUtil.nullToEmpty(jo.getString("curOccupatior")));// 当前职业
                    map.put("riskAssessment",
                            StringUtil.nullToEmpty(jo.getString("riskAssessment")));// 风险评估
                    map.put("joinType",
                            StringUtil.nullToEmpty(jo.getString("joinType")));// 加入类型
                    map.put("placementType",
                            StringUtil.nullToEmpty(jo.getString("placementType")));// 安置类型
                    map.put("teachType",
                            StringUtil.nullToEmpty(jo.getString("teachType")));// 帮教类型
                    map.put("criminalType",
                            StringUtil.nullToEmpty(jo.getString("criminalType"))); // 刑嫌释回归类型
                }

                releaseList.add(map);
            }
            // A single notify after the whole page is added redraws all rows.
            this.adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            // Notifying here shows the rows parsed before the failure; rows cleared for a refresh
            // stay gone.
            this.adapter.notifyDataSetChanged();
            TipsToast.showShortWarning(context, "数据解析失败");
        }
    }

    /**
     * Maps "0" to 否 and every other value, including an empty string, to 是.
     */
    private String toYesNo(String str) {
        if ("0".equals(str)) {
            return "否";
        } else {
            return "是";
        }
    }

    /**
     * Goes through loadData, so the same year and birthday checks apply; isRefresh is not changed
     * here.
     */
    protected void reload() {
        this.loadData();
    }

    @Override
    protected void releaseResources() {
        // Relies on setupList having created releaseService before resources are released.
        this.releaseService.cancelTask();
    }
}
