/*
 * Shows a list of people fetched with StatusRequestBo.submitList and turns each JSON item into a
 * map of display fields that MapListAdapter binds to rows. Tapping a row opens
 * OldmanDetailActivity with four of that row's values. Long-pressing a row asks for confirmation,
 * sends fetchOther with the row's ciRsId, and reloads the list on success. The add button opens
 * OldmanAddActivity. oldmanList is shared by the adapter and the parser, and loadData and
 * releaseResources use oldmanService, which only setupList creates, so they rely on setupList
 * having run first.
 */
package cn.welravia.wisdom.lorritor.module.oldman.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import api3.StatusRequestBo;

import app.config.AppConstants;
import app.dialog.DialogHelper;
import app.dialog.DialogHelper.DialogClickListener;
import app.dialog.TipsToast;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老年人管理
 *
 */
public class OldmanListActivity extends BaseListActivity {

    /**
     * Created in setupList and used for the list request, the delete request and cancellation in
     * releaseResources.
     */
    private StatusRequestBo oldmanService;
    /**
     * Backing list shared with the adapter. Each map holds name, residentMobile, residenceAddr,
     * ciRsId, birthday and identityCard as strings, plus gender as a drawable resource id when the
     * gender is known.
     */
    private List<Map<String, Object>> oldmanList = new ArrayList<Map<String, Object>>();
    private MapListAdapter adapter;

    @Override
    protected void setupViews() {
        // 初始化Title
        titleBar.setTitletText("老年人管理");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OldmanAddActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        oldmanService = new StatusRequestBo(context);
        // The adapter reads oldmanList directly, so changes to the list show only after
        // notifyDataSetChanged.
        adapter = new MapListAdapter(context, oldmanList, R.layout.woman_list_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, OldmanDetailActivity.class);
                // The list index is one less than the adapter position, so position 1 reads
                // oldmanList.get(0) and position 0 is not treated as a data row.
                String ciRsId = (String) oldmanList.get(position - 1).get("ciRsId");
                String name = (String) oldmanList.get(position - 1).get("name");
                String identityCard = (String) oldmanList.get(position - 1).get("identityCard");
                String residenceAddr = (String) oldmanList.get(position - 1).get("residenceAddr");
                intent.putExtra("ciRsId", ciRsId);
                intent.putExtra("name", name);
                intent.putExtra("identityCard", identityCard);
                intent.putExtra("residenceAddr", residenceAddr);
                startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                                           long id) {
                // Only the confirm button sends the delete request; the cancel button sends
                // nothing.
                DialogHelper.showConfirm(context, "提示", "删除人员后，系统将无法查询到该人员！", "确认",
                        "取消", new DialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The row is read when the user confirms, using the position
                                // captured from the long press.
                                String ciRsId = (String) oldmanList.get(position - 1).get("ciRsId");
                                // fetchOther is the call that deletes the person with this ciRsId,
                                // and refreshData reloads the list only after it succeeds.
                                oldmanService.fetchOther(ciRsId, new ResponseCallback(context) {

                                    @Override
                                    protected void onSuccess2(String result) {
                                        TipsToast.showShortSuccess(context, "删除成功！");
                                        refreshData();
                                    }
                                });
                            }
                        }, new DialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling only dismisses the loading dialog; no request is
                                // made.
                                DialogHelper.dismissLoading(context);
                            }
                        });
                // Returning true consumes the long press, so the row's click listener does not
                // also open the detail screen.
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
        // This loading dialog is dismissed at the start of onDataLoaded.
        DialogHelper.showLoading(context);
        // Sends the base class's queryParams, with its dataLoader as the callback.
        oldmanService.submitList(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject response) {
        DialogHelper.dismissLoading(context);
        // A refresh replaces the rows; otherwise the new items are appended to the rows already
        // shown.
        if (isRefresh) {
            oldmanList.clear();
        }
        try {
            // Expects the response shape data.itemList; a missing level throws and skips every
            // row.
            JSONObject data = response.getJSONObject("data");
            JSONArray itemList = data.getJSONArray("itemList");
            JSONObject item = null;
            for (int i = 0; i < itemList.length(); i++) {

                Map<String, Object> map = new HashMap<String, Object>();
                item = (JSONObject) itemList.get(i);
                // The NANPING region uses different source keys, mapped onto the same map keys:
                // partyName to name, mobilePhone to residentMobile, residence to residenceAddr and
                // partyId to ciRsId. This lets the adapter and the detail extras work unchanged.
                if (AppConstants.currentRegion == AppConstants.Region.NANPING) {
                    // getString throws when a key is absent. That ends the loop, keeps the rows
                    // already added, and the catch notifies the adapter.
                    map.put("name", StringUtil.nullToEmpty(item.getString("partyName")));
                    map.put("residentMobile",
                            StringUtil.nullToEmpty(item.getString("mobilePhone")));
                    map.put("residenceAddr",
                            StringUtil.nullToEmpty(item.getString("residence")));
                    map.put("ciRsId", StringUtil.nullToEmpty(item.getString("partyId")));
                } else {
                    map.put("name", StringUtil.nullToEmpty(item.getString("name")));
                    map.put("residentMobile",
                            StringUtil.nullToEmpty(item.getString("residentMobile")));
                    map.put("residenceAddr",
                            StringUtil.nullToEmpty(item.getString("residenceAddr")));
                    map.put("ciRsId", StringUtil.nullToEmpty(item.getString("ciRsId")));
                }
                // birthday and identityCard use the same key in every region.
                map.put("birthday", StringUtil.nullToEmpty(item.getString("birthday")));
                map.put("identityCard",
                        StringUtil.nullToEmpty(item.getString("identityCard")));
                String gender = StringUtil.nullToEmpty(item.getString("gender"));
                // The match ignores case, so "M" gives man_icon and "f" gives woman_icon; any
                // other value puts no gender key in the map.
                if ("m".equalsIgnoreCase(gender)) {
                    map.put("gender", R.drawable.man_icon);
                } else if ("f".equalsIgnoreCase(gender)) {
                    map.put("gender", R.drawable.woman_icon);
                }
                oldmanList.add(map);
            }
            // Notifies once after the whole batch, not once per row.
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    protected void releaseResources() {
        // Cancels any request still pending on the service when the screen releases its resources.
        oldmanService.cancelTask();
    }

	/**
	 * Nothing is looked up in the inflated search view on this screen.
	 */
	@Override
	protected void onContentInflated(View contentView) {
	}

}
