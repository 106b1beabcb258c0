/*
 * Searches and pages through people records and returns the one the user taps. initView wires the
 * views, builds one shared ResponseCallback and sends a first request with no filter. Searches and
 * the footer's more button reuse the same queryParams and callback through
 * ContactRequestBo.updateRecord. The callback appends each page to items, so pages build up until
 * a new search clears them. It then sets the footer from totalSize, pageNum and pageSize. Tapping
 * a list row dismisses the dialog and passes that row's map to PersonSelectListener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.dispute.adapter.MapListAdapter;
import app.contactrequest.ContactRequestBo;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;
import http2.ResponseCallback;
import net.RequestError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonSelectDialog extends Dialog {

    private TextView titleView;

    private LinearLayout loadingView;

    private ListView listView;

    private TextView moreButton;

    private TextView noDataView;

    private View footerView;

    private MapListAdapter adapter;

    /**
     * Rows shown by the adapter. Each map holds name, identityCard, residence, residentMobile and
     * ciRsId, plus a gender icon id when the gender is recognised.
     */
    private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

    private EditText searchInput;
    private ImageButton searchButton;

    private ContactRequestBo presenter;

    private ResponseCallback responseCallback;
    /**
     * Shared filter state for every request: name or idCard, plus pageNum and pageSize once a next
     * page has been requested.
     */
    protected Map<String, String> queryParams = new HashMap<String, String>();

    /**
     * pageNum counts from one. totalSize stays -1 until the first response is parsed.
     */
    private int pageNum = 1, pageSize = 20, totalSize = -1;

    private LinearLayout tipLayout;
    private Context context;

    private PersonSelectListener listener;

    @SuppressWarnings("deprecation")
    public PersonSelectDialog(final Context context, PersonSelectListener listener) {
        super(context, R.style.CustomDialogStyle);
        this.context = context;
        this.listener = listener;
        initView();
    }

    @SuppressWarnings("deprecation")
    public void initView() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.select_pop_dialog);
        titleView = (TextView) findViewById(R.id.dialog_title);
        titleView.setText("人员选择");
        Button closeButton = (Button) findViewById(R.id.dialog_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonSelectDialog.this.dismiss();
            }
        });
        presenter = new ContactRequestBo(context);
        loadingView = (LinearLayout) findViewById(R.id.ct_loading);
        tipLayout = (LinearLayout) findViewById(R.id.tip);
        listView = (ListView) findViewById(R.id.listView);
        searchInput = (EditText) findViewById(R.id.editTextView);
        searchButton = (ImageButton) findViewById(R.id.searchView);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                String val = searchInput.getText().toString().trim();
                // A value recognised as an ID card number is sent as idCard, and anything else as
                // name. The other key is removed so only one filter is sent.
                if (ValidateUtil.isIdCard(val)) {
                    queryParams.remove("name");
                    queryParams.put("idCard", val);
                } else {
                    queryParams.remove("idCard");
                    queryParams.put("name", val);
                }
                // A new search restarts from the first page. The counter is reset, pageNum is
                // dropped from the query, and earlier results are cleared before the request.
                pageNum = 1;
                queryParams.remove("pageNum");
                loadingView.setVisibility(View.VISIBLE);
                items.clear();
                adapter.notifyDataSetChanged();
                presenter.updateRecord(queryParams, responseCallback);
            }
        });

        adapter = new MapListAdapter(context, items, R.layout.flowpop_add_item);

        footerView = getLayoutInflater().inflate(R.layout.list_footer_view, null);
        footerView.setVisibility(View.GONE);
        moreButton = (TextView) footerView.findViewById(R.id.list_more);
        noDataView = (TextView) footerView.findViewById(R.id.list_nodata);
        noDataView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNextPage();
            }
        });

        // The footer is added before setAdapter, which older platform versions require.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer counts as a list row at position items.size(), so taps on it are
                // ignored here.
                if (position >= items.size()) {
                    return;
                }

                PersonSelectDialog.this.dismiss();
                PersonSelectDialog.this.listener.onPersonSelected(items.get(position));
            }
        });
        // One callback serves the first load, searches and next-page requests, so its success path
        // always appends rather than replaces.
        responseCallback = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String responseString) {
                loadingView.setVisibility(View.GONE);
                try {
                    JSONObject obj = new JSONObject(responseString);
                    JSONObject data = obj.getJSONObject("data");
                    totalSize = data.getInt("totalSize");
                    JSONArray arr = data.getJSONArray("itemList");
                    // Each parsed entry is added after the rows already in items.
                    for (int i = 0; i < arr.length(); i++) {
                        Map<String, Object> item = new HashMap<String, Object>();
                        JSONObject itemObj = (JSONObject) arr.get(i);
                        item.put("name", StringUtil.nullToEmpty(itemObj.getString("name")));
                        item.put("identityCard", StringUtil.nullToEmpty(itemObj.getString("identityCard")));
                        item.put("residence", StringUtil.nullToEmpty(itemObj.getString("residenceAddr")));
                        item.put("residentMobile", StringUtil.nullToEmpty(itemObj.getString("residentMobile")));
                        item.put("ciRsId", StringUtil.nullToEmpty(itemObj.getString("ciRsId")));
                        String gender = StringUtil.nullToEmpty(itemObj.getString("gender"));
                        // Gender F or M picks the matching icon, ignoring case. Any other value
                        // leaves the gender key unset.
                        if ("F".equalsIgnoreCase(gender)) {
                            item.put("gender", R.drawable.woman_icon);
                        } else if ("M".equalsIgnoreCase(gender)) {
                            item.put("gender", R.drawable.man_icon);
                        }
                        items.add(item);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                } finally {
                    // Dismisses the loading dialog shown by loadNextPage. It runs whether or not
                    // parsing succeeded, and the footer is updated after it.
                    DialogHelper.dismissLoading(context);

                    // update the list footer according to the paging state
                    if (totalSize == 0) {
                        showMessage("暂无数据");
                    } else if (totalSize <= pageSize * 1) {
                        // Reached when all results fit on the first page, for example totalSize 15
                        // with pageSize 20.
                        hideFooter();
                    } else if (totalSize > pageNum * pageSize) {
                        // For totalSize 45 and pageSize 20, pages 1 and 2 reach here (45 > 20, 45
                        // > 40). Page 3 falls through to the last-page message, since 45 <= 60.
                        showMoreButton();
                    } else {
                        showMessage("已经是最后一页");
                    }
                }
            }

            @Override
            public void onError(RequestError error) {
                super.onError(error);
                // A failed next-page request undoes the increment made by loadNextPage, so the
                // next press asks for the same page again.
                if (pageNum > 1) {
                    pageNum--;
                }
            }
        };
        // The first request is sent with queryParams still empty, so it carries no filter or page
        // keys.
        loadingView.setVisibility(View.VISIBLE);
        presenter.updateRecord(queryParams, responseCallback);
    }

    public void loadNextPage() {
        DialogHelper.showLoading(context);
        // The counter is incremented before the request, and onError rolls it back if the request
        // fails.
        queryParams.put("pageNum", String.valueOf(++pageNum));
        // From here on, pageSize stays in queryParams, including in later searches.
        queryParams.put("pageSize", String.valueOf(pageSize));
        presenter.updateRecord(queryParams, responseCallback);
    }

    /**
     * The three footer methods set the footer, the more button and the message together, so only
     * one footer state shows at a time.
     */
    public void showMoreButton() {
        footerView.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
    }

    public void showMessage(String message) {
        noDataView.setVisibility(View.VISIBLE);
        noDataView.setText(message);
        moreButton.setVisibility(View.GONE);
        footerView.setVisibility(View.VISIBLE);
    }

    public void hideFooter() {
        footerView.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
    }

    public interface PersonSelectListener {
        public void onPersonSelected(Map<String, Object> person);
    }
}
