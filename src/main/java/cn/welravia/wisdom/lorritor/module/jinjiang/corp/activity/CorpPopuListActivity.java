/*
 * Lists the employees of one company, identified by the cbiId extra, through the list, title,
 * footer, add-button and loading hooks of BaseListActivity. loadData sends cbiId with the query
 * parameters. onDataLoaded turns the response's itemList into maps for MapListAdapter. It also
 * rebuilds the department spinner and caches those departments in DataManager for
 * CorpPopuAddActivity. A tap opens CorpPopuDetailActivity, a long press confirms and deletes a
 * row, and the add button opens CorpPopuAddActivity in add mode.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.corp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.corp.request.BuildingRequestBo;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import app.dispute.adapter.MapListAdapter;
import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：机构人口列表
 */
public class CorpPopuListActivity extends BaseListActivity {

    /**
     * Reused for every delete. Its only key, idStr, is overwritten each time.
     */
    private Map<String, String> deleteParams = new HashMap<String, String>();

    private ExpandDialogSpinner typeSpinner;
    private List<SpinnerItem> deptList; // 部门列表
    private String corpId;

    /**
     * Backing list shared with popuAdapter. Changes appear only after notifyDataSetChanged.
     */
    private List<Map<String, Object>> popuItems = new ArrayList<Map<String, Object>>();
    private MapListAdapter popuAdapter = null;

    private BuildingRequestBo corpPopuService;

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void setupViews() {
        titleBar.setTitletText("机构员工");

    }

    @Override
    protected void setupSearchMenu() {
        // Hides footerBar and shows addButton in its place.
        footerBar.setVisibility(View.GONE);
        // 显示添加按钮
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CorpPopuAddActivity.class);
                // No corpCiRsId is passed, so the add screen opens in add mode.
                intent.putExtra("cbiId", corpId);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        popuAdapter = new MapListAdapter(context, popuItems, R.layout.jj_corp_popu_list_item);
        listView.setAdapter(popuAdapter);

