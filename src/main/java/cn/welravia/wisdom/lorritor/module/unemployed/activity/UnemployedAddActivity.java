/*
 * Searches for people to start an unemployment entry for, in pages, through
 * ContactRequestBo.updateRecord. initViews wires the views and click handlers. initData reads the
 * ruStatus and isRetire extras, builds the shared responseCallback and sends the first request.
 * Every request, whether from search, the first load or a next-page tap, goes through that one
 * callback. The callback either replaces or appends dataList depending on isLoadingMore, and then
 * sets the footer from totalSize, pageNum and pageSize. Choosing a row opens the detail screen,
 * and the add button opens the population form; in both cases this activity finishes.
 */
package cn.welravia.wisdom.lorritor.module.unemployed.activity;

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

import app.config.AppConstants;
import app.dialog.DialogHelper;

import app.contactrequest.ContactRequestBo;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.module.population.activity.PopulationAddActivity;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 失业数据添加列表
 */
public class UnemployedAddActivity extends BaseActivity {

    /**
     * Rows shown by the adapter; each map holds name, residentMobile, residence, ciRsId,
     * identityCard and, for an "M" or "F" gender, a drawable id.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

    private ListView listView;
    private MapListAdapter adapter;
    private EditText searchEditText;
    private ImageButton searchButton;
    private Button addButton;
    private ContactRequestBo loader;
    private ResponseCallback responseCallback;
    private TextView moreView;
    private TextView noDataView;
    private View footerView;
    /**
     * When true, the next response is appended to dataList instead of replacing it; the callback
     * resets it to false on every response.
     */
    private boolean isLoadingMore;
    /**
     * Set from the presence of the isRetire extra, not its value, and only passed on as true to
     * the next screens.
     */
    private boolean isRetire = false;
    private LinearLayout loadingLayout;
    private LinearLayout emptyTipLayout;
    private BaseTitleView titleView;
    private String ruStatus;

    /**
     * Page counter used by both loadNextPage and the footer check; loadNextPage increments it
     * before sending, and a search resets it to 1.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * Total item count from the last parsed response; it keeps the value -1 until a response with
     * totalSize arrives.
     */
    private int totalSize = -1;
    /**
     * Shared request parameters: search adds either idCard or name, and loadNextPage adds pageNum
     * and pageSize, which stay in the map for later requests.
     */
    protected Map<String, String> queryParams = new HashMap<String, String>();

