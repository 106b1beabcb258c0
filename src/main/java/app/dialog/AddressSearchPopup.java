/*
 * Dialog that lists addresses from an org query service and returns the tapped row to a
 * ListDataCallback. loadData always sends searchType 1 with whatever searchStr the search button
 * last stored, onDataParsed maps each itemList entry into dataList, and a tap hands that row back
 * with isEdit false. initAdapter also schedules a first load shortly after setup, so the list
 * fills before any search.
 */
package app.dialog;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import app.request4.OrgQueryBo;
import app.dispute.adapter.MapListAdapter;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressSearchPopup extends CommonListDialog {
    private OrgQueryBo addressApi;
    private ExpandEditText searchInput;
    private Button searchButton;
    private Button editBackButton;

    public AddressSearchPopup(Context context,
                              ListDataCallback itemSelectedCallback) {
        super(context, itemSelectedCallback);
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context);
        loadingLayout.setVisibility(View.VISIBLE);
        if (addressApi == null) {
            addressApi = new OrgQueryBo(context);
        }

        // searchStr is not set here, only by the search button, so a load before any tap sends
        // whatever the shared params already hold.
        params.put("searchType", "1");
        addressApi.submit(params, adapter);
    }

    @Override
    protected int getSearchLayoutId() {
        return R.layout.jj_popu_address_search_view;
    }

    @Override
    protected void initSearchView(View view) {
        setTitle("选择地址");
        searchInput = (ExpandEditText) view
                .findViewById(R.id.searchStr);
        searchButton = (Button) view
                .findViewById(R.id.search);
        editBackButton=(Button) view
                .findViewById(R.id.edit_back);
        // The edit-back button is hidden, so its listener, which returns the typed text as name
        // with isEdit true, only runs once the button is shown again.
        editBackButton.setVisibility(View.GONE);
        editBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils
                        .isEmpty(searchInput.getValue())) {
                    TipsToast.showShortError(context, "请先输入地址后再回填");
                    return;
                } else {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("name", searchInput.getValue());
                    map.put("isEdit", true);
                    itemListener.onItemLoaded(map);
                    dismiss();
                    return;
                }

            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // There is no empty check: empty input is stored as an empty searchStr and still
                // triggers a refresh.
                params.put("searchStr",
                        searchInput.getValue());
                refreshList();
            }
        });
    }

    @Override
    protected void onDataParsed(JSONObject json) {
        DialogHelper.dismissLoading(context);
        loadingLayout.setVisibility(View.GONE);
        // A refresh replaces the rows; other loads append to them.
        if (isRefresh) {
            dataList.clear();
        }
        JSONArray list;
        try {
            JSONObject dataJson = json.getJSONObject("data");
            // getJSONArray throws when itemList is absent. The catch then notifies the adapter
            // and shows an error.
            list = dataJson.getJSONArray("itemList");
            for (int i = 0; i < list.length(); i++) {
                JSONObject obj = (JSONObject) list.get(i);
                Map<String, Object> map = new HashMap<String, Object>();
                // Each row keeps only the full address as name and the SQJCWHMC value under the
                // key jwhNmae.
                map.put("name",
                        JsonUtil.getStringOrEmpty(obj, "ALL_FULL_ADDR"));
                map.put("jwhNmae",
                        JsonUtil.getStringOrEmpty(obj, "SQJCWHMC"));

                dataList.add(map);
            }
            loader.notifyDataSetChanged();
        } catch (Exception e) {
            // Any parse failure, including a missing data object, keeps the rows gathered so far,
            // redraws the list and shows a load error.
            e.printStackTrace();
            loader.notifyDataSetChanged();
            TipsToast.showShortError(context, "地址加载失败");
        }

    }

    @Override
    protected void initAdapter() {
        loader = new MapListAdapter(context, dataList,
                R.layout.common_list_item);
        listView.setAdapter(loader);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The list position is one past the dataList index; without a listener the tap
                // does nothing and the dialog stays open.
                if (itemListener != null) {
                    dataList.get(position - 1)
                            .put("isEdit", false);
                    itemListener.onItemLoaded(dataList
                            .get(position - 1));
                    dismiss();
                }
            }
        });

        // The Handler posts to the looper of the thread running initAdapter and runs the first
        // refreshList 300 ms later, after the adapter and click listener here are already set.
        Handler handler = new Handler();
        Runnable runnable1 = new Runnable() {
            @Override
            public void run() {
                refreshList();
            }
        };
        handler.postDelayed(runnable1, 300);

    }
}
