/*
 * Lets the user search for a company and pick one to start a new check. initData inflates a search
 * header with a name field, a category spinner and reset/search buttons, adds it to contentBar and
 * runs the first load. loadData sends the current filter values through FormBo.submitReview with
 * the base class's request callback. onDataLoaded fills corpList, and when the response includes a
 * category array it saves it in DataManager and refills the spinner. Picking a row opens
 * SyCheckAddTabActivity with that company's ids and name plus the incoming checkObjectType, then
 * closes the list.
 */
package cn.welravia.wisdom.lorritor.module.sycheck.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailListActivity;
import cn.welravia.wisdom.lorritor.common.title.SlideFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import api4.FormBo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyCorpListForAddActivity extends BaseDetailListActivity {

    /**
     * Values are stored as strings, which is why the click handler can call toString on them.
     */
    private List<Map<String, Object>> corpList = new ArrayList<Map<String, Object>>();
    private MapListAdapter adapter;
    private FormBo dataLoader;

    private ExpandEditText corNameEdit;//名称
    private ExpandDialogSpinner categorySpinner;//经营类别
    private SlideFooterView searchFooter;

    @Override
    protected void initTitleBar() {
        titleBar.setRightButtonVisibility(View.GONE);
        titleBar.setTitletText("食药监企业");
        // Created here because loadData submits through it; it must exist before the first load in
        // initData.
        this.dataLoader = new FormBo(activity);
    }

    @Override
    protected void initCountView() {
        footerBar.setVisibility(View.GONE);
    }

    @Override
    protected void initRequest() {
        // The adapter reads corpList directly, so onDataLoaded only changes the list and then
        // notifies.
        adapter = new MapListAdapter(activity, corpList, R.layout.sy_corp_list_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//点击新增
                // Positions are shifted by one against corpList; position 1 is the first company.
                String checkObjectId = corpList.get(position - 1).get("cbiId").toString();
                String gridId = corpList.get(position - 1).get("gridId").toString();
                String corName = corpList.get(position - 1).get("corName").toString();
                Intent intent = new Intent(activity, SyCheckAddTabActivity.class);
                intent.putExtra("checkObjectId", checkObjectId);
                intent.putExtra("gridId", gridId);
                intent.putExtra("corName", corName);
                // The check object type given to this screen is passed on unchanged.
                intent.putExtra("checkObjectType", getIntent().getStringExtra("checkObjectType"));
                startActivity(intent);
                // The picker is closed, so going back from the add screen skips it.
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
        // Reads the current filter values on every call, so the header views from initData must
        // already exist. The same keys are overwritten on each search.
        params.put("corName", corNameEdit.getValue());
        params.put("category", categorySpinner.getSelectedItemValue());
        DialogHelper.showLoading(activity);
        dataLoader.submitReview(params, request);
    }

    @Override
    protected void onDataLoaded(JSONObject data) {
        DialogHelper.dismissLoading(activity);
        // A refresh replaces the rows; otherwise results are appended to the current list.
        if (this.refreshing) {
            this.corpList.clear();
        }

        try {
            JSONObject rs = data.getJSONObject("data");
            JSONArray itemList = rs.getJSONArray("itemList");
            // Category is optional in the response. When it is present, it is parsed twice: once
            // for the shared DataManager and once for the spinner's options.
            if (rs.has("category")) {
                JSONArray categoryList = rs.getJSONArray("category");//经营类别字典
                DataManager.getInstance().setCategory(DictListUtils.parseItems(categoryList));
                categorySpinner.setSpinnerItem(DictListUtils.parseItems(categoryList));
            }
            for (int i = 0; i < itemList.length(); i++) {
                Map<String, Object> item = new HashMap<String, Object>();
                JSONObject itemO = (JSONObject) itemList.get(i);
                item.put("cbiId", JsonUtil.getStringOrEmpty(itemO, "cbiId"));
                item.put("gridId", JsonUtil.getStringOrEmpty(itemO, "gridId"));
                item.put("corName", JsonUtil.getStringOrEmpty(itemO, "corName"));
                // Only this display field carries a label prefix; the id and name fields stay raw
                // for the click handler.
                item.put("categoryStr", "企业类型:" + JsonUtil.getStringOrEmpty(itemO, "categoryStr"));
                corpList.add(item);
            }
            // Inside the try, so a parse error skips the notify and the visible list is not
            // refreshed.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        countView.setVisibility(View.GONE);
        // The header holds the search controls that loadData reads.
        View titleSearch = LayoutInflater.from(activity).inflate(R.layout.sycheck_top_search, null);
        corNameEdit = (ExpandEditText) titleSearch.findViewById(R.id.corName);
        categorySpinner = (ExpandDialogSpinner) titleSearch.findViewById(R.id.category);
        searchFooter = (SlideFooterView) titleSearch.findViewById(R.id.search_footer);
        searchFooter.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//重置
                corNameEdit.setValue("");
                categorySpinner.setSelectedByValue("");
                loadData();
            }
        });
        searchFooter.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//查询
                loadData();
            }
        });
        contentBar.addView(titleSearch);
        // First load, made after the header exists so loadData can read its fields.
        loadData();
    }

}
