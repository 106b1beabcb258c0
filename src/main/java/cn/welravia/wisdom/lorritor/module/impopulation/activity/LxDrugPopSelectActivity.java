/*
 * Lets the user search a paged person list by name and ID card, then returns the tapped person to
 * the caller. A search click or initData sends queryParams through AttachmentBo.queryPersonList to
 * the one shared responseHandler. That handler appends the parsed rows to personList, refreshes
 * the adapter and picks one of three footer states from totalSize, pageNum and pageSize. The
 * footer's load-more text calls loadNextPage, which raises pageNum and reuses the same params, so
 * results build up across pages. Tapping a row copies five fields into a Serializable map and ends
 * the activity with result code 2.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.dispute.adapter.MapListAdapter;

import app.api2.AttachmentBo;
import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;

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
 * 选择人员列表，选中后通过 setResult 返回人员信息
 */
public class LxDrugPopSelectActivity extends BaseActivity {

    private ListView listView;

    /**
     * Backing list shared with personAdapter. Rows are appended by responseHandler and cleared
     * only by a new search, so it holds every page loaded since the last search.
     */
    private List<Map<String, Object>> personList = new ArrayList<Map<String, Object>>();
    private MapListAdapter personAdapter;
    // 查询条件
    protected Map<String, String> queryParams = new HashMap<String, String>();
    private BaseTitleView titleView;
    private LinearLayout loadingView;
    private LinearLayout tipView;
    private Button searchButton;
    private ExpandEditText nameEditText;
    private ExpandEditText idCardEditText;

    /**
     * Current page, starting at 1. A search resets it to 1, and loadNextPage raises it before each
     * request.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * Total row count reported by the server. It is -1 until the first response reaches it, and it
     * keeps its last value if a later parse fails before that point.
     */
    private int totalSize = -1;

    private AttachmentBo dataRequest;
    private ResponseCallback responseHandler;

    private TextView loadMoreText;
    private View footerView;
    private TextView noDataText;

    @Override
    protected int getLayoutId() {
        return R.layout.lx_drug_pop_select;
    }

