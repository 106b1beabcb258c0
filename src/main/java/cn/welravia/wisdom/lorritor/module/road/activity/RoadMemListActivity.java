/*
 * Lists road protection members, filtered by post and by a team chosen in TeamSelectDialog. The
 * dialog callback stores the team name in teamSelectText and its id in selectedTeamId. requestList
 * then syncs the teamId entry of the inherited queryParams from those two, cancels the earlier
 * TeamBo call, and passes dataLoader. onDataLoaded refreshes the post spinner, builds one row map
 * per member with a sex icon resource, and refreshes MapListAdapter; tapping a row opens
 * RoadMemDetailActivity with its memberId.
 */
package cn.welravia.wisdom.lorritor.module.road.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import app.dialog.DialogHelper;
import app.team.bo.TeamBo;
import app.team.dialog.TeamSelectDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 护路护线成员列表
 */
public class RoadMemListActivity extends BaseListActivity {

    // 列表
    private List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
    /**
     * Wraps itemList; rows show on screen only after notifyDataSetChanged.
     */
    private MapListAdapter listAdapter = null;
    /**
     * Each requestList cancels and replaces this instance, and onDestroy cancels the last one.
     */
    private TeamBo listApi;
    
    // 职务选择
    private ExpandDialogSpinner postSpinner;
    // 团队选择
    private ExpandSelectText teamSelectText;
    /**
     * Set only by the team dialog callback and never cleared here, so it keeps the last team
     * picked.
     */
    private String selectedTeamId;
    private TeamSelectDialog teamDialog;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("护路护线成员");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
    }

    @Override
    protected void setupList() {
        listAdapter = new MapListAdapter(context, itemList,
                R.layout.road_mem_list_item);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(context, RoadMemDetailActivity.class);
                // Positions run one ahead of itemList, so position 1 reads itemList.get(0); this
                // holds only while exactly one row sits above the data.
                intent.putExtra("memberId", itemList.get(position - 1).get("memberId").toString());
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.road_mem_search_view;
    }

    @Override
    protected void onContentInflated(View contentView) {
        postSpinner = (ExpandDialogSpinner) contentView.findViewWithTag("post");
        teamSelectText = (ExpandSelectText) contentView.findViewWithTag("teamId");
        teamSelectText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is built on the first click and reused afterwards, so later clicks
                // show the same instance with the same listener.
                if (teamDialog == null) {
                    teamDialog = new TeamSelectDialog(context,
                            new TeamSelectDialog.OnTeamSelectedListener() {

                        @Override
                        public void onTeamSelected(Map<String, Object> org) {
                            // The shown name and the stored id come from the same selected map,
                            // which keeps them in step.
                            teamSelectText.setSelectValue(org.get("name").toString());
                            selectedTeamId =  org.get("teamId").toString();
                        }
                    });
                }
                teamDialog.show();
            }
        });
    }

    @Override
    protected void loadData() {
        requestList();
    }

    protected void requestList() {
        // Shows the loading dialog that onDataLoaded closes.
        DialogHelper.showLoading(context);
        if (listApi != null) {
            listApi.cancelTask();
        }
        listApi = new TeamBo(context);
        
        //如果输入框没有值时
        if("".equals(teamSelectText.getTextValue())) {
            //删除团队Id
            queryParams.remove("teamId");
        }
        //如果团队选择器选择后，团队id不为空，就将团队id放入传参
        else if(null != selectedTeamId) {
            // There are three cases: empty text removes teamId; text with a picked team sends
            // selectedTeamId; text present but no team ever picked leaves queryParams unchanged.
            queryParams.put("teamId", selectedTeamId);
        }
        listApi.getRoadMemList(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject content) {
        // 关闭正在加载框
        DialogHelper.dismissLoading(context);

        // 刷新 清除上次列表内容
        if (isRefresh) {
            // Without a refresh, new rows are appended.
            itemList.clear();
        }

        try {
            JSONObject json = content.getJSONObject("data");// 总报文
            //获取职务表item
            List<SpinnerItem> mySpinners = DictListUtils.parseItemsFromObject(json,
                    "post");
            // The post spinner items are replaced on every response, later pages included.
            postSpinner.setSpinnerItem(mySpinners);

            // 数据 列表
            JSONArray pageBoList = json.getJSONArray("itemList");

            for (int i = 0; i < pageBoList.length(); i++) {
                JSONObject act = (JSONObject) pageBoList.get(i);
                // Object values let the sex entry hold a drawable resource id while the other
                // entries hold strings.
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("memberId", JsonUtil.getStringOrEmpty(act, "memberId"));
                item.put("name", JsonUtil.getStringOrEmpty(act, "name"));
                // mainFunc and teamName get fixed label prefixes; for example, team T becomes
                // 所在队伍:T.
                item.put("mainFunc", "职务:"+JsonUtil.getStringOrEmpty(act, "mainFunc"));
                item.put("teamName", "所在队伍:"+JsonUtil.getStringOrEmpty(act, "teamName"));
                //判断职员性别，如果性别为女，就显示女图标，如果为男，则显示男图标
                String sex = JsonUtil.getStringOrEmpty(act, "sex");
                // Matching ignores case; a sex value other than F or M puts no sex entry in the
                // row.
                if("F".equalsIgnoreCase(sex)) {
                    item.put("sex",R.drawable.woman_icon);
                }else if("M".equalsIgnoreCase(sex)){
                    item.put("sex",R.drawable.man_icon);
                }

                itemList.add(item);
            }
        } catch (Exception e) {
            // Rows added before the exception stay, and the toast reports the failure.
            e.printStackTrace();
            Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
        }
        // Runs even after a failure, so the list matches itemList.
        listAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still pending when the screen is destroyed.
        if (listApi != null) {
            listApi.cancelTask();
        }
    }

    @Override
    protected void releaseResources() {
    }
}
