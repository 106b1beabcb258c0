/*
 * Shows a full-screen, searchable, paged list of household records for one organisation code and
 * hands the tapped record back through OnFamilySelectedListener. The constructor builds the views
 * and sends the first request at once. Search, pull-to-refresh and the footer's "more" link all go
 * through reloadData or loadMore, which set the paging fields and call requestData. Every request
 * shares one response callback, which fills the shared items list via parseItems and then sets the
 * footer from totalSize. The caller's listener gets the chosen record as a map of strings.
 */
package app.household;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import callback2.ResultCallback;

import app.adapter4.HighlightAdapter;
import app.dialog.DialogHelper;
import app.net.wlrs.WlrsBo;

import net.RequestError;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.widget.listview.PullToRefreshListView;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家庭信息选择对话框
 */
public class FamilySelectDialog extends Dialog {

    private Context context;
    private ResultCallback responseListener;
    private PullToRefreshListView listView;
    private TextView titleView;
    private TextView noDataView;
    private TextView moreView;
    private View footerView;
    /**
     * pageNum is the 1-based page last requested. With pageSize 20, page 3 covers rows 41 to 60.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * Parameters are kept across calls, so a search term stored under q stays in force for later
     * refreshes and load-more requests until the next search replaces it.
     */
    private Map<String, String> params = new HashMap<>();
    private List<Map<String, Object>> items = new ArrayList<>();
    private HighlightAdapter adapter;
    /**
     * True for a first load or refresh, where parseItems clears items before adding rows. False
     * for load-more, where rows are appended and onError rolls pageNum back.
     */
    private boolean isRefresh = true;
    private EditText searchInput;
    private ImageButton searchButton;
    private WlrsBo wlrsBo;
    /**
     * Server row count, read only from page-1 responses. -1 means no total has been read yet;
     * since -1 is at most pageSize, the footer is then hidden.
     */
    private int totalSize = -1;
    private String orgCode;
    private OnFamilySelectedListener listener;

    public FamilySelectDialog(Context context, String orgCode, OnFamilySelectedListener listener) {

        super(context, R.style.FullDialogStyle);
        this.context = context;
        this.listener = listener;
        this.orgCode = orgCode;
        initViews();

    }