    @Override
    protected void initViews() {
        titleView = (BaseTitleView) (findViewById(R.id.title));
        titleView.setRightButtonVisibility(View.GONE);
        titleView.setTitletText("人员定位");

        loader = new ContactRequestBo(UnemployedAddActivity.this.context);

        loadingLayout = (LinearLayout) findViewById(R.id.ct_loading);// 进度加载框
        // The loading panel is visible from the start and is hidden when the first response
        // reaches the callback.
        loadingLayout.setVisibility(View.VISIBLE);
        emptyTipLayout = (LinearLayout) findViewById(R.id.tip);

        listView = (ListView) findViewById(R.id.listView);
        searchEditText = (EditText) findViewById(R.id.editTextView);
        searchButton = (ImageButton) findViewById(R.id.searchView);
        addButton = (Button) findViewById(R.id.add);

        // The footer is added hidden; the callback decides after each response whether it shows
        // the load-more link, a message or nothing.
        footerView = this.getLayoutInflater().inflate(R.layout.list_footer_view, null);
        footerView.setVisibility(View.GONE);
        moreView = (TextView) footerView.findViewById(R.id.list_more);
        noDataView = (TextView) footerView.findViewById(R.id.list_nodata);
        noDataView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }

        });
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNextPage();
            }
        });
        listView.addFooterView(footerView);

        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // 隐藏软键盘
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                String val = searchEditText.getText().toString().trim();
                // Blank or whitespace-only input sends no request and leaves the current list as
                // it is.
                if ("".equals(val)) {
                    return;
                }

                // Resets paging only when a search is sent, so it starts again from the first page.
                pageNum = 1;
                // Removing pageNum means the search request carries no page number; pageSize stays
                // in the map if a next page was loaded earlier.
                queryParams.remove("pageNum");

                // Input that ValidateUtil accepts as an ID card number is sent as idCard and
                // anything else as name; the other key is removed, so only one criterion is sent.
                if (ValidateUtil.isIdCard(val)) {
                    queryParams.put("idCard", val);
                    queryParams.remove("name");
                } else {
                    queryParams.put("name", val);
                    queryParams.remove("idCard");
                }
                loadingLayout.setVisibility(View.VISIBLE);
                // isLoadingMore is not set here, so unless an append is pending the response
                // replaces the rows.
                loader.updateRecord(queryParams, responseCallback);
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PopulationAddActivity.class);
                intent.putExtra("isAdd", true);
                intent.putExtra("isUnemployed", true);
                if (isRetire) {
                    intent.putExtra("isRetire", true);
                }
                startActivity(intent);
                // The activity finishes after starting the form, so going back from the form skips
                // this search screen.
                UnemployedAddActivity.this.finish();
            }
        });

        adapter = new MapListAdapter(context, dataList, R.layout.flowpop_add_item);
        listView.setAdapter(adapter);

        // 数据录入的跳转
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(context, UnemployedDetailActivity.class);
                if (isRetire) {
                    intent.putExtra("isRetire", true);
                }
                intent.putExtra("isAdd", true);
                intent.putExtra("isUnemployed", true);
                if (ruStatus != null) {
                    intent.putExtra("ruStatus", ruStatus);
                }

                // The position is used directly as the dataList index; the footer row comes after
                // all data rows, so data row indexes match dataList.
                intent.putExtra("ciRsId", (String) dataList.get(position).get("ciRsId"));

                startActivity(intent);
                finish();
            }
        });

        // moreView is looked up again in the activity layout and given a listener that sets
        // isLoadingMore before loading the next page.
        moreView = (TextView) findViewById(R.id.list_more);

        moreView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isLoadingMore = true;
                loadNextPage();
            }
        });

    }

    @Override
    protected void initData() {

        // An ruStatus extra is stored only when present; otherwise the field stays null and is not
        // forwarded on item clicks.
        if (getIntent().getStringExtra("ruStatus") != null) {
            ruStatus = getIntent().getStringExtra("ruStatus");
        }

        if (getIntent().hasExtra("isRetire")) {
            isRetire = true;
        }

        // The callback is created before the first request below, and the search button and
        // next-page taps reuse it.
        responseCallback = new ResponseCallback(UnemployedAddActivity.this.context) {

            @Override
            protected void onSuccess2(String resultValue) {
                loadingLayout.setVisibility(View.GONE);
                if (!isLoadingMore) {
                    dataList.clear();
                }
                isLoadingMore = false;
                JSONObject result = null;
                try {
                    result = new JSONObject(resultValue);
                    result = result.getJSONObject("data");
                    JSONArray list = result.getJSONArray("itemList");
                    // totalSize is read before the items are parsed, so it is updated even when a
                    // later item fails to parse.
                    totalSize = result.getInt("totalSize");
                    for (int i = 0; i < list.length(); i++) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        JSONObject item = (JSONObject) list.get(i);

                        //判断区域
                        if (AppConstants.regionJiangxi == AppConstants.Region.NANPING) {
                            // getString throws when a key is missing, which ends the loop in the
                            // catch below with the rows parsed so far kept.
                            map.put("name", StringUtil.nullToEmpty(item.getString("partyName")));
                            map.put("residentMobile", StringUtil.nullToEmpty(item.getString("mobilePhone")));
                            map.put("residence", StringUtil.nullToEmpty(item.getString("residence")));
                            map.put("ciRsId", StringUtil.nullToEmpty(item.getString("partyId")));
                        } else {
                            map.put("name", StringUtil.nullToEmpty(item.getString("name")));
                            map.put("residentMobile", StringUtil.nullToEmpty(item.getString("residentMobile")));
                            map.put("residence", StringUtil.nullToEmpty(item.getString("residenceAddr")));
                            map.put("ciRsId", StringUtil.nullToEmpty(item.getString("ciRsId")));
                        }
                        map.put("identityCard", StringUtil.nullToEmpty(item.getString("identityCard")));

                        String gender = StringUtil.nullToEmpty(item.getString("gender"));
                        // The gender match ignores case here, so "f" and "F" both select the woman
                        // icon; any other value leaves the key absent.
                        if ("F".equalsIgnoreCase(gender)) {
                            map.put("gender", R.drawable.woman_icon);
                        } else if ("M".equalsIgnoreCase(gender)) {
                            map.put("gender", R.drawable.man_icon);
                        }
                        dataList.add(map);
                    }
                    adapter.notifyDataSetChanged();

                    if (dataList.isEmpty()) {
                        emptyTipLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyTipLayout.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    // On a parse failure the adapter and empty tip are still updated, so the
                    // screen reflects the rows that were added before the error.
                    emptyTipLayout.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
                }
                DialogHelper.dismissLoading(UnemployedAddActivity.this.context);

                // Footer choice with pageSize 20 and totalSize 45: page 1 and page 2 show
                // load-more (45 > 20, 45 > 40) and page 3 shows the last-page message (45 <= 60).
                // If totalSize is still -1, -1 <= 20 hides the footer.
                if (totalSize == 0) {
                    showFooterMessage("暂无数据");
                } else if (totalSize <= pageSize * 1) {
                    hideFooter();
                } else if (totalSize <= pageSize * pageNum) {
                    showFooterMessage("已经是最后一页");
                } else {
                    showLoadMoreFooter();
                }
            }
        };

        loader.updateRecord(queryParams, responseCallback);
    }

    /**
     * 请求下一页数据
     */
    public void loadNextPage() {
        DialogHelper.showLoading(this.context);

        // The pre-increment sends the next page number: from pageNum 1 the request asks for page
        // 2, and pageNum stays at 2 for the footer check.
        queryParams.put("pageNum", String.valueOf(++pageNum));
        queryParams.put("pageSize", String.valueOf(pageSize));
        loader.updateRecord(queryParams, responseCallback);
    }

    /**
     * 显示加载更多
     */
    public void showLoadMoreFooter() {
        footerView.setVisibility(View.VISIBLE);
        moreView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
    }

    /**
     * 显示footerbar 内容
     */
    public void showFooterMessage(String msg) {
        // Only the message is shown; the load-more link is hidden, so no further page can be
        // requested from the footer.
        noDataView.setVisibility(View.VISIBLE);
        noDataView.setText(msg);
        moreView.setVisibility(View.GONE);
        footerView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏Bar
     */
    public void hideFooter() {
        // Used when every result fits on the first page, so neither the link nor a message is
        // shown.
        footerView.setVisibility(View.GONE);
        moreView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.woman_add;
    }

}
