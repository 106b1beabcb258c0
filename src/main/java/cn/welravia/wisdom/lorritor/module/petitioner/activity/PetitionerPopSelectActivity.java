/*
 * Shows a searchable, paged list of people and returns the tapped one to the calling activity.
 * initComponents wires the views, one shared ResponseCallback and the click handlers. initData
 * sends the first request, and the search button and the footer's load-more text reuse the same
 * requestParams map and callback. Each response is appended to itemList, so a search must clear
 * the list first while a next page adds to it. The callback then uses totalSize, pageNum and
 * pageSize to decide whether the footer offers more rows, shows a tip or is hidden.
 */
package cn.welravia.wisdom.lorritor.module.petitioner.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;

import app.api3.MemberApi;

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
 * 选择人员弹框
 *
 */
public class PetitionerPopSelectActivity extends BaseActivity {

    private ListView listView;
    private EditText searchEditText;
    private ImageButton searchButton;
    private Button addButton;//添加按钮
    private LinearLayout tipLayout;//提示文字
    private MapListAdapter adapter;
    /**
     * Backing list shared with the adapter; the callback only appends to it and only the search
     * click clears it, so successive pages accumulate in order.
     */
    private List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();

    private MemberApi dataTask;
    private ResponseCallback pageCallback;
    private BaseTitleView titleView;
    private LinearLayout loadingLayout;

    // 分页功能专用
    private View footerView;
    private TextView loadMoreText;
    private TextView noDataText;

    /**
     * Reused by every request, so keys persist: a later search still carries any pageSize set by
     * loadNextPage and the last search text.
     */
    protected Map<String, String> requestParams = new HashMap<String, String>();
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * Total reported by the last parsed response; -1 until one is read, and left unchanged if
     * parsing fails before the count.
     */
    private int totalSize = -1;


    @Override
    protected int getMainContentViewId() {
        return R.layout.woman_add;
    }


