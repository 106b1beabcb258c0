/*
 * Lets the user search people by name and ID card and pick one to start a new drug event. The
 * first load, a new search and the next page all go through dataLoader.submitAction2 with the
 * shared queryParams and the single listCallback. That callback appends parsed rows to items and
 * decides what the list footer shows. A new search clears the rows and goes back to page 1, while
 * the footer's more link moves to the next page. Tapping a row opens DrugEventAddActivity with
 * that person's fields as extras.
 */
package cn.welravia.wisdom.lorritor.module.drugevent.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

import app.api2.AttachmentBo;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择禁毒人员
 */
public class DrugPopSelectActivity extends BaseActivity {

	private BaseTitleView titleView;
	private Button searchButton;
	private View footerView;
    private TextView moreText;
    private TextView noDataText;
	private ExpandEditText nameInput; // 姓名
    private ExpandEditText idcardInput; // 身份证
	private ListView listView; // 列表
	private LinearLayout loadingLayout; // 正在加载
    private LinearLayout tipLayout; // 提示

    private MapListAdapter adapter;
    private AttachmentBo dataLoader; // 数据加载器
    private ResponseCallback listCallback; // 列表数据回调

	// 列表数据源
    private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>(); // 列表数据
    /**
     * Shared by every request. loadNextPage adds pageNum and pageSize, and a new search removes
     * only pageNum, so pageSize stays in later requests.
     */
    protected Map<String, String> queryParams = new HashMap<String, String>(); // 查询参数

    private int pageNum = 1; // 页码
    private int pageSize = 20; // 分页大小
    /**
     * Stays -1 until a response sets it. -1 is neither 0 nor above pageSize, so if parsing fails
     * before totalSize is read, the footer is hidden.
     */
    private int totalSize = -1; // 未知记录数

    @Override
	protected int getLayoutId() {
        return R.layout.lx_drug_pop_select;
	}

