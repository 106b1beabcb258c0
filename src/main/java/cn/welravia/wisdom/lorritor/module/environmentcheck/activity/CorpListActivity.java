/*
 * Shows a paged list of enterprises with a name search field and a type spinner above it.
 * Selecting a row asks the server whether that enterprise may get a new environmental check, and
 * only then opens EnvironmentAddTabActivity with the row's fields and closes this screen. The
 * search button and the spinner both reset paging, set refreshing and call loadData, which posts
 * the inherited params. onDataLoaded replaces or extends corpList, and fills the type dictionary
 * once. selectedPosition is shared state: the click handler writes it and the async check callback
 * reads it back.
 */
package cn.welravia.wisdom.lorritor.module.environmentcheck.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSearchText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import app.checkrecord.CheckRecordApi;

import callback2.ResultCallback;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CorpListActivity extends BaseDetailListActivity {
    private ExpandSearchText searchText;
    private ExpandDialogSpinner corpTypeSpinner;

    private MapListAdapter corpListAdapter;
    /**
     * Starts with the "请选择" placeholder added in initData, so a size below 2 means the dictionary
     * has not been loaded yet.
     */
    private List<SpinnerItem> corpTypes = new ArrayList<SpinnerItem>();
    private List<Map<String, Object>> corpList = new ArrayList<Map<String, Object>>();

    /**
     * Holds the raw list view position; every read subtracts one before indexing corpList.
     */
    private int selectedPosition;
    private CheckRecordApi corpPresenter;
    private ResultCallback corpCallback = null; //查询当前企业是否已存在

    @Override
    protected void initCountView() {
        footerBar.setVisibility(View.GONE);
    }

    @Override
    protected void initTitleBar() {
        titleBar.setRightButtonVisibility(View.GONE);
        titleBar.setTitletText("企业");

        corpPresenter = new CheckRecordApi(context);

        // Reads data.resultCode as a boolean: false means the enterprise already has a check in
        // progress and only an alert is shown, true opens the add screen for the stored row. Parse
        // errors are printed only, so the user sees nothing.
        corpCallback = new ResponseCallback(context){
            @Override
            protected void onSuccess2(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    JSONObject size = response.getJSONObject("data");
                    boolean code = size.getBoolean("resultCode");
                    if(!code){
                        DialogToastUtil.showAlert(context,"该对象已存在，并且还在处理中");
                    }else{
                        openAddTab(selectedPosition);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        };
    }

    @Override
    protected void initRequest(){
        corpListAdapter = new MapListAdapter(context, corpList,
                R.layout.health_check_object_item);
        listView.setAdapter(corpListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list index is position minus one, so position 1 reads corpList entry 0.
                String siteType = corpList.get(position-1).get("siteType").toString();
                String cbiId = corpList.get(position-1).get("cbiId").toString();
                // Kept so corpCallback can open the same row later; a second click before the
                // reply arrives overwrites it.
                selectedPosition = position;
                corpPresenter.queryCbiBySiteType(corpCallback,siteType,cbiId);

            }
        });
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context);
        // The loading dialog shown here is dismissed in onDataLoaded.
        corpPresenter.submitCbiRecord(request,params);
    }

    @Override
    protected void onDataLoaded(JSONObject response) {
        DialogHelper.dismissLoading(context);
        // A search resets the list, while a load with refreshing false appends the next page to
        // the rows already shown.
        if (refreshing) {
            corpList.clear();
        }

        try {
            JSONObject body = response.getJSONObject("data");

            //只有第一次请求时才加载企业类型数据
            if (corpTypes.size() < 2) {
                // If the dictionary comes back empty, the size stays 1 and the types are requested
                // and parsed again on every load.
                corpTypes.addAll(DictListUtils.parseItemsFromObject(body, "corTypeDD"));
                corpTypeSpinner.setSpinnerItem(corpTypes);//初始化对象类型下拉列表
            }

            JSONArray items = body.getJSONArray("itemList");
            for(int i = 0; i < items.length(); i++) {
                Map<String, Object> corp = new HashMap<String, Object>();
                JSONObject item = (JSONObject) items.get(i);
                corp.put("corName", JsonUtil.getStringOrEmpty(item, "corName"));
                corp.put("cbiId", JsonUtil.getStringOrEmpty(item, "cbiId"));
                corp.put("gridId", JsonUtil.getStringOrEmpty(item, "gridId"));
                // Every row is tagged siteType "1", which is what queryCbiBySiteType and the add
                // screen receive.
                corp.put("siteType","1");
                corpList.add(corp);
            }

            corpListAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        countView.setVisibility(View.GONE);
        LayoutInflater inflater = LayoutInflater.from(context);
        View searchView = inflater.inflate(R.layout.environment_corp_top_search, null);

        searchText = (ExpandSearchText)searchView.findViewById(R.id.field);
        searchText.setLabelViewVisibility(View.GONE);
        searchText.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search button and the spinner listener below build identical params, so a
                // search always combines the typed name with the chosen type and restarts at page
                // 1.
                params.put("corName", searchText.getValue());
                params.put("corType", corpTypeSpinner.getSelectedItemValue());
                refreshing = true;
                pageNum = 1;
                params.put("pageNum", String.valueOf(pageNum));
                loadData();
            }
        });

        corpTypeSpinner = (ExpandDialogSpinner)searchView.findViewWithTag("corType");
        corpTypeSpinner.setAfterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                params.put("corName", searchText.getValue());
                params.put("corType", corpTypeSpinner.getSelectedItemValue());
                refreshing = true;
                pageNum = 1;
                params.put("pageNum", String.valueOf(pageNum));
                loadData();
            }
        });

        // The placeholder has an empty value and is added before any dictionary items, so it is
        // always the first choice; the spinner only receives the list in onDataLoaded.
        SpinnerItem item = new SpinnerItem("请选择", "");
        corpTypes.add(item);

        contentBar.addView(searchView);
        // First load of page one with the base class's initial params and refreshing state.
        loadData();
    }


    /**
     * Copies four fields of the selected row into the intent, then calls finish so going back from
     * the add screen does not return to this list. position uses the same minus-one offset as the
     * click handler.
     */
    private void openAddTab(int position){
        Intent intent = new Intent(context, EnvironmentAddTabActivity.class);
        intent.putExtra("siteType",corpList.get(position-1).get("siteType").toString());
        intent.putExtra("cbiId",corpList.get(position-1).get("cbiId").toString());
        intent.putExtra("corplaceName",corpList.get(position-1).get("corName").toString());
        intent.putExtra("gridId",corpList.get(position-1).get("gridId").toString());
        startActivity(intent);
        finish();
    }

}
