/*
 * Shows a searchable population list with name and ID-card search fields, an add button and a
 * hidden chart panel. requestData sends the inherited params through one reused
 * AttachmentRequestBo, and onDataLoaded parses the reply, stores its dictionary lists in
 * DataManager, fills listItems and tells listAdapter to redraw. The infoOrgCode taken from each
 * reply is what the add button passes on. When the running package matches the name checked in
 * several methods, extra grid and type spinners are shown, filled from the reply, and the chosen
 * type is sent as typeCN. An ID-card scan comes back through onNewIntent and fills the two search
 * fields.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.population.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import app.adapter4.ProfileListAdapter;
import app.attachment.request.AttachmentRequestBo;
import app.config.AppConstants;
import app.config.AppConstants.Region;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import net.RequestError;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.JJPopuBaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.module.jinjiang.jjPopulation.activity.PopuAddActivity;
import cn.welravia.wisdom.lorritor.module.jinjiang.jjPopulation.activity.PopuDetailActivity;
import cn.welravia.wisdom.lorritor.module.jinjiang.jjPopulation.activity.ScanCardsActivity;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.tools.xclchart.BarChart3DView;
import cn.welravia.wisdom.lorritor.tools.xclchart.ChartData;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FileUtils;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人口管理
 */
public class JJPopuListActivity extends JJPopuBaseListActivity {

    /**
     * Holds the page content; the chart panel is added into it in initViews.
     */
    private RelativeLayout contentLayout;
    private ScrollView chartLayout;

    private BarChart3DView popChartView;
    private BarChart3DView ageChartView;

    /**
     * Rows backing listAdapter, one map per person with the keys read by the jj_popu_item layout.
     */
    private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

    private ProfileListAdapter listAdapter;
    /**
     * Set from each list reply and passed to the add screen; it stays null until the first reply
     * has been parsed.
     */
    private String infoOrgCode;
    private String searchOrgCode;
    private AttachmentRequestBo listTask;
    private ResponseCallback deleteTask;
    private ExpandEditText nameEdit;
    private ExpandEditText idCardEdit;
    private ExpandDialogSpinner typeSpinner;
    private ExpandDialogSpinner gridSpinner;

    @Override
    protected void initViews() {
        super.initViews();
        // The chart panel is inflated without a parent, added over the content at full size, then
        // hidden, so it exists but is not shown by default.
        contentLayout = (RelativeLayout) findViewById(R.id.content);

        NetGridChooser.loadGrids(context);

        chartLayout = (ScrollView) LayoutInflater.from(this).inflate(R.layout.popu_chart,
                null);
        contentLayout.addView(chartLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        popChartView = (BarChart3DView) chartLayout.findViewById(R.id.popChart);
        ageChartView = (BarChart3DView) chartLayout.findViewById(R.id.ageChart);
        chartLayout.setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {
        Region region = AppConstants.REGION;
        Region nanping = Region.NANPING;
        // The first list load is started here (the start step loadData).
        requestData();

    }

    @Override
    protected void initTitleBar() {
        titleView.setTitletText("人口管理");

    }

    @Override
    protected void initFooterBar() {
        footerView.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        // The add screen gets the organisation code from the latest list reply, or null if no
        // reply has arrived yet.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PopuAddActivity.class);
                intent.putExtra("infoOrgCode", infoOrgCode);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A refresh flag held in DataMgr triggers a new search whenever the page comes back to the
        // front; it is not reset here.
        if (DataMgr.getInstance().isRefreshList()) {
            searchExcute(null);
        }
    }

    @Override
    protected void initTopView() {
        listAdapter = new ProfileListAdapter(context, listItems, R.layout.jj_popu_item);
        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no rows loaded a click does nothing.
                if (listItems.size() == 0) {
                    return;
                }
                // position is reduced by one to index listItems, so list row 1 maps to the first
                // stored item.
                Map item = listItems.get(position - 1);

                Intent intent = new Intent(context, PopuDetailActivity.class);
                intent.putExtra("partyId", item.get("partyId").toString());
                startActivity(intent);
            }
        });