    @Override
    protected void initViews() {

        titleView = (BaseTitleView)findViewById(R.id.title);
		titleView.setRightButtonVisibility(View.GONE);
		titleView.setTitletText("选择人员");

        dataLoader = new AttachmentBo(context);

        loadingLayout = (LinearLayout)findViewById(R.id.ct_loading);
        tipLayout = (LinearLayout)findViewById(R.id.tip);

		listView = (ListView) findViewById(R.id.listView);
		nameInput = (ExpandEditText) findViewById(R.id.etName);
        idcardInput = (ExpandEditText) findViewById(R.id.etIdcard);

		searchButton = (Button) findViewById(R.id.searchBtn);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameInput.getValue();
                String idcard = idcardInput.getValue();
                queryParams.put("name", name);
                queryParams.put("identityCard", idcard);
                // 新的查询从第一页开始
                pageNum = 1;
                // Dropping pageNum means the request carries no page number, just like the first
                // load from loadData.
                queryParams.remove("pageNum");
                loadingLayout.setVisibility(View.VISIBLE);
                // Rows are cleared before the request, and the list redraws right away.
                items.clear();
                adapter.notifyDataSetChanged();
                dataLoader.submitAction2(queryParams, listCallback);
			}
		});

        adapter = new MapListAdapter(context, items, R.layout.petitioner_selpop_item);
        footerView = getLayoutInflater().inflate(R.layout.list_footer_view, null);
        footerView.setVisibility(View.GONE);
        moreText = (TextView) footerView.findViewById(R.id.list_more);
        noDataText = (TextView) footerView.findViewById(R.id.list_nodata);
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

        // The footer takes the list position right after the last data row.
        listView.addFooterView(footerView);
		listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A position of items.size() or more is the footer row, which has no data map.
                if (position >= items.size()) {
                    return;
                }
                // These keys are the ones the callback builds, so drugId holds the response's drId
                // field and I_NAME holds name.
                Intent intent = new Intent(context, DrugEventAddActivity.class);
                intent.putExtra("name", (String) items.get(position).get("I_NAME"));
                intent.putExtra("ciRsId", (String) items.get(position).get("ciRsId"));
                intent.putExtra("drugId", (String) items.get(position).get("drugId"));
                intent.putExtra("idcard", (String) items.get(position).get("I_IDENTITY_CARD"));
                intent.putExtra("gridPath", (String) items.get(position).get("gridPath"));
                intent.putExtra("drugVar", (String) items.get(position).get("drugVar"));
                startActivity(intent);
            }
        });

        // getString throws JSONException when a field is missing. That stops parsing and skips
        // notifyDataSetChanged, but the finally block still runs.
        listCallback = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String response) {
                loadingLayout.setVisibility(View.GONE);
                try {
                    JSONObject responseObject = new JSONObject(response);
                    JSONObject dataObject = responseObject.getJSONObject("data");
                    totalSize = dataObject.getInt("totalSize");
                    JSONArray jsonArray = dataObject.getJSONArray("itemList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        JSONObject object = (JSONObject) jsonArray.get(i);
                        map.put("I_NAME", StringUtil.nullToEmpty(object.getString("name")));
                        map.put("I_IDENTITY_CARD", StringUtil.nullToEmpty(object.getString("identityCard")));
                        map.put("gridName", StringUtil.nullToEmpty(object.getString("gridName")));
                        map.put("gridId", StringUtil.nullToEmpty(object.getString("gridId")));
                        map.put("ciRsId", StringUtil.nullToEmpty(object.getString("ciRsId")));
                        map.put("drugId", StringUtil.nullToEmpty(object.getString("drId")));
                        map.put("gridPath", StringUtil.nullToEmpty(object.getString("gridPath")));
                        map.put("drugVar", StringUtil.nullToEmpty(object.getString("drugVar")));
                        String gender = StringUtil.nullToEmpty(object.getString("gender"));
                        // Gender matches F or M in any case, or the matching Chinese character.
                        // Any other value leaves I_GENDER unset, so the row gets no icon entry.
                        if ("F".equalsIgnoreCase(gender) || "女".equals(gender)) {
                            map.put("I_GENDER", R.drawable.woman_icon);
                        } else if ("M".equalsIgnoreCase(gender) || "男".equals(gender)) {
                            map.put("I_GENDER", R.drawable.man_icon);
                        }

                        // Rows are appended, so pages pile up until a new search clears items.
                        items.add(map);
                    }

                    adapter.notifyDataSetChanged();

                } catch (JSONException ex) {
                    ex.printStackTrace();
                } finally {
                    // Closes the dialog that loadNextPage opens. The first load and searches use
                    // loadingLayout instead, which is hidden at the top of onSuccess2.
                    DialogHelper.dismissLoading(context);
                    // Footer rule with pageSize 20: totalSize 0 shows the empty message, and 15
                    // hides the footer because one page holds all rows. For 45, pages 1 and 2 show
                    // the more link (45 > 20, 45 > 40), and page 3 shows the last-page message (45
                    // is not above 60).
                    if (totalSize == 0) {
                        showEmptyMessage("暂无数据");
                    } else {
                        if (totalSize > (pageSize * 1)) {
                            if (totalSize > (pageNum * pageSize)) {
                                showLoadMoreFooter();
                            } else {
                                showEmptyMessage("已经是最后一页");
                            }
                        } else {
                            hideFooter();
                        }
                    }
                }
            }
        };

    }

    @Override
    protected void loadData() {
        // The first request sends queryParams as they are, with no name, page number or page size
        // yet.
        loadingLayout.setVisibility(View.VISIBLE);
        dataLoader.submitAction2(queryParams, listCallback);
    }

    //加载下一页
    public void loadNextPage() {
        DialogHelper.showLoading(context);
        // pageNum is incremented before sending, so the callback's footer check compares totalSize
        // with the page just requested.
        pageNum++;
        queryParams.put("pageNum", String.valueOf(pageNum));
        queryParams.put("pageSize", String.valueOf(pageSize));
        dataLoader.submitAction2(queryParams, listCallback);
    }

    //显示加载更多
    public void showLoadMoreFooter() {
        footerView.setVisibility(View.VISIBLE);
        moreText.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.GONE);
    }

    /**
     * The message replaces the more link, and its own click listener does nothing, so no more
     * pages load from the footer.
     */
    public void showEmptyMessage(String msg) {
        noDataText.setVisibility(View.VISIBLE);
        noDataText.setText(msg);
        moreText.setVisibility(View.GONE);
        footerView.setVisibility(View.VISIBLE);
    }

    //隐藏脚布局
    public void hideFooter() {
        footerView.setVisibility(View.GONE);
        moreText.setVisibility(View.GONE);
        noDataText.setVisibility(View.GONE);
    }

}
