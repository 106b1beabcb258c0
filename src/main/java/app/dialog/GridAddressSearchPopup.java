/*
 * Dialog that searches addresses within the user's stored org code and returns the tapped row to a
 * ListDataCallback. loadData reads the region from preferences and the text from the input on each
 * call, and onDataParsed turns itemList entries into name and code rows. A delayed refresh in
 * initAdapter loads results for the initial empty search.
 */
package app.dialog;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import app.building.api.BuildingApi;
import app.dispute.adapter.MapListAdapter;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GridAddressSearchPopup extends CommonListDialog {
    private BuildingApi addressApi;
    private EditText searchInput;
    private Button searchButton;

    public GridAddressSearchPopup(Context context,
                              ListDataCallback itemSelectedCallback) {
        super(context, itemSelectedCallback,false);
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context);
        loadingLayout.setVisibility(View.VISIBLE);
        if (addressApi == null) {
            addressApi = new BuildingApi(context);
        }
        // Both parameters are reread on every load, so the region follows the current userOrgCode
        // preference and the text follows the current input, even when the load does not come from
        // the search button.
        params.put("regionCode",PreferenceHelper.getString5(context, "userOrgCode"));
        params.put("searchStr", searchInput.getText().toString());
        addressApi.requestPG(params, adapter);
    }

    @Override
    protected int getSearchLayoutId() {
        return R.layout.jj_popu_grid_search_view;
    }

    @Override
    protected void initSearchView(View view) {
        setTitle("选择地址");
        searchInput = (EditText) view
                .findViewById(R.id.searchStr);
        // The input starts empty, so the automatic first load sends an empty searchStr.
        searchInput.setText("");
        searchButton = (Button) view
                .findViewById(R.id.search);
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                params.put("searchStr",
                        searchInput.getText().toString());
                refreshList();
            }
        });
    }

    @Override
    protected void onDataParsed(JSONObject json) {
        DialogHelper.dismissLoading(context);
        loadingLayout.setVisibility(View.GONE);
        if (isRefresh) {
            dataList.clear();
        }
        // When totalSize is -1 the count view is reset to 0 before the rows are parsed.
        if (totalSize == -1) {
            countView.setListCount(String.valueOf(0));
        }
        JSONArray list;
        try {
            JSONObject dataJson = json.getJSONObject("data");
            // A missing data object or itemList throws into the catch, which redraws the list with
            // the rows gathered so far and shows no message.
            list = dataJson.getJSONArray("itemList");
            for (int i = 0; i < list.length(); i++) {
                JSONObject obj = (JSONObject) list.get(i);
                Map<String, Object> map = new HashMap<String, Object>();
                // name falls back to addressPathName when addressName is empty; code carries the
                // entry's regionCode.
                if (TextUtils
                        .isEmpty(JsonUtil.getStringOrEmpty(obj, "addressName"))) {
                    map.put("name", JsonUtil.getStringOrEmpty(obj, "addressPathName"));
                } else {
                    map.put("name", JsonUtil.getStringOrEmpty(obj, "addressName"));
                }
                map.put("code", JsonUtil.getStringOrEmpty(obj, "regionCode"));

                dataList.add(map);
            }
            loader.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            loader.notifyDataSetChanged();
        }

    }

    @Override
    protected void initAdapter() {
        loader = new MapListAdapter(context, dataList,
                R.layout.item_jj_address_list);
        listView.setAdapter(loader);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position is one past the dataList index; the row is returned with isEdit false
                // and the dialog closes, or nothing happens without a listener.
                if (itemListener != null) {
                    dataList.get(position - 1)
                            .put("isEdit", false);
                    itemListener.onItemLoaded(dataList
                            .get(position - 1));
                    dismiss();
                }
            }
        });
        // 直接检索全部数据
        Handler handler = new Handler();
        // Runs refreshList 300 ms after initAdapter, on the thread that created the Handler, once
        // the adapter and click listener are set.
        Runnable runnable1 = new Runnable() {
            @Override
            public void run() {
                refreshList();
            }
        };
        handler.postDelayed(runnable1, 300);


    }

}