        // 添加listview点击响应
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(context, CorpPopuDetailActivity.class);
                intent.putExtra("cbiId", corpId);
                // popuItems is read at position - 1, so list position 1 opens the first item.
                intent.putExtra("corpCiRsId", popuItems.get(position - 1).get("corpCiRsId").toString());
                startActivity(intent);
            }
        });

        // 长按删除
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                DialogHelper.showConfirm(context, "提示", "确定删除该员工信息吗？", "确认", "取消", new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // position is final so this later dialog callback still deletes the row
                        // that was pressed.
                        String idStr = (String) popuItems.get(position - 1).get("corpCiRsId");
                        deleteParams.put("idStr", idStr);

                        corpPopuService.deleteCorpPopu(deleteParams, new ResponseCallback(context) {
                            @Override
                            protected void onSuccess2(String response) {
                                try {
                                    JSONObject jsonObj = new JSONObject(response);
                                    JSONObject obj = jsonObj.getJSONObject("data");
                                    if ("0".equals(obj.getString("resultCode"))) {
                                        TipsToast.showShortToast(context, "删除成功");
                                        // As with save, success sets the refresh flag and starts a
                                        // new list screen of the same company in place of this one,
                                        // instead of removing the row in place.
                                        DataMgr.getInstance().setRefreshList(true);
                                        Intent i = new Intent(context, CorpPopuListActivity.class);
                                        i.putExtra("cbiId", corpId);
                                        startActivity(i);
                                        finish();
                                    } else {
                                        TipsToast.showShortToast(context, "删除失败");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    TipsToast.showShortToast(context, "删除失败");
                                }
                            }
                        });
                    }
                }, new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogHelper.dismissLoading(context);
                    }
                });
                // Returning true consumes the long press, so the item click listener does not also
                // fire for it.
                return true;
            }
        });

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.jj_corp_popu_search_view;
    }

    @Override
    protected void onContentInflated(View view) {
        typeSpinner = (ExpandDialogSpinner) view.findViewById(R.id.type);
        // Created once, so onDataLoaded can clear and refill the same list on each load.
        deptList = new ArrayList<SpinnerItem>();

        // corpId is read once here and then sent with every list query and every detail, add and
        // delete action.
        corpId = getIntent().getStringExtra("cbiId");
        corpPopuService = new BuildingRequestBo(context);
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context);
        // cbiId is written into the shared queryParams on each load, with dataLoader passed as the
        // callback.
        queryParams.put("cbiId", corpId);
        corpPopuService.loadCorpPopuList(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject response) {
        DialogHelper.dismissLoading(context);
        // A refresh drops the earlier rows. Otherwise new rows are appended to those already
        // shown.
        if (isRefresh) {
            popuItems.clear();
        }

        try {
            // 获取所有json
            JSONObject json = response.getJSONObject("data");
            // 获取员工list itemList
            JSONArray popuArr = json.getJSONArray("itemList");
            // 获取部门list corpDeptList
            JSONArray deptArr = json.getJSONArray("corpDeptList");

            deptList.clear();
            // 数据为空时默认填充
            if (deptArr != null && deptArr.length() == 0) {
                deptList.add(new SpinnerItem("暂无部门", "-1"));
            } else {
                for (int i = 0; i < deptArr.length(); i++) {
                    JSONObject deptObject = (JSONObject) deptArr.get(i);
                    String deptName = JsonUtil.getStringOrEmpty(deptObject, "corpDepartmentName");
                    String deptId = JsonUtil.getStringOrEmpty(deptObject, "corpDepartmentId");
                    deptList.add(new SpinnerItem(deptName, deptId));
                }
            }
            typeSpinner.setSpinnerItem(deptList);
            // 放入缓存，方便新增修改的时候使用
            DataManager.getInstance().setCorpDeptList(deptList);

            for (int i = 0; i < popuArr.length(); i++) {
                Map<String, Object> item = new HashMap<String, Object>();

                JSONObject obj = (JSONObject) popuArr.get(i);

                item.put("ciRsId", JsonUtil.getStringOrEmpty(obj, "ciRsId"));
                item.put("corpCiRsId", JsonUtil.getStringOrEmpty(obj, "corpCiRsId"));
                item.put("name", JsonUtil.getStringOrEmpty(obj, "name"));
                item.put("typeLabel", JsonUtil.getStringOrEmpty(obj, "typeLabel"));
                item.put("certTypeCN", JsonUtil.getStringOrEmpty(obj, "certTypeCN"));
                item.put("gender", JsonUtil.getStringOrEmpty(obj, "gender"));
                item.put("identityCard", JsonUtil.getStringOrEmpty(obj, "identityCard"));
                item.put("residentMobile", JsonUtil.getStringOrEmpty(obj, "residentMobile"));
                item.put("career", JsonUtil.getStringOrEmpty(obj, "career"));
                item.put("professionType", JsonUtil.getStringOrEmpty(obj, "professionType"));

                // The raw object is kept as a string next to the extracted fields.
                item.put("json", obj.toString());
                // 性别
                String gr = StringUtil.nullToEmpty(obj.getString("gender"));
                // A gender of 男 or 女 replaces the text value with a drawable resource id. Any
                // other value keeps the text put earlier.
                if ("男".equalsIgnoreCase(gr)) {
                    item.put("gender", R.drawable.man_icon);
                } else if ("女".equalsIgnoreCase(gr)) {
                    item.put("gender", R.drawable.woman_icon);
                }
                popuItems.add(item);
            }
            popuAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            // Notifies even on failure, so the list shows whatever rows were added before the
            // error.
            popuAdapter.notifyDataSetChanged();
            TipsToast.showShortToast(context, "数据加载失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (corpPopuService != null) {
            // The null check covers a destroy that happens before onContentInflated has created
            // the service.
            corpPopuService.cancelTask();
        }
    }

    /**
     * Starts the first list load. The query carries the corpId that onContentInflated read from
     * the intent.
     */
    @Override
    protected void initData() {
        // 查询列表cbiId
        loadData();
    }

}