    public void initViews() {

        wlrsBo = new WlrsBo(context);
        setContentView(R.layout.select_family_add);

        titleView = (TextView) findViewById(R.id.dialog_title);
        titleView.setText("家庭信息");
        ImageButton closeButton = (ImageButton) findViewById(R.id.dialog_close);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismiss();

            }

        });

        searchInput = (EditText) findViewById(R.id.editTextView);
        searchButton = (ImageButton) findViewById(R.id.search);
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The current text is stored as q before reloading, so the search always restarts
                // from page 1 with no row selected.
                params.put("q", searchInput.getText().toString());
                adapter.setSelectedPosition(-1);
                reloadData();

            }

        });

        listView = (PullToRefreshListView) findViewById(R.id.list_view);
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {

                reloadData();

            }

        });

        // Inflated once and added as the list's footer. It stays hidden until the first response
        // picks one of the three footer states.
        footerView = getLayoutInflater().inflate(R.layout.list_footer_view, null);
        footerView.setVisibility(View.GONE);
        moreView = (TextView) footerView.findViewById(R.id.list_more);
        noDataView = (TextView) footerView.findViewById(R.id.list_nodata);
        moreView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                loadMore();

            }

        });
        listView.addFooterView(footerView);

        responseListener = new ResponseCallback(context) {

            @Override
            public void onSuccess2(String response) {

                try {

                    // The pull-to-refresh spinner is stopped before parsing, so it stops even if
                    // the JSON is malformed. parseItems runs before totalSize is read, so rows are
                    // shown even when data lacks totalSize.
                    listView.onRefreshComplete();
                    JSONObject object = new JSONObject(response);
                    parseItems(object);
                    if (pageNum == 1 && !object.isNull("data")) {

                        object = object.getJSONObject("data");
                        totalSize = object.getInt("totalSize");

                    }

                } catch (JSONException e) {

                    // the footer state is updated in finally

                } finally {

                    DialogHelper.dismissLoading(context);
                    // Worked example with pageSize 20 and totalSize 45: pages 1 and 2 show the
                    // load-more footer (45 > 40), and page 3 shows the last-page message (45 <=
                    // 60). A total of 15 hides the footer, and 0 shows the no-data text.
                    if (totalSize == 0) {

                        showMessage("暂无数据");

                    } else if (totalSize <= pageSize * 1) {

                        hideFooter();

                    } else if (totalSize <= pageNum * pageSize) {

                        showMessage("已经是最后一页");

                    } else {

                        showLoadMoreFooter();

                    }

                }

            }

            @Override
            public void onError(RequestError error) {

                super.onError(error);
                listView.onRefreshComplete();
                // A failed load-more undoes its page increment, so the next tap asks for the same
                // page again. A failed refresh leaves pageNum at 1.
                if (!isRefresh) {

                    pageNum -= 1;

                }

            }

        };

        adapter = new HighlightAdapter(context, items, R.layout.select_family_add_list_item);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (items.size() == 0) {

                    return;

                }

                // List positions run one ahead of items: row 1 maps to items[0]. Position 0 and
                // any position beyond items.size() are ignored.
                if (position < 1 || items.size() < position) {

                    return;

                }

                // Only these five fields are returned. houseHoldName is parsed for the row but is
                // not passed to the listener.
                Map<String, String> result = new HashMap<>();
                result.put("familyAddress", (String) items.get(position - 1).get("familyAddress"));
                result.put("lowIncomeCN", (String) items.get(position - 1).get("lowIncomeCN"));
                result.put("familySn", (String) items.get(position - 1).get("familySn"));
                result.put("buildingAddress", (String) items.get(position - 1).get("buildingAddress"));
                result.put("familyId", (String) items.get(position - 1).get("familyId"));
                listener.onSelected(result);
                dismiss();

            }

        });

        // The first request carries only orgCode: pageNum and pageSize are put into params only by
        // reloadData and loadMore, while the pageNum field already holds 1.
        requestData();

    }

    /** 刷新数据 */
    public void reloadData() {

        isRefresh = true;
        pageNum = 1;
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        DataMgr.getInstance().setRefreshList(false);
        requestData();

    }

    /** 加载更多 */
    public void loadMore() {

        isRefresh = false;
        pageNum += 1;
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        requestData();

    }

    /** 请求数据 */
    public void requestData() {

        // orgCode is re-put on every request, so it is present even after reloadData or loadMore
        // have rewritten the paging keys. The loading indicator shown here is dismissed on the
        // success path.
        DialogHelper.showLoading(context);
        params.put("orgCode", orgCode);
        wlrsBo.submitWlrsB(params, responseListener);

    }

    public void parseItems(JSONObject object) {

        // A refresh empties items before parsing, so a failed parse on refresh leaves an empty
        // list rather than stale rows.
        if (isRefresh) {

            items.clear();

        }

        try {

            object = object.getJSONObject("data");
            JSONArray array = object.getJSONArray("itemList");
            for (int i = 0; i < array.length(); i++) {

                Map<String, Object> map = new HashMap<>();
                JSONObject o = (JSONObject) array.get(i);
                // getString throws on a missing key, which stops the loop; rows added before it
                // stay in items, and the adapter is notified in finally.
                map.put("houseHoldName", StringUtil.nullToEmpty(o.getString("houseHoldName")));
                map.put("lowIncomeCN", StringUtil.nullToEmpty(o.getString("lowIncomeCN")));
                map.put("familyAddress", StringUtil.nullToEmpty(o.getString("familyAddress")));
                map.put("familySn", StringUtil.nullToEmpty(o.getString("familySn")));
                map.put("familyId", StringUtil.nullToEmpty(o.getString("familyId")));
                // optString is used here, so a missing buildingAddress becomes an empty string
                // instead of ending the loop like the getString calls above.
                map.put("buildingAddress", StringUtil.nullToEmpty(o.optString("buildingAddress")));
                items.add(map);

            }

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            // The adapter is notified even after an exception, so any rows parsed before the
            // failure appear.
            adapter.notifyDataSetChanged();
            DialogHelper.dismissLoading(getContext());

        }

    }

    /**
     * Footer state with text only: the message is shown and the "more" link is hidden.
     * showLoadMoreFooter is the opposite state, and hideFooter hides everything.
     */
    public void showMessage(String message) {

        noDataView.setVisibility(View.VISIBLE);
        noDataView.setText(message);
        moreView.setVisibility(View.GONE);
        footerView.setVisibility(View.VISIBLE);

    }

    public void hideFooter() {

        footerView.setVisibility(View.GONE);
        moreView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);

    }

    public void showLoadMoreFooter() {

        footerView.setVisibility(View.VISIBLE);
        moreView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);

    }

    /** 家庭选择回调接口 */
    public interface OnFamilySelectedListener {

        void onSelected(Map<String, String> result);

    }

}