    @Override
    protected void initView() {

        titleView = (BaseTitleView) findViewById(R.id.title);
        titleView.setRightButtonVisibility(View.GONE);
        titleView.setTitletText("选择人员");

        // Created here so the search button and initData share one request object.
        dataRequest = new AttachmentBo(this.context);

        loadingView = (LinearLayout) findViewById(R.id.ct_loading);
        tipView = (LinearLayout) findViewById(R.id.tip);
        listView = (ListView) findViewById(R.id.listView);

        nameEditText = (ExpandEditText) this
                .findViewById(R.id.etName);
        idCardEditText = (ExpandEditText) this
                .findViewById(R.id.etIdcard);

        // 查询按钮点击事件
        searchButton = (Button) this.findViewById(R.id.searchBtn);
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 获取用户输入的查询条件
                String name = nameEditText.getValue();
                String idCard = idCardEditText.getValue();

                // 填充查询条件
                pageNum = 1;
                // Writing pageNum back to 1 makes a new search start from the first page even
                // after load-more. name and identityCard stay in queryParams, so later
                // loadNextPage calls keep the same filter.
                queryParams.put("pageNum", String.valueOf(pageNum));
                queryParams.put("name", name);
                queryParams.put("identityCard", idCard);

                loadingView.setVisibility(View.VISIBLE);

                // 清空数据
                personList.clear();

                // 请求服务获取数据
                dataRequest.queryPersonList(queryParams, responseHandler);
            }
        });

        // listView创建适配器，参数：1，上下文。2，适配的数据。3，listView子布局
        personAdapter = new MapListAdapter(context, personList,
                R.layout.petitioner_selpop_item);

        // Inflated with no parent and kept hidden until the first response decides which footer
        // state to show.
        footerView = getLayoutInflater().inflate(
                R.layout.list_footer_view, null);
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
        // The footer is added before setAdapter, which older Android releases require. It becomes
        // the row right after the last person.
        listView.addFooterView(footerView);
        listView.setAdapter(personAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The footer sits at position personList.size(), so taps on it are ignored. For
                // example, with 20 persons, position 20 is the footer.
                if (position >= personList.size()) {
                    return;
                }
                Intent intent = new Intent();
                // Only these five fields go back to the caller; I_GENDER is not included. The
                // String casts hold because responseHandler stores each of these values as a
                // String from nullToEmpty.
                Map<String, Object> mapItem = new HashMap<String, Object>();
                mapItem.put("CI_RS_ID", (String) personList.get(position).get(
                        "CI_RS_ID"));
                mapItem.put("I_NAME", (String) personList.get(position).get(
                        "I_NAME"));
                mapItem.put("I_IDENTITY_CARD",
                        (String) personList.get(position).get("I_IDENTITY_CARD"));
                mapItem.put("GRID_NAME", (String) personList.get(position).get(
                        "GRID_NAME"));
                mapItem.put("GRID_ID", (String) personList.get(position).get(
                        "GRID_ID"));

                intent.putExtra("map", (Serializable) mapItem);
                // The caller must read result code 2 and the extra under the key "map".
                context.setResult(2, intent);
                context.finish();
            }
        });

        // Assigned after the search listener is built. The listener reads this field only when
        // clicked, so it gets this handler. initData also needs it to be set here first.
        responseHandler = new ResponseCallback(this.context) {

            @Override
            protected void onSuccess2(String arg0) {
              loadingView.setVisibility(View.GONE);
                JSONObject result = null;
                try {

                    // The response must contain data.totalSize and data.itemList. If either is
                    // missing, a JSONException skips notifyDataSetChanged for this response.
                    result = new JSONObject(arg0);
                    JSONObject object = result.getJSONObject("data");
                    totalSize = object.getInt("totalSize");
                    JSONArray arraylist = object.getJSONArray("itemList");
                    for (int i = 0; i < arraylist.length(); i++) {
                        Map<String, Object> mapItem = new HashMap<String, Object>();

                        JSONObject industry = (JSONObject) arraylist.get(i);
                        // optString gives an empty string for a missing key, so the loop goes on.
                        mapItem.put("I_NAME", StringUtil.nullToEmpty(industry
                                .optString("name")));
                        mapItem.put("I_IDENTITY_CARD", StringUtil
                                .nullToEmpty(industry.optString("identityCard")));
                        mapItem.put("GRID_NAME", StringUtil.nullToEmpty(industry
                                .optString("gridName")));
                        mapItem.put("GRID_ID", StringUtil.nullToEmpty(industry
                                .optString("gridId")));
                        
                        mapItem.put("CI_RS_ID", StringUtil.nullToEmpty(industry
                                .optString("ciRsId")));
                        String sex = StringUtil.nullToEmpty(industry
                                .optString("gender"));
                        // Gender is compared ignoring case: F stores the woman icon and M the man
                        // icon. Any other value leaves I_GENDER unset for that row.
                        if ("F".equalsIgnoreCase(sex)) {
                            mapItem.put("I_GENDER", R.drawable.woman_icon);
                        } else if ("M".equalsIgnoreCase(sex)) {
                            mapItem.put("I_GENDER", R.drawable.man_icon);
                        }

                        // Rows are appended rather than replaced, which is how successive pages
                        // build up in the list.
                        personList.add(mapItem);
                    }
                    personAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after both success and parse failure, so the dialog opened by
                    // loadNextPage is always closed.
                    DialogHelper.dismissLoading(context);

                    // Footer choice, traced with pageSize 20. totalSize 0 shows the no-data
                    // message. totalSize 15 hides the footer, since one page holds everything.
                    // totalSize 45 on page 1 or 2 shows load-more, because 45 > 20 and 45 > 40. On
                    // page 3, 45 <= 60, so it shows the last-page message. A totalSize still at -1
                    // takes the hide branch.
                    if (totalSize != 0) {
                        if (totalSize > pageSize * 1) {
                            if (totalSize <= pageNum * pageSize) {
                                // 已经是最后一页
                                showFooterMessage("已经是最后一页");
                            } else {
                                showFooterLoadMore();
                            }

                        } else {

                            hideFooter();
                        }
                    } else {

                        showFooterMessage("暂无数据");
                    }
                }
            }
        };
    }

    @Override
    protected void initData() {
        // Shows the inline loading view that onSuccess2 hides, then fetches with the initial empty
        // queryParams. loadingView and responseHandler must already be set by initView.
        loadingView.setVisibility(View.VISIBLE);

        dataRequest.queryPersonList(queryParams, responseHandler);
    }

    /**
     * 下一页
     */
    public void loadNextPage() {
        DialogHelper.showLoading(context);
        // pageNum is raised before the request, so the footer check in onSuccess2 sees the page
        // just fetched. pageSize is sent only from this point on.
        pageNum++;
        queryParams.put("pageNum", String.valueOf(pageNum));
        queryParams.put("pageSize", String.valueOf(pageSize));

        dataRequest.queryPersonList(queryParams, responseHandler);
    }

    /**
     * Load-more state of the footer. Each of the three footer methods sets both text views, so
     * switching states never leaves both showing.
     */
    public void showFooterLoadMore() {
        footerView.setVisibility(View.VISIBLE);
        loadMoreText.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.GONE);
    }

    /**
     * The message replaces load-more, so the footer can no longer request further pages.
     */
    public void showFooterMessage(String message) {
        noDataText.setVisibility(View.VISIBLE);
        noDataText.setText(message);
        loadMoreText.setVisibility(View.GONE);
        footerView.setVisibility(View.VISIBLE);
    }

    public void hideFooter() {
        footerView.setVisibility(View.GONE);
        loadMoreText.setVisibility(View.GONE);
        noDataText.setVisibility(View.GONE);
    }

}
