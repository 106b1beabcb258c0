/*
 * Same organization search dialog as the legal-name search elsewhere, except every query sends one
 * fixed orgCode instead of a stored or caller-supplied one. loadData reads the text box into
 * params, shows a loading indicator and sends the query. onDataParsed hides it and turns
 * data.itemList into display maps appended to dataList. Picking a row passes its map to the
 * callback and closes the dialog.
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

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FixedOrgRelationSearchDialog extends CommonListDialog {

    /**
     * A new service object is created on each search.
     */
    RemoteDataService searchTask;
    Button searchButton;
    EditText legalNameInput;
    /**
     * Text of the last search, empty when the box was blank.
     */
    String legalName = "";

    public FixedOrgRelationSearchDialog(Context context, ListDataCallback listener) {
        super(context, listener);
        // legalNameInput has to be bound by initSearchView before any loadData call, since it is
        // read without a null check.
        resetAndLoad();
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context);
        searchTask = new RemoteDataService(context);
        legalName = legalNameInput.getText().toString();
        // legalName is always written, so clearing the box really clears the filter and the old
        // term does not linger in params.
        if (!TextUtils.isEmpty(legalName)) {
            params.put("legalName", legalName);
        } else {
            params.put("legalName", "");
        }
        // Overwritten on every search, so any orgCode the caller placed in params is replaced with
        // this fixed value.
        params.put("orgCode", "350582");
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
                // Rows are only appended during parsing, so the list is emptied before a new
                // search.
                dataList.clear();
                loadData();
            }
        });
    }

    @Override
    protected void onDataParsed(JSONObject arg0) {

        // Dismissed first so the indicator closes whether parsing succeeds or fails.
        DialogHelper.dismissLoading(context);
        JSONArray itemList;
        try {
            // If "data" or "itemList" is absent, the JSONException skips every row, the catch tells
            // the user, and the adapter is still notified after it.
            itemList = arg0.getJSONObject("data").getJSONArray("itemList");
            for (int i = 0; i < itemList.length(); i++) {
                Map<String, Object> data = new HashMap();

                // The cast assumes each element is a JSON object and is not covered by the
                // JSONException catch.
                JSONObject item = (JSONObject) itemList.opt(i);
                data.put("legalName",
                        StringUtil.nullToEmpty(item.optString("legalName")));
                data.put("legalTypeLabel",
                        "组织类型：" + StringUtil.nullToEmpty(item.optString("legalTypeLabel")));
                data.put("regAddr",
                        "组织地址：" + StringUtil.nullToEmpty(item.optString("regAddr"))
                );
                data.put("legalId",
                        StringUtil.nullToEmpty(item.optString("legalId")));

                dataList.add(data);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Shows a short "data load failed" notice; rows added earlier stay in the list.
            Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
        }
        loader.notifyDataSetChanged();

    }

    @Override
    protected void initAdapter() {

        // The adapter reads dataList directly, so changes appear after notifyDataSetChanged.
        loader = new MapListAdapter(context, dataList, R.layout.item_corpnew_relation_corplist);
        listView.setAdapter(loader);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 1 maps to dataList index 0, so exactly one list entry must come before
                // the data rows.
                itemListener.onItemLoaded(dataList.get(position - 1));
                dismiss();
            }

        });
    }

}