        // Handles a delete reply: the loading dialog is closed first, then resultCode "0" (any
        // case) shows a success alert whose button reloads the list. A missing or other resultCode
        // shows the failure message.
        deleteTask = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String response) {
                DialogHelper.dismissLoading(context);
                Map<String, Object> result = JsonUtil.toLinkedHashMap(response);
                if (result.get("resultCode") != null
                        && result.get("resultCode").toString().equalsIgnoreCase("0")) {
                    DialogHelper.showAlert(context, "删除成功", new DialogHelper.DialogClickListener() {
                        @Override
                        public void onClick3(DialogInterface dialog, int which) {
                            refreshList();
                        }
                    });
                } else {
                    DialogHelper.showMessage(context, "删除失败");
                }
            }
        };
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.jj_popu_search;
    }

    @Override
    protected void bindContentView(View ctView) {
        idCardEdit = (ExpandEditText) ctView
                .findViewById(R.id.idCard_expet);
        nameEdit = (ExpandEditText) ctView
                .findViewById(R.id.name_expet);
        Button bt = (Button) ctView.findViewById(R.id.btn_ewm);

        // Opens the card scanner with an actionFlag; its result comes back through onNewIntent.
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        context,
                        ScanCardsActivity.class);
                intent.putExtra(
                        "actionFlag",
                        "jj.main.JJPopuListActivity");
                startActivity(intent);
            }
        });

        // The scan button is shown only when the configured region is JINJIANG.
        if(AppConstants.REGION!=Region.JINJIANG)bt.setVisibility(View.GONE);
        
        // Only for the package name checked here are the grid spinner (found by its "isGrid" tag)
        // and the type spinner looked up and made visible. Elsewhere both fields stay null, which
        // is why later code checks the same package name or tests for null.
        if("cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())){
            this.gridSpinner = ctView.findViewWithTag("isGrid");
            this.typeSpinner = ctView.findViewById(R.id.type_expet);
            gridSpinner.setVisibility(View.VISIBLE);
            typeSpinner.setVisibility(View.VISIBLE);
            gridSpinner.setSelectedByText("全部");
        }
    }

    /**
     * Called for the first load from loadData and again for later searches and refreshes; the task
     * is created once and then reused.
     */
    @Override
    protected void requestData() {
        if (listTask == null) {
            listTask = new AttachmentRequestBo(this);
        }
        // The count view stays hidden until a reply has been parsed far enough to show it again.
        listCountView.setVisibility(View.GONE);
        DialogHelper.showLoading(context);
        
        // typeCN is added to the shared params only when a type is selected, so an empty choice
        // sends no type filter.
        if("cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())){
            String strVal = this.typeSpinner.getSelectedItemValue();
            if(!TextUtils.isEmpty(strVal)){
                this.params.put("typeCN", typeSpinner.getValue());
            }
            
        }
        
        listTask.loadListA(this.params,this.requestCallback);
    }

    @Override
    protected void onDataLoaded(JSONObject response) {
        DialogHelper.dismissLoading(context);
        // On a refresh the old rows are cleared; otherwise the new rows are appended to those
        // already shown, as paging does.
        if (refreshing) {
            listItems.clear();
        }
        // Any JSONException stops parsing and is only printed. The loading dialog was closed
        // before this block, so it closes even when parsing fails.
        try {
            JSONObject dataObj = response.getJSONObject("data");
            String domain = (String) dataObj.get("domain");

            JSONArray tiemsArray = dataObj.getJSONArray("itemList");
            infoOrgCode = JsonUtil.getStringOrEmpty(dataObj, "infoOrgCode");
            DataManager.getInstance().setReligionDC(
                    DictListUtils.parseItemsFromObject(dataObj, "religion"));
            DataManager.getInstance().setJtPoliticsDC(
                    DictListUtils.parseItemsFromObject(dataObj, "jtPolitics"));
            DataManager.getInstance().setHouseResideDC(
                    DictListUtils.parseItemsFromObject(dataObj, "houseReside"));
            DataManager.getInstance().setCertTypeDC(
                    DictListUtils.parseItemsFromObject(dataObj, "certType"));
            DataManager.getInstance().setEducationLevelDC(
                    DictListUtils.parseItemsFromObject(dataObj, "educationLevel"));
            DataManager.getInstance().setRegistryNewPropertyDC(
                    DictListUtils.parseItemsFromObject(dataObj, "registryNewProperty"));
            DataManager.getInstance().setGenderDC(
                    DictListUtils.parseItemsFromObject(dataObj, "gender"));
            DataManager.getInstance().setHouseholderRelationDC(
                    DictListUtils.parseItemsFromObject(dataObj, "householderRelation"));
            DataManager.getInstance().setMaritalStatusDC(
                    DictListUtils.parseItemsFromObject(dataObj, "maritalStatus"));
            DataManager.getInstance()
                    .setTypeDC(DictListUtils.parseItemsFromObject(dataObj, "type"));
            DataManager.getInstance().setStayAddrDC(
                    DictListUtils.parseItemsFromObject(dataObj, "stayAddr"));
            DataManager.getInstance().setLiveTypeDC(
                    DictListUtils.parseItemsFromObject(dataObj, "liveType"));
            DataManager.getInstance().setNationDC(
                    DictListUtils.parseItemsFromObject(dataObj, "nation"));
            // liveType is parsed a second time here and stored through a different setter.
            DataManager.getInstance().setLiveType(
                    DictListUtils.parseItemsFromObject(dataObj, "liveType"));
           
            if ("cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
                DataManager.getInstance()
                        .setNaType(DictListUtils.parseItemsFromObject(dataObj, "naType"));
                List<SpinnerItem> gridDCs = DictListUtils.parseItemsFromObject(dataObj,
                        "inGridStatus");
                // An "全部" entry with a single-space value is put first unless the list already
                // starts with it. For example [A, B] becomes [全部, A, B], [全部, A] stays as it is,
                // and an empty list stays empty.
                if (gridDCs.size() > 0 && !gridDCs.get(0).getText().equals("全部")) {
                    gridDCs.add(0, new SpinnerItem("全部", " "));
                }
                DataManager.getInstance().setInGridStatus(gridDCs);
                if (gridSpinner != null) {
                    gridSpinner.setSpinnerItem(DataManager.getInstance().getInGridStatus());
                    // If nothing is selected after the items are replaced, the grid spinner falls
                    // back to the "全部" entry.
                    if (TextUtils.isEmpty(gridSpinner.getValue())) {
                        gridSpinner.setSelectedByText("全部");
                    }
                }
                if (typeSpinner != null) {
                    typeSpinner
                    .setSpinnerItem(DataManager.getInstance().getNaType());
                }
            }
            

            // Shown again only after the dictionaries parsed without an exception.
            listCountView.setVisibility(View.VISIBLE);
            for (int i = 0; i < tiemsArray.length(); i++) {
                Map<String, Object> item = new HashMap<String, Object>();
                JSONObject object = null;
                object = (JSONObject) tiemsArray.get(i);
                item.put("partyId", JsonUtil.getStringOrEmpty(object, "partyId"));
                // The photoUrl value stored here is always replaced below by the picUrl result,
                // since both branches there write "photo".
                item.put(
                        "photo",
                        FileUtils.normalizeUrl(domain
                                + JsonUtil.getStringOrEmpty(object, "photoUrl")));
                item.put("name", JsonUtil.getStringOrEmpty(object, "partyName"));
                item.put("birthday", JsonUtil.getStringOrEmpty(object, "birthday"));
                item.put("identityCard",
                        JsonUtil.getStringOrEmpty(object, "identityCard"));
                item.put("residenceAddr", JsonUtil.getStringOrEmpty(object, "residence"));
                item.put("party",
                        JsonUtil.getStringOrEmpty(object, "residentPolitics"));
                item.put("orgCode", JsonUtil.getStringOrEmpty(object, "orgCode"));
                item.put("ciRsId", JsonUtil.getStringOrEmpty(object, "ciRsId"));
                item.put("familySn", JsonUtil.getStringOrEmpty(object, "familySn"));

                String gender = JsonUtil.getStringOrEmpty(object, "gender");
                String heardUrl = JsonUtil.getStringOrEmpty(object, "picUrl");
                // Despite its name this holds a phone number: mobilePhone is used when present,
                // else phone, and if that is blank StringUtil.defaultIfBlank stores "暂无".
                String photo = JsonUtil.getStringOrEmpty(object, "mobilePhone");
                if ("".equals(photo)) {
                    photo = JsonUtil.getStringOrEmpty(object, "phone");
                    item.put("residentMobile", StringUtil.defaultIfBlank(photo, "暂无"));
                } else {
                    item.put("residentMobile",
                            JsonUtil.getStringOrEmpty(object, "mobilePhone"));
                }

                // picUrl decides the final photo: empty gives an empty string, a value starting
                // with "http:" is kept as it is, and any other value gets the reply's domain in
                // front, so "/p/1.jpg" becomes domain + "/p/1.jpg".
                if ("".equals(heardUrl)) {
                    item.put("photo", "");
                } else {
                    if(heardUrl.startsWith("http:")){
                        item.put("photo",heardUrl);
                    }else{
                        item.put("photo", domain + heardUrl);
                    }
                }

                // Gender is matched without regard to case; "f" gives the woman icon and "M" the
                // man icon, and any other value leaves no gender key in the row.
                if ("F".equalsIgnoreCase(gender)) {
                    item.put("gender", R.drawable.woman_icon);
                } else if ("M".equalsIgnoreCase(gender)) {
                    item.put("gender", R.drawable.man_icon);
                }

                listItems.add(item);
            }

            // One redraw after the whole batch has been added.
            listAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds chart data from a JSON block with title, caption, axis titles and an itemList whose
     * entries carry name, value and three colour strings. On a JSONException the partly filled
     * object is still returned; if the failure happens before setItems, it has no items.
     */
    public ChartData parseChartData(JSONObject object) {
        ChartData chartData = new ChartData();
        try {
            chartData.setTitle(object.getString("title"));
            chartData.setCaption(object.getString("caption"));
            chartData.setXTitle(object.getString("xTitle"));
            chartData.setYTitle(object.getString("yTitle"));

            JSONArray datasArray = object.getJSONArray("itemList");
            Integer sum = 0;

            List<ChartData.ChartItem> items = new ArrayList<ChartData.ChartItem>();
            for (int i = 0; i < datasArray.length(); i++) {
                ChartData.ChartItem item = chartData.new ChartItem();
                JSONObject itemJSONObject = (JSONObject) datasArray.get(i);
                // The 岁 character is removed from each name, so "20岁" becomes "20".
                item.setName(itemJSONObject.getString("name").replace("岁", ""));
                item.setValue(itemJSONObject.getString("value"));
                item.setRgb1(itemJSONObject.getString("rgb1"));
                item.setRgb2(itemJSONObject.getString("rgb2"));
                item.setRgb3(itemJSONObject.getString("rgb3"));
                items.add(item);
                // Each value is added to a running total. For example values "3" and "5" give sum
                // 8, and the x title set from the JSON is then replaced by "总数：8人".
                sum += Integer.valueOf(itemJSONObject.getString("value"));
            }
            chartData.setXTitle("总数：" + sum + "人");
            chartData.setItems(items);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return chartData;
    }

    /**
     * Reads the "pop" and "age" blocks under "data" and loads each one into its chart. Errors,
     * both from the request and from parsing, are ignored apart from printing the parse exception.
     */
    private class ChartDataCallback implements ResultCallback {

        @Override
        public void onError(RequestError error) {
        }

        @Override
        public void onSuccess(String response) {
            try {
                JSONObject popData = new JSONObject(response)
                        .getJSONObject("data");
                JSONObject popObject = popData.getJSONObject("pop");
                JSONObject ageObject = popData.getJSONObject("age");

                popChartView.loadChartData(parseChartData(popObject));
                ageChartView.loadChartData(parseChartData(ageObject));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void releaseResources() {
        // Only the list task is cancelled, and only if one was ever created.
        if (listTask != null) {
            listTask.cancelTask();
        }
    }

    @Override
    protected boolean validateSearch() {
        // Outside the checked package, a search needs both a name and an ID-card number; otherwise
        // the refresh indicator is stopped and a prompt is shown. For the checked package any
        // combination passes, including both fields empty.
        if (StringUtil.isEmpty(idCardEdit.getValue()) || StringUtil.isEmpty(nameEdit.getValue())) {

            if ("cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
                return true;
            } else {
                listView.stopRefresh();
                DialogHelper.showMessage(context, "请输入姓名和身份证再执行此操作！");
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls see the scan result rather than the
        // launch intent.
        setIntent(intent);
        // An intent missing either fullPagePath or recogResult is ignored.
        if (intent.getStringExtra("fullPagePath") != null
                && intent.getStringExtra("recogResult") != null) {
            String data = intent.getStringExtra("recogResult");
            if (!StringUtil.isBlankOrNullString(data)) {
                // A result that lacks "姓名" or has five or fewer comma-separated fields is taken as
                // the wrong side of the card, and the user is told to scan the front.
                if (data.contains("姓名") && data.split(",").length > 5) {
                    // The scan result must be comma-separated with the name in field 0 and the ID
                    // number in field 5; with fewer fields the front is asked for. Each value is taken
                    // after the first colon. A field with no colon is kept whole, since indexOf
                    // gives -1 and +1 makes 0.
                    String[] datas = data.split(",");
                    nameEdit.setValue(datas[0].substring(datas[0].indexOf(":") + 1));// 姓名
                    idCardEdit.setValue(datas[5].substring(datas[5].indexOf(":") + 1));// 公民身份号码
                } else {
                    TipsToast.showShortToast(context, "请扫描身份证正面");
                }

            }
        }

    }

}
