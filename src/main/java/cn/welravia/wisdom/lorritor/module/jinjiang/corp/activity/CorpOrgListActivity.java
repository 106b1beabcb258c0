/*
 * Lists the people of one enterprise, filtered by the cbiId Intent extra, with a detail popup for
 * each row. requestData sends queryParams through BuildingRequestBo to the inherited dataLoader.
 * onDataLoaded first rebuilds the department choices for the search spinner and hands them to
 * DataManager, then appends one string map per person to dataList for the MapListAdapter. Tapping
 * a row turns that row's map into nine label/value rows in a reused DetailDialog.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.corp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DetailDialog;
import app.dialog.DialogHelper;

import app.corp.request.BuildingRequestBo;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.tools.DataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 人员组织信息
 * @ClassName: CorpOrgListActivity
 *
 */
public class CorpOrgListActivity extends BaseListActivity {

    /**
     * Created on the first request, reused for later pages, and cancelled in onDestroy.
     */
    private BuildingRequestBo task;

    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    /**
     * Created in onContentInflated and refilled in place on every load, so the spinner and
     * DataManager receive this same list object each time.
     */
    private List<SpinnerItem> deptList ;

    private MapListAdapter adapter = null;

    private String cbiId;

    private DetailDialog detailDialog;

    /**
     * Found by id in onContentInflated and filled in onDataLoaded, so the inflation step has to
     * come first.
     */
    private ExpandDialogSpinner deptSpinner;


    @Override
    protected void setupViews() {
    	titleBar.setTitletText("人员组织信息");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);

        /*
         * 新增按钮触发的事件
         */
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CorpAddActivity.class);

                context.startActivity(intent);
            }
        });
    }

    /**
     * 设置表体部分
     */
    @Override
    protected void setupList() {
        adapter = new MapListAdapter(context, dataList,
                R.layout.jj_corp_popu_list_item);

        // 将适配器加载到控件
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The dialog is built on the first tap and reused, with only its items replaced.
                if (detailDialog == null) {
                    detailDialog = new DetailDialog(context, "详情");
                }

                // The click position is one ahead of the dataList index, so position 1 reads
                // dataList.get(0).
                detailDialog.setItems(buildDetailItems(dataList.get(position - 1)));
                detailDialog.show();
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.jj_corp_popu_search_view;
    }

    @Override
    protected void onContentInflated(View contentView) {
        deptSpinner = (ExpandDialogSpinner) contentView.findViewById(R.id.type);
        deptList = new ArrayList<SpinnerItem>();
    }

    /**
     * 显示数据
     */
    @Override
    protected void requestData() {
        DialogHelper.showLoading(context);
        // 从前端传来的页面参数
        if (getIntent().getStringExtra("cbiId") != null) {
            cbiId = getIntent().getStringExtra("cbiId");
            // Put on every request, so later pages and refreshes keep the same cbiId filter.
            queryParams.put("cbiId", cbiId);
        }

        if (task == null) {
            task = new BuildingRequestBo(context);
        }

        task.loadCorpPopuList(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject json) {
        DialogHelper.dismissLoading(context);
        Map<String, Object> map;
        JSONObject obj;
        // On a refresh the old rows are dropped; otherwise the new page is appended.
        if (isRefresh) {
            dataList.clear();
        }


        // On a parse failure the rows and departments may be left partly updated; the adapter is
        // still notified and a message is shown.
        try {
            obj = json.getJSONObject("data");
            JSONArray jsonArr = obj.getJSONArray("itemList");
            // Both arrays are fetched before deptList is cleared, so a missing key makes
            // getJSONArray throw and leaves the department choices unchanged.
            JSONArray deptArr = obj.getJSONArray("corpDeptList");

            deptList.clear();
            // An empty department array gives a single placeholder entry with key -1, so the
            // spinner still has one choice; otherwise each department maps its name to the text
            // and its id to the key.
            if (deptArr != null && deptArr.length() == 0){
                deptList.add(new SpinnerItem("暂无部门", "-1"));
            }else{
                for (int i = 0; i <deptArr.length(); i++){
                    obj = (JSONObject) deptArr.get(i);
                    String text = JsonUtil.getStringOrEmpty(obj, "corpDepartmentName");
                    String key = JsonUtil.getStringOrEmpty(obj, "corpDepartmentId");
                    deptList.add(new SpinnerItem(text, key));
                }
            }
            deptSpinner.setSpinnerItem(deptList);
            // This runs on every load, later pages included.
            DataManager.getInstance().setCorpDeptList(deptList);


            int length = jsonArr.length();
            for (int i = 0; i < length; i++) {
                // 遍历JSONArray对象，每次获取一个JSONObject对象
                map = new HashMap<String, Object>();
                obj = (JSONObject) jsonArr.get(i);
                // 从JSONObject对象读取对象保存到Map对象中
                map.put("name", JsonUtil.getStringOrEmpty(obj, "name"));
                map.put("typeLabel", JsonUtil.getStringOrEmpty(obj, "typeLabel"));
                map.put("certTypeCN", JsonUtil.getStringOrEmpty(obj, "certTypeCN"));
                map.put("gender", JsonUtil.getStringOrEmpty(obj, "gender"));
                map.put("identityCard", JsonUtil.getStringOrEmpty(obj, "identityCard"));
                map.put("residentMobile", JsonUtil.getStringOrEmpty(obj, "residentMobile"));
                map.put("corpDepartmentName", JsonUtil.getStringOrEmpty(obj, "corpDepartmentName"));
                map.put("career", JsonUtil.getStringOrEmpty(obj, "career"));
                map.put("professionType", JsonUtil.getStringOrEmpty(obj, "professionType"));
                dataList.add(map);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
            // Rows parsed before the failure stay in the list, and the toast reports that loading
            // failed.
            Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 构造明细
     */
    private List<SpinnerItem> buildDetailItems(Map<String, Object> item) {
        List<SpinnerItem> detailItems = new ArrayList<SpinnerItem>();
        // Dialog rows appear in this order, one for each key stored in onDataLoaded.
        detailItems.add(new SpinnerItem("姓名", item.get("name").toString()));
        detailItems.add(new SpinnerItem("人口类型", item.get("typeLabel").toString()));
        detailItems.add(new SpinnerItem("证件类型", item.get("certTypeCN").toString()));
        detailItems.add(new SpinnerItem("性别", item.get("gender").toString()));
        detailItems.add(new SpinnerItem("证件号码", item.get("identityCard").toString()));
        detailItems.add(new SpinnerItem("联系电话", item.get("residentMobile").toString()));
        detailItems.add(new SpinnerItem("所在部门", item.get("corpDepartmentName").toString()));
        detailItems.add(new SpinnerItem("职业", item.get("career").toString()));
        detailItems.add(new SpinnerItem("职业类别", item.get("professionType").toString()));
        return detailItems;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 释放task相关的资源
        if (task != null) {
            // Only a task that was actually created is cancelled, since requestData may never have
            // run.
            task.cancelTask();
        }
    }

    @Override
    protected void loadData() {
        // Every load goes through requestData, which shows the loading dialog that onDataLoaded
        // dismisses.
        requestData();
    }

    @Override
    protected void releaseResources() {
    }
}
