/*
 * Shows a paged list of party records and hands a chosen row to the add or detail screen. loadData
 * shows a loading dialog and sends queryParams through ciRsBo.saveRecord with the inherited
 * dataLoader. onDataLoaded receives the reply, passes its lookup arrays to the DataManager
 * singleton, and turns itemList into maps for MapListAdapter. The raw reply string is kept in
 * jsonInfo and passed as an extra to both PartyAddActivity and PartyDetailActivity. Long-press
 * asks for confirmation, calls ciRsBo with the row's id and refreshes the list on success.
 */
package cn.welravia.wisdom.lorritor.module.party.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.config.AppConstants;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cirs.CiRsBo;
import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartyListActivity extends BaseListActivity {
    private MapListAdapter listAdapter;
    /**
     * Backing list shared with listAdapter. It is changed in place and the adapter is told through
     * notifyDataSetChanged, so the reference must not be replaced.
     */
    private List<Map<String, Object>> partyItems = new ArrayList<>();
    private CiRsBo ciRsBo;
    /**
     * Stays null until a reply with a data object arrives, so an add or item click before that
     * passes a null jsonInfo extra.
     */
    private String jsonInfo;
    @Override
    protected void setupViews() {
        this.titleBar.setTitletText("党建管理列表");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        this.addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PartyAddActivity.class);
                intent.putExtra("isAdd", true);
                intent.putExtra("jsonInfo", jsonInfo);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        // ciRsBo is created only here, and loadData, the delete action and releaseResources all
        // call it, so those calls need this setup to have run.
        ciRsBo = new CiRsBo(context);
        listAdapter = new MapListAdapter(context, this.partyItems, R.layout.woman_list_item);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, PartyDetailActivity.class);
                // Positions are shifted by one before indexing partyItems: tapping position 1
                // reads element 0, so the list is taken to have one leading row ahead of the data.
                String ciRsId = (String)partyItems.get(position - 1).get("ciRsId");
                String name = (String)partyItems.get(position - 1).get("name");
                String identityCard = (String) partyItems.get(position - 1).get("identityCard");
                String residenceAddr = (String) partyItems.get(position - 1).get("residenceAddr");
                intent.putExtra("ciRsId", ciRsId);
                intent.putExtra("jsonInfo", jsonInfo);
                intent.putExtra("name", name);
                intent.putExtra("identityCard", identityCard);
                intent.putExtra("residenceAddr", residenceAddr);
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is captured at long-press time, before the dialog opens, so the confirm
                // action uses that row's id even if the list reloads meanwhile.
                final String ciRsId = (String)partyItems.get(position - 1).get("ciRsId");
                DialogHelper.showConfirm(context, "提示", "删除人员特征信息后，列表里无法查询到该人员!", "删除特征信息", "取消", new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick3(DialogInterface dialog, int which) {
                        // On confirmation the row's ciRsId goes to ciRsBo.loadDetailByCiRsId. Only
                        // its onSuccess2 path shows the success toast and reloads the list through
                        // refreshData.
                        ciRsBo.loadDetailByCiRsId(ciRsId, new ResponseCallback(context) {
                            @Override
                            protected void onSuccess2(String s) {
                                TipsToast.showShortSuccess(context, "删除成功！");
                                refreshData();
                            }
                        });
                    }
                }, null);
                // Returning true consumes the long-press, so the plain click handler does not also
                // fire for it.
                return true;
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.woman_search_view;
    }


    @Override
    protected void loadData() {
        DialogHelper.showLoading(this.context);
        this.ciRsBo.saveRecord(queryParams, this.dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject json) {
        DialogHelper.dismissLoading(context);
        // When isRefresh is set the old rows are dropped; otherwise the new page is appended after
        // the rows already shown.
        if (this.isRefresh) {
            partyItems.clear();
        }
        try {
            JSONObject data = json.getJSONObject("data");
            // This is stored before the lookups are parsed, so jsonInfo is updated even when a
            // later key is missing and the parse fails.
            jsonInfo = json.toString();
            // Every lookup array is required because getJSONArray throws if a key is missing. In
            // that case no rows are parsed and a load error is shown.
            JSONArray suborRela = data.getJSONArray("suborRela");
            JSONArray partyMemberType = data.getJSONArray("partyMemberType");
            JSONArray partyPost = data.getJSONArray("partyPost");
            JSONArray isRetire = data.getJSONArray("isRetire");
            JSONArray partyType = data.getJSONArray("partyType");
            JSONArray workUnit = data.getJSONArray("workUnit");
            // Each lookup array is converted with DictListUtils.parseItems and handed to the
            // DataManager singleton. This repeats on every page load, not only the first.
            DataManager.getInstance().setSuborRela(DictListUtils.parseItems(suborRela));
            DataManager.getInstance().setPartyMemberType(DictListUtils.parseItems(partyMemberType));
            DataManager.getInstance().setPartyPost(DictListUtils.parseItems(partyPost));
            DataManager.getInstance().setIsRetire(DictListUtils.parseItems(isRetire));
            DataManager.getInstance().setPartyType(DictListUtils.parseItems(partyType));
            DataManager.getInstance().setWorkUnit(DictListUtils.parseItems(workUnit));


            JSONArray itemList = data.getJSONArray("itemList");
            for (int i = 0; i < itemList.length(); i++) {
                Map<String, Object> item = new HashMap<String, Object>();
                JSONObject object = (JSONObject) itemList.get(i);
                // getString throws on a missing name, birthday, residentMobile, address key or
                // gender, and that ends the loop. Rows added before that point stay in partyItems,
                // and the catch still refreshes the adapter.
                item.put("name", StringUtil.nullToEmpty(object.getString("name")));
                item.put("birthday", StringUtil.nullToEmpty(object.getString("birthday")));
                item.put("residentMobile", StringUtil.nullToEmpty(object.getString("residentMobile")));
                // For the NANPING region the address comes from partyAddress and the id from
                // partyId. Both are still stored under residenceAddr and ciRsId, the keys the
                // click handlers read.
                if (AppConstants.regionJiangxi == AppConstants.Region.NANPING) {// 定制地区属性
                    item.put("residenceAddr", StringUtil.nullToEmpty(object.getString("partyAddress")));
                    item.put("ciRsId", StringUtil.nullToEmpty(object.optString("partyId")));
                } else {
                    item.put("residenceAddr", StringUtil.nullToEmpty(object.getString("residenceAddr")));
                    item.put("ciRsId", StringUtil.nullToEmpty(object.optString("ciRsId")));
                }
                // The birthday key is written a second time here from optString, replacing the
                // value put above.
                String birthday = StringUtil.nullToEmpty(object.optString("birthday"));
                item.put("birthday", birthday);
                item.put("identityCard", StringUtil.nullToEmpty(object.optString("identityCard")));
                item.put("holderRelation", StringUtil.nullToEmpty(object.optString("holderRelation")));
                item.put("phone", StringUtil.nullToEmpty(object.optString("phone")));
                String gender = StringUtil.nullToEmpty(object.getString("gender"));

                 // Gender is matched case-insensitively: m or M gives man_icon and f or F gives
                 // woman_icon. Any other value, including empty, leaves the gender key absent.
                 if ("m".equalsIgnoreCase(gender)) {
                     item.put("gender", R.drawable.man_icon);
                 } else if ("f".equalsIgnoreCase(gender)) {
                     item.put("gender", R.drawable.woman_icon);
                 }
                 partyItems.add(item);
            }
            listAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            // Notifying here lets the rows parsed before the failure appear alongside the error
            // toast.
            listAdapter.notifyDataSetChanged();
            TipsToast.showShortError(context, "数据加载失败");
        }
    }

    /**
     * Reloads with the current queryParams. It does not clear partyItems itself, so whether rows
     * are replaced or appended depends on isRefresh when the reply arrives.
     */
    protected void reloadData() {
        this.loadData();
    }

    @Override
    protected void onContentInflated(View contentView) {

    }

    @Override
    protected void releaseResources() {
        // Stops the ciRsBo task, which serves both the list load and the delete action.
        this.ciRsBo.cancelTask();
    }
}
