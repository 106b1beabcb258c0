/*
 * Lists fire inspection records with search filters, opens a record's detail on tap and deletes a
 * record after a confirmed long press. loadData sends the query through UploadBo.submitDefault
 * with the base class's dataLoader. onDataLoaded turns each returned item into a display map in
 * checkList, the list that backs the adapter. The same response can carry dictionaries for check
 * results, resource types and operate status. These are cached in DataManager for other screens
 * and used to fill the two search spinners. The add button leads to FireResourceListForAddActivity
 * to start a new check.
 */
package cn.welravia.wisdom.lorritor.module.fireresource.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import check.UploadBo;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p/>
 * 描述：消防检查
 */
public class FireCheckListActivity extends BaseListActivity {

    /**
     * Created lazily on the first loadData call and reused after that. releaseResources calls
     * cancelTask on it, and initData's call to loadData is what sets it before that point.
     */
    private UploadBo checkService;

    private MapListAdapter adapter;

    //消防检查列表
    private List<Map<String, Object>> checkList = new ArrayList<Map<String, Object>>();

    //资源检查下拉框
    private ExpandDialogSpinner resTypeSpinner = null;
    /**
     * Both spinners are assigned in onContentInflated. They only receive items when a response
     * carries the matching dictionary array.
     */
    private ExpandDialogSpinner checkResultSpinner = null;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("消防巡检");

    }

    @Override
    protected void setupSearchMenu() {

        // The footer bar is hidden and the add button is shown in its place.
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, FireResourceListForAddActivity.class);
                startActivity(intent);
            }
        });


    }

    @Override
    protected void setupList() {
        // The adapter is given checkList. onDataLoaded updates that same list and calls
        // notifyDataSetChanged instead of building a new adapter.
        adapter = new MapListAdapter(context, checkList,
                R.layout.firecheck_list_item);

        listView.setAdapter(adapter);

        //跳转至详情界面
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(context, FireCheckDetailActivity.class);
                // List positions run one ahead of checkList indices, so tapping position 1 reads
                // checkList.get(0). Every key read here is put by onDataLoaded, as an empty string
                // when the item lacks it. checkResult is passed as the raw code from
                // checkResultCode, not as the labelled text shown in the row.
                intent.putExtra("checkId", checkList.get(position - 1)
                        .get("checkId").toString());
                intent.putExtra("cbiId", checkList.get(position - 1)
                        .get("cbiId").toString());
                intent.putExtra("gridId", checkList.get(position - 1)
                        .get("gridId").toString());
                intent.putExtra("infoOrgCode", checkList.get(position - 1)
                        .get("infoOrgCode").toString());
                intent.putExtra("resType", checkList.get(position - 1)
                        .get("resType").toString());
                intent.putExtra("corplaceName", checkList.get(position - 1)
                        .get("corplaceName").toString());
                intent.putExtra("checkResult", checkList.get(position - 1)
                        .get("checkResultCode").toString());
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                DialogHelper.showConfirm(context, "提示", "确定删除该条记录吗", "确认",
                        "取消", new DialogHelper.DialogClickListener() {

                            @Override
                            public void onClick3(DialogInterface dialog, int which) {
                                // Uses the same one-off position mapping as the tap handler. The
                                // record's checkId is sent under the key idStr.
                                String id = (String) checkList.get(position - 1).get("checkId");
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("idStr", id);
                                checkService.submitClose(params, new
                                        ResponseCallback(context) {
                                            @Override
                                            protected void onSuccess2(String data) {
                                                try {
                                                    JSONObject result = new JSONObject(data).getJSONObject("data");
                                                    String code = result.getString("resultCode");
                                                    // A resultCode of "0" counts as success and reloads
                                                    // the list through refreshData. Any other code, or a
                                                    // parse failure, shows the failure toast and leaves
                                                    // the list as it was.
                                                    if ("0".equals(code)) {
                                                        TipsToast.showShortSuccess(context, "删除成功！");
                                                        refreshData();
                                                    } else {
                                                        TipsToast.showShortError(context, "删除失败");
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    TipsToast.showShortError(context, "删除失败");
                                                }
                                            }
                                        });
                            }
                        }, new DialogHelper.DialogClickListener() {

                            @Override
                            public void onClick3(DialogInterface dialog, int which) {
                                DialogHelper.dismissLoading(context);
                            }

                        });

                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.firecheck_search_view;
    }

    @Override
    protected void onContentInflated(View view) {
        resTypeSpinner = (ExpandDialogSpinner) view.findViewById(R.id.resType);
        checkResultSpinner = (ExpandDialogSpinner) view.findViewById(R.id.checkResult);
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context);

        if (checkService == null) {
            checkService = new UploadBo(context);
        }

        // An empty resType filter is replaced with "1,2,3,4" so the query covers all four resource
        // types; a value chosen by the user is sent unchanged. The put changes queryParams itself,
        // so the default stays in place for later loads.
        if (StringUtil.isEmpty(queryParams.get("resType"))) {
            queryParams.put("resType", "1,2,3,4"); //默认搜索四类资源
        }
        checkService.submitDefault(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject data) {
        DialogHelper.dismissLoading(context);
        // 是否在第一页，如果是则需要清空列表
        if (isRefresh) {
            // When isRefresh is false, as on a later page, new items are appended after the
            // existing rows.
            checkList.clear();
        }
        try {
            JSONObject result = data.getJSONObject("data");
            JSONArray items = result.getJSONArray("itemList");

            // The dictionaries are read before the item loop, so the check-result lookup below
            // uses the list from this same response. Each array is parsed twice, once for the
            // DataManager cache and once for the spinner. A missing key leaves the earlier cache
            // and spinner items in place.
            if (result.has("checkResult")) {
                JSONArray checkResults = result.getJSONArray("checkResult");
                DataManager.getInstance().setCheckResult(DictListUtils.parseItems(checkResults));

                checkResultSpinner.setSpinnerItem(DictListUtils.parseItems(checkResults));
            }
            if (result.has("resType")) {
                JSONArray resTypes = result.getJSONArray("resType");
                DataManager.getInstance().setResType(DictListUtils.parseItems(resTypes));

                resTypeSpinner.setSpinnerItem(DictListUtils.parseItems(resTypes));
            }
            if (result.has("operateStatus")) {
                JSONArray operateStatus = result.getJSONArray("operateStatus");
                DataManager.getInstance().setOperateStatus(DictListUtils.parseItems(operateStatus));
            }


            for (int i = 0; i < items.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject check = (JSONObject) items.get(i);
                map.put("corplaceName", JsonUtil.getStringOrEmpty(check, "corplaceName"));
                // The display fields get their label prefixes here, while checkResultCode keeps
                // the raw code for the detail screen to use.
                map.put("checkUserName", "检查人员:" + JsonUtil.getStringOrEmpty(check, "checkUserName"));
                map.put("checkResult", "处理状态:" + DictListUtils.findTextByValue(DataManager.getInstance().getCheckResult(), JsonUtil.getStringOrEmpty(check, "checkResult")));
                map.put("checkResultCode", JsonUtil.getStringOrEmpty(check, "checkResult"));
                map.put("checkDate", DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(check, "checkDate")));
                map.put("checkId", JsonUtil.getStringOrEmpty(check, "checkId"));
                map.put("cbiId", JsonUtil.getStringOrEmpty(check, "cbiId"));
                map.put("gridId", JsonUtil.getStringOrEmpty(check, "gridId"));
                map.put("infoOrgCode", JsonUtil.getStringOrEmpty(check, "infoOrgCode"));
                map.put("resType", JsonUtil.getStringOrEmpty(check, "resType"));

                checkList.add(map);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            // The adapter is still notified, so a list cleared above is redrawn, along with any
            // items added before the failure.
            adapter.notifyDataSetChanged();
            TipsToast.showShortError(context, "加载失败");
        }
    }

    @Override
    protected void initData() {
        // The first load goes through loadData, which also creates checkService.
        loadData();
    }

    @Override
    protected void releaseResources() {
        checkService.cancelTask();
    }
}
