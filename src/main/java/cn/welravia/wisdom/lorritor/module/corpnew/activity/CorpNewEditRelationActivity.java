/*
 * Lists the organisations related to one unit, named by the legalId extra, as superiors or
 * subordinates, and deletes a relation after a long press and a yes/no confirmation. loadData
 * sends legalId through corpService.saveDraft with the inherited dataLoader. onDataLoaded hands
 * the response to parseRelations, which replaces relationList, adds the display fields legalTypeCN
 * and relationsCN, and attaches a new adapter. A successful delete, onResume and initData each
 * call refreshData to load again, and the add actions open CorpNewAddRelationActivity with
 * legalId.
 */
package cn.welravia.wisdom.lorritor.module.corpnew.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import net.RequestError;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import app.dialog.YesNoDialog;

import api.RemoteDataService;

import callback2.ResultCallback;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorpNewEditRelationActivity extends BaseListActivity {

    private RemoteDataService corpService;
    /**
     * Replaced on each parse, so the adapter has to be recreated to show the new rows.
     */
    private List<Map<String, String>> relationList = new ArrayList<Map<String, String>>();
    private MapListAdapter relationAdapter = null;

    String legalId = "";

    @Override
    protected void setupViews() {
        titleBar.setTitletText("单位组织关系编辑");
        titleBar.setRightButtonVisibility(View.GONE);
        titleBar.setRightButtonImage(R.drawable.footer_list_add_a);
        // The right title button is hidden just above, but it is still wired to open the add
        // screen for a result with request code 1010.
        titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, CorpNewAddRelationActivity.class);
                i.putExtra("legalId", legalId);
                startActivityForResult(i, 1010);
            }
        });
        // showAddButton sets an empty click listener on addButton; whichever of it and
        // setupSearchMenu runs later decides what tapping the button does.
        showAddButton(true);
        setSecondaryMenuEnabled(false);
    }

    @Override
    protected void setupSearchMenu() {
        addButton.setVisibility(View.VISIBLE);
        // Opens the add screen without asking for a result; the list still reloads when this
        // screen resumes, because onResume calls refreshData.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, CorpNewAddRelationActivity.class);
                i.putExtra("legalId", legalId);
                startActivity(i);
            }
        });
        footerBar.setVisibility(View.GONE);
    }

    @Override
    protected void setupList() {
        corpService = new RemoteDataService(mContext);
        legalId = getIntent().getStringExtra("legalId");
        // Without a legalId nothing can be queried or deleted, so the screen closes before the
        // adapter is attached.
        if (TextUtils.isEmpty(legalId)) {
            TipsToast.showShortError(mContext, "数据出错，请联系管理员!");
            finish();
            return;
        }
        countView.setVisibility(View.GONE);

        relationAdapter = new MapListAdapter(mContext, relationList, R.layout.item_corpnew_relation);
        listView.setAdapter(relationAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                                           long id) {
                new YesNoDialog(mContext, "是否确认删除该数据？", new YesNoDialog.ConfirmListener() {
                    @Override
                    public void onResult(boolean isOK) {
                        if (isOK) {
                            // The list position is reduced by one to index relationList.
                            deleteRelation(relationList.get(position - 1));
                        }
                    }
                }).show();

                // Returning true consumes the long press.
                return true;
            }
        });
    }

    //单位组织关系删除：下级取其legalId，上级取当前单位的legalId
    public void deleteRelation(Map<String, String> map) {
        // Any relations value other than "c" or "f", null included, stops with a data error and
        // sends nothing. The chosen id goes through corpService.loadLegalById; status 0 reports
        // success and reloads, and any other status shows desc.
        String id;
        if ("c".equals(map.get("relations"))) {
            id = map.get("legalId");
        } else if ("f".equals(map.get("relations"))) {
            id = legalId;
        } else {
            TipsToast.showShortError(mContext, "数据出错");
            return;
        }
        corpService.loadLegalById(new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int flag = json.getInt("status");
                    if (flag == 0) {
                        TipsToast.showShortSuccess(mContext, "删除成功");
                        refreshData();
                    } else {
                        TipsToast.showShortError(mContext, json.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TipsToast.showShortError(mContext, "数据出错");
                }
            }

            @Override
            public void onError(RequestError error) {
                TipsToast.showShortError(mContext, "链接失败");
            }
        }, id);
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(mContext, "数据获取中...");
        // reload clears queryParams, so legalId is put back on every load.
        queryParams.put("legalId", legalId);
        corpService.saveDraft(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject data) {
        // parseRelations then replaces relationList entirely, so the list shown is only the latest
        // response.
        if (isRefresh) {
            relationList.clear();
        }
        parseRelations(data.toString());
    }

    private void parseRelations(String data) {
        // Loading is dismissed before parsing, so it closes even on malformed data. A null data
        // field leaves the current list and adapter as they are, and any exception is printed and
        // otherwise ignored.
        DialogHelper.dismissLoading(mContext);
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (!jsonObject.isNull("data")) {
                JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                JSONArray jsonArray = jsonObject2.getJSONArray("LegalInfoTree");
                JSONArray jsonArray2 = jsonObject2.getJSONArray("legalTypeDC");
                Gson gson = new Gson();
                relationList = gson.fromJson(jsonArray.toString(), new TypeToken<List<Map<String, String>>>() {
                }.getType());
                // legalTypeCN becomes the tagName of the legalTypeDC entry whose code equals the
                // row's legalType; with no match the key is never set, and an empty legalType sets
                // it to "". Example: legalType X with a dictionary entry whose code is X and
                // tagName is T gives legalTypeCN T.
                for (int i = 0; i < jsonArray.length(); i++) {
                    //jsonArray 中取出单位单位类型等于 jsonArray2中的code，从而找到对应的tagName，放入relationList中
                    if (!TextUtils.isEmpty(relationList.get(i).get("legalType"))) {
                        for (int o = 0; o < jsonArray2.length(); o++) {
                            if (relationList.get(i).get("legalType").equals(jsonArray2.getJSONObject(o).getString("code"))) {
                                relationList.get(i).put("legalTypeCN", jsonArray2.getJSONObject(o).getString("tagName"));
                            }
                        }
                    } else {
                        relationList.get(i).put("legalTypeCN", "");
                    }

                    // relationsCN reads "上级" for "f" and "下级" for "c"; any other non-empty value
                    // leaves the key unset.
                    if (!TextUtils.isEmpty(relationList.get(i).get("relations"))) {
                        if ("f".equals(relationList.get(i).get("relations"))) {
                            relationList.get(i).put("relationsCN", "上级");
                        } else if ("c".equals(relationList.get(i).get("relations"))) {
                            relationList.get(i).put("relationsCN", "下级");
                        }
                    } else {
                        relationList.get(i).put("relationsCN", "");
                    }
                }

                // A new adapter is built because relationList now refers to a different list
                // object than the one the old adapter was given.
                relationAdapter = new MapListAdapter(mContext, relationList, R.layout.item_corpnew_relation);
                listView.setAdapter(relationAdapter);
                relationAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every query parameter before loadData re-adds legalId. isRefresh is only ever set to
     * true here, never back to false.
     */
    public void reload(boolean isRefresh) {
        queryParams.clear();
        if (isRefresh) {
            this.isRefresh = isRefresh;
        }
        loadData();
    }

    public void showAddButton(boolean pressEnable) {
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
    }

    @Override
    protected void initData() {
        refreshData();
    }

    /**
     * Maps each department record to a SpinnerItem, using corpDepartmentId as both value and code
     * and corpDepartmentName as text; an empty input gives an empty list.
     */
    public List<SpinnerItem> toSpinnerItems(List<Map<String, String>> list) {
        List<SpinnerItem> spinnerItems = new ArrayList<SpinnerItem>();
        for (int i = 0; i < list.size(); i++) {
            SpinnerItem item =
                    new SpinnerItem();
            item.setValue(list.get(i).get("corpDepartmentId"));
            item.setText(list.get(i).get("corpDepartmentName"));
            item.setCode(list.get(i).get("corpDepartmentId"));
            spinnerItems.add(item);
        }
        return spinnerItems;
    }

    @Override
    protected void onContentInflated(View view) {
    }

    @Override
    protected int getContentLayoutId() {
        return -1; // BaseListActivity: -1 = no search panel
    }

    @Override
    protected void releaseResources() {
    }
}