    @Override
    protected void initComponents() {
        // 初始化标题栏布局
        titleView = (BaseTitleView) findViewById(R.id.title);
        //标题是否显示按钮
        titleView.setRightButtonVisibility(View.GONE);
        titleView.setTitletText("选择人员");

        dataTask = new MemberApi(activity);

        loadingLayout = (LinearLayout) findViewById(R.id.ct_loading);
        tipLayout = (LinearLayout) findViewById(R.id.tip);

        listView = (ListView) findViewById(R.id.listView);
        searchEditText = (EditText) findViewById(R.id.editTextView);
        searchButton = (ImageButton) findViewById(R.id.searchView);
        addButton = (Button) findViewById(R.id.add);
        // The listener uses adapter and pageCallback, which are assigned further down; this works
        // because no click can arrive before initComponents has finished.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                String query = searchEditText.getText().toString().trim();
                // A new search starts again at page one: the counter is reset and pageNum is
                // dropped, so the request carries no page number, like the first one from
                // initData.
                pageNum = 1;
                requestParams.remove("pageNum");

                requestParams.put("params", query);
                loadingLayout.setVisibility(View.VISIBLE);

                // Needed because the callback appends; without the clear, new results would follow
                // the old ones.
                itemList.clear();
                adapter.notifyDataSetChanged();
                dataTask.submitAudit(requestParams, pageCallback);
            }
        });
        addButton.setVisibility(View.GONE);

        adapter = new MapListAdapter(activity, itemList,
                R.layout.petitioner_selpop_item);

        footerView = getLayoutInflater().inflate(R.layout.list_footer_view,
                null);
        footerView.setVisibility(View.GONE);
        loadMoreText = (TextView) footerView.findViewById(R.id.list_more);
        noDataText = (TextView) footerView.findViewById(R.id.list_nodata);
        noDataText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        loadMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNextPage();
            }
        });

        // Added after the items, so the footer sits at position itemList.size() in the ListView.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);

        // 列表项点击，返回所选人员
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // A tap on the footer row lands at itemList.size() and is ignored, so only real
                // items are returned.
                if (position >= itemList.size()) {
                    return;
                }
                Intent intent = new Intent();
                // Renames the row's server keys to the names the caller reads; values were already
                // turned from null to empty strings during parsing.
                Map<String, String> map = new HashMap<>();
                map.put("ciRsId", (String) itemList.get(position).get("CI_RS_ID"));
                map.put("regionCode", (String) itemList.get(position).get("ORG_CODE"));
                map.put("name", (String) itemList.get(position).get("I_NAME"));
                map.put("identityCard", (String) itemList.get(position).get("I_IDENTITY_CARD"));
                map.put("gridName", (String) itemList.get(position).get("GRID_NAME"));
                map.put("residence", (String) itemList.get(position).get("I_RESIDENCE"));
                map.put("residenceAddr", (String) itemList.get(position).get("I_RESIDENCE_ADDR"));
                intent.putExtra("map", (Serializable) map);
                // The caller receives result code 1 with the map extra, then this screen closes.
                activity.setResult(1, intent);
                activity.finish();
            }
        });

        pageCallback = new ResponseCallback(activity) {
            @Override
            protected void onSuccess2(String t) {
                loadingLayout.setVisibility(View.GONE);

                try {
                    // Expects a data object with totalSize and an itemList array; a missing key
                    // throws JSONException, and rows added before the failure stay in the list.
                    JSONObject dataMap = new JSONObject(t).getJSONObject("data");
                    totalSize = dataMap.getInt("totalSize");
                    JSONArray itemArray = dataMap.getJSONArray("itemList");
                    for (int i = 0; i < itemArray.length(); i++) {
                        Map<String, Object> itemMap = new HashMap<String, Object>();
                        JSONObject o = (JSONObject) itemArray.get(i);
                        itemMap.put("I_NAME", StringUtil.nullToEmpty(o.getString("I_NAME")));
                        itemMap.put("I_IDENTITY_CARD", StringUtil.nullToEmpty(o.getString("I_IDENTITY_CARD")));
                        itemMap.put("ORG_CODE", StringUtil.nullToEmpty(o.getString("ORG_CODE")));
                        itemMap.put("GRID_NAME", StringUtil.nullToEmpty(o.getString("GRID_NAME")));
                        itemMap.put("CI_RS_ID", StringUtil.nullToEmpty(o.getString("CI_RS_ID")));
                        itemMap.put("I_RESIDENCE_ADDR", StringUtil.nullToEmpty(o.getString("I_RESIDENCE_ADDR")));
                        itemMap.put("I_RESIDENCE", StringUtil.nullToEmpty(o.getString("I_RESIDENCE")));

                        // The gender code becomes a drawable id for the row: F gives the woman
                        // icon, M the man icon, and any other value leaves I_GENDER out.
                        String iGender = StringUtil.nullToEmpty(o.getString("I_GENDER"));
                        if ("F".equalsIgnoreCase(iGender)) {// 女的
                            itemMap.put("I_GENDER", R.drawable.woman_icon);
                        } else if ("M".equalsIgnoreCase(iGender)) {
                            itemMap.put("I_GENDER", R.drawable.man_icon);
                        }

                        itemList.add(itemMap);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                } finally {
                    // Runs even if parsing fails; it closes the dialog opened by loadNextPage and
                    // sets the footer. With pageSize 20 and totalSize 45: after page 2, 45 > 40,
                    // so load-more shows; after page 3, 45 is not above 60, so the last-page tip
                    // shows. A totalSize of 15 or -1 hides the footer, and 0 shows the no-data
                    // tip.
                    DialogHelper.dismissLoading(activity);
                    if (totalSize == 0) {
                        showFooterTip("暂无数据");
                    } else if (totalSize > pageSize * 1) {
                        if (totalSize > pageNum * pageSize) {
                            showLoadMore();
                        } else {
                            showFooterTip("已经是最后一页");
                        }
                    } else {
                        hideFooter();
                    }
                }
            }
        };
    }

    @Override
    protected void initData() {
        loadingLayout.setVisibility(View.VISIBLE);
        dataTask.submitAudit(requestParams, pageCallback);
    }

    public void loadNextPage() {
        DialogHelper.showLoading(activity);
        // The counter is advanced before it is sent, so when the response arrives, pageNum *
        // pageSize covers every row loaded so far.
        requestParams.put("pageNum", String.valueOf(++pageNum));
        requestParams.put("pageSize", String.valueOf(pageSize));
        dataTask.submitAudit(requestParams, pageCallback);
    }

    /**
     * Each of the three footer helpers sets the footer and both texts, so at most one text is
     * visible at a time.
     */
    public void showLoadMore() {
        footerView.setVisibility(View.VISIBLE);
        loadMoreText.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.GONE);
    }

    public void showFooterTip(String text) {
        noDataText.setVisibility(View.VISIBLE);
        noDataText.setText(text);
        loadMoreText.setVisibility(View.GONE);
        footerView.setVisibility(View.VISIBLE);
    }

    public void hideFooter() {
        footerView.setVisibility(View.GONE);
        loadMoreText.setVisibility(View.GONE);
        noDataText.setVisibility(View.GONE);
    }

}
