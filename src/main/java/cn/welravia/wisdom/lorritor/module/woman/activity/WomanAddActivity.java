/*
 * Searches resident records, pages through the results and opens a chosen resident's detail
 * screen. initData and the search button both send queryParams through loader.updateRecord with
 * the single responseCallback. That callback appends each parsed item to personList, refreshes the
 * adapter, and sets the list footer from totalSize, pageIndex and pageSize. The search button
 * first clears personList and resets paging. The footer's more link calls loadNextPage to fetch
 * the next page into the same list. The first load and each search put minAge 16 and gender F into
 * queryParams, which persists, so later page requests carry those filters too.
 */
package cn.welravia.wisdom.lorritor.module.woman.activity;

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
import cn.welravia.wisdom.lorritor.module.population.activity.PopulationAddActivity;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import app.contactrequest.ContactRequestBo;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WomanAddActivity extends BaseActivity {

    private BaseTitleView titleView;

    private ImageButton searchButton;

    private Button addButton;

    private EditText searchEdit;

    private ListView listView;

    private MapListAdapter adapter;

    /**
     * Rows shown by the adapter. The callback only appends, so anything that starts a new result
     * set must clear this list first.
     */
    private List<Map<String, Object>> personList = new ArrayList<>();

    private ResponseCallback responseCallback;

    private ContactRequestBo loader;

    private LinearLayout tipLayout;

    private LinearLayout loadingLayout;

    private TextView moreText, noDataText;
    /**
     * 列表刷新控件
     */
    private View footerView;

    /**
     * Request parameters kept across calls. Search swaps name and idCard, and loadNextPage adds
     * pageNum and pageSize.
     */
    protected Map<String, String> queryParams = new HashMap<String, String>();

    /**
     * The 1-based page last requested. loadNextPage increments it before sending, and a new search
     * resets it to 1.
     */
    private int pageIndex = 1;

    private int pageSize = 20;

    /**
     * Total row count from the last response. It is -1 until a response is parsed, and it keeps
     * its old value if parsing fails before data.totalSize is read.
     */
    private int totalSize = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.woman_add;
    }

    @Override
    protected void initViews() {
        titleView = (BaseTitleView)findViewById(R.id.title);
        titleView.setRightButtonVisibility(View.GONE);
        titleView.setTitletText("人员定位");
        loader = new ContactRequestBo(context);
        loadingLayout = (LinearLayout)findViewById(R.id.ct_loading);
        loadingLayout.setVisibility(View.VISIBLE);
        tipLayout = (LinearLayout)findViewById(R.id.tip);
        listView = (ListView)findViewById(R.id.listView);
        searchEdit = (EditText)findViewById(R.id.editTextView);
        searchButton = (ImageButton)findViewById(R.id.searchView);
        addButton = (Button)findViewById(R.id.add);
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 关闭键盘
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                String search = searchEdit.getText().toString().trim();
                // Input that passes the ID-card check is sent as idCard. Anything else, including
                // an empty string, is sent as name, and the other key is removed so the two
                // filters never go out together.
                if (ValidateUtil.isIdCard(search)) {
                    queryParams.remove("name");
                    queryParams.put("idCard", search);
                }
                else {
                    queryParams.remove("idCard");
                    queryParams.put("name", search);
                }
                queryParams.put("minAge", "16");
                queryParams.put("gender", "F");
                loadingLayout.setVisibility(View.VISIBLE);
                // The callback appends, so old rows are dropped and paging restarts at 1. Removing
                // pageNum makes this request ask for the first page again.
                personList.clear();
                pageIndex = 1;
                queryParams.remove("pageNum");
                loader.updateRecord(queryParams, responseCallback);
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PopulationAddActivity.class);
                intent.putExtra("isWomanAdd", true);
                intent.putExtra("isAdd", true);
                startActivity(intent);
                // This screen closes after launching the add form, so going back from that form
                // does not return here.
                finish();
            }
        });
        adapter = new MapListAdapter(context, personList, R.layout.flowpop_add_item);
        footerView = getLayoutInflater().inflate(R.layout.list_footer_view, null);
        footerView.setVisibility(View.GONE);
        moreText = (TextView)footerView.findViewById(R.id.list_more);
        noDataText = (TextView)footerView.findViewById(R.id.list_nodata);
        noDataText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        moreText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                loadNextPage();
            }
        });
        // The footer starts hidden until the first response decides whether to show the more link
        // or a message.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row has position personList.size(), so taps on it are ignored here
                // and handled by its own text views instead.
                if (position >= personList.size()) {
                    return;
                }
                Intent intent = new Intent(context, WomanDetailActivity.class);
                intent.putExtra("isAdd", true);
                intent.putExtra("ciRsId", (String)personList.get(position).get("ciRsId"));
                startActivity(intent);
            }
        });

        // Assigned after the click listeners are set up. They and initData read this field only
        // when they run, so it must be set before any request is sent.
        responseCallback = new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String res) {
                loadingLayout.setVisibility(View.GONE);

                try {
                    JSONObject object = new JSONObject(res);
                    JSONObject data = object.getJSONObject("data");
                    // getInt throws if totalSize is missing, which skips all items and jumps to
                    // the catch block.
                    totalSize = data.getInt("totalSize");// 数据总条数
                    JSONArray arr = data.getJSONArray("itemList");
                    for (int i = 0; i < arr.length(); i++) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        JSONObject item = (JSONObject)arr.get(i);
                        map.put("name", StringUtil.clean(item.getString("name")));
                        map.put("identityCard", StringUtil.clean(item.getString("identityCard")));
                        map.put("residence", StringUtil.clean(item.getString("residenceAddr")));
                        // 居民电话
                        map.put("residentMobile", StringUtil.clean(item.getString("residentMobile")));
                        // 居民id
                        map.put("ciRsId", StringUtil.clean(item.getString("ciRsId")));
                        // 性别
                        String g = StringUtil.clean(item.getString("gender"));
                        // Only F or M, in either case, gives a gender icon. Any other value leaves
                        // the gender key out of the row map.
                        if ("F".equalsIgnoreCase(g)) {
                            map.put("gender", R.drawable.woman_icon);
                        }
                        else if ("M".equalsIgnoreCase(g)) {
                            map.put("gender", R.drawable.man_icon);
                        }
                        personList.add(map);
                    }

                    adapter.notifyDataSetChanged();

                }
                catch (JSONException e) {
                    // Items parsed before the failing one stay in personList and are still shown.
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                }
                finally {
                    // Closes the dialog shown by loadNextPage. The first page uses loadingLayout
                    // instead, which is hidden at the top of this method.
                    DialogHelper.dismissLoading(context);
                    // Footer rule with pageSize 20: totalSize 45 shows the more link after pages 1
                    // and 2 (45 > 20 and 45 > 40), then 已经是最后一页 after page 3 (45 > 60 fails).
                    // totalSize 15 hides the footer because one page holds everything, 0 shows
                    // 暂无数据, and -1 left after a failed first parse also hides the footer.
                    if (totalSize != 0) {
                        if (totalSize > pageSize * 1) {
                            if (totalSize > pageIndex * pageSize) {
                                showMoreButton();
                            } else {
								showEmptyMessage("已经是最后一页");
							}
                        } else {
							hideFooter();
						}
                    } else {
						showEmptyMessage("暂无数据");
					}
                }
            }
        };
    }

    @Override
    protected void initData() {
        queryParams.put("minAge", "16");
        queryParams.put("gender", "F");
        loadingLayout.setVisibility(View.VISIBLE);
        loader.updateRecord(queryParams, responseCallback);
    }

    /**
     * Requests page pageIndex+1 and appends its rows through responseCallback. pageIndex advances
     * before the response arrives, so it counts pages requested, not pages received.
     */
    public void loadNextPage() {

        DialogHelper.showLoading(context);
        queryParams.put("pageNum", String.valueOf(++pageIndex));
        queryParams.put("pageSize", String.valueOf(pageSize));
        loader.updateRecord(queryParams, responseCallback);
    }

    public void showMoreButton() {

        footerView.setVisibility(View.VISIBLE);
        moreText.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.GONE);

    }

    /**
     * Shows only the message text. It is used both for no data and for the last page.
     */
    public void showEmptyMessage(String text) {

        noDataText.setVisibility(View.VISIBLE);
        noDataText.setText(text);
        moreText.setVisibility(View.GONE);
        footerView.setVisibility(View.VISIBLE);
    }

    public void hideFooter() {

        footerView.setVisibility(View.GONE);
        moreText.setVisibility(View.GONE);
        noDataText.setVisibility(View.GONE);
    }
}
