/*
 * Shows a searchable list dialog of organizations found by legal name and hands the chosen row to
 * the caller's callback before closing. A search copies the text box into the inherited params
 * map, fills orgCode from stored preferences when it is missing, shows a loading indicator and
 * sends the query. onDataParsed hides the indicator, turns data.itemList into maps of display
 * strings in the inherited dataList and refreshes the list. Rows accumulate, so the search button
 * clears dataList first.
 */
package dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.dialog.CommonListDialog;
import app.dialog.DialogHelper;
import api.RemoteDataService;
import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorpRelationSearchDialog extends CommonListDialog {

    /**
     * Replaced by a new service object on every loadData call.
     */
    RemoteDataService searchTask;
    Button searchButton;
    EditText legalNameInput;
    /**
     * Holds the text of the most recent search, or an empty string when the box was blank.
     */
    String legalName = "";

    public CorpRelationSearchDialog(Context context, ListDataCallback listener) {
        super(context, listener);
        // If resetAndLoad reaches loadData, legalNameInput must already be bound by
        // initSearchView, because loadData reads it with no null check.
        resetAndLoad();
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context);
        searchTask = new RemoteDataService(context);
        legalName = legalNameInput.getText().toString();
        // Both branches write legalName, so a blank box sends an empty string and an earlier
        // search term never stays in params.
        if (!TextUtils.isEmpty(legalName)) {
            params.put("legalName", legalName);
        } else {
            params.put("legalName", "");
        }
        // Fall back to the stored org code when none was given
        if (!params.containsKey("orgCode") || TextUtils.isEmpty(params.get("orgCode"))) {
            // params persists across searches, so a code stored here is reused later, and a
            // non-empty orgCode from the caller is never replaced.
            params.put("orgCode", PreferenceHelper.getString5(context, "orgcode"));
        }
        // The loading indicator shown above is hidden again only in onDataParsed.
        searchTask.queryTaskList(adapter, params);
    }

    @Override
    protected int getSearchLayoutId() {
        return R.layout.dialog_add_relation_search;
    }

    @Override
    protected void initSearchView(View searchView) {

        searchButton = (Button) searchView.findViewById(R.id.dialog_add_relation_btn_search);
        legalNameInput = (EditText) searchView.findViewById(R.id.dialog_add_relation_edt_legalname);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onDataParsed only appends, so without this clear each new search would add its
                // rows below the old ones.
                dataList.clear();
                loadData();
            }
        });
    }

    @Override
    protected void onDataParsed(JSONObject arg0) {

        // The indicator is hidden before parsing so that it closes on both the success and the
        // failure path.
        DialogHelper.dismissLoading(context);
        JSONArray itemList;
        try {
            // A missing "data" or "itemList" throws here. No rows are added and the adapter is
            // still notified after the catch.
            itemList = arg0.getJSONObject("data").getJSONArray("itemList");
            for (int i = 0; i < itemList.length(); i++) {
                Map<String, Object> data = new HashMap();

                // Each element must be a JSON object, because this cast is outside what the
                // JSONException catch covers.
                JSONObject item = (JSONObject) itemList.opt(i);
                data.put("legalName",
                        StringUtil.nullToEmpty(item.optString("legalName")));
                data.put("legalTypeLabel",
                        "组织类型：" + StringUtil.nullToEmpty(item.optString("legalTypeLabel")));
                data.put("regAddr",
                        "组织地址：" + StringUtil.nullToEmpty(item.optString("regAddr"))
                );
                // legalId and legalName are stored without a prefix, unlike the two display
                // fields.
                data.put("legalId",
                        StringUtil.nullToEmpty(item.optString("legalId")));

                dataList.add(data);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The "data load failed" notice leaves dataList as it was, which is empty after a
            // search-button clear.
            Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
        }
        loader.notifyDataSetChanged();

    }

    @Override
    protected void initAdapter() {

        // The adapter is built on dataList itself, so rows change when that list changes and
        // notifyDataSetChanged is called.
        loader = new MapListAdapter(context, dataList, R.layout.item_corpnew_relation_corplist);
        listView.setAdapter(loader);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted by one, so position 1 selects dataList index 0 and the
                // list must show exactly one entry before the data rows.
                itemListener.onItemLoaded(dataList.get(position - 1));
                dismiss();
            }

        });
    }

}
