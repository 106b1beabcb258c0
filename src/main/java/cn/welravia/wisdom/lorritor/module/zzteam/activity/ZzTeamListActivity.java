/*
 * Lists team members with filters and opens a member's detail screen when a row is tapped. The
 * query view holds three dictionary spinners and a team picker. Choosing a team in the
 * SelectEvtaTec dialog stores its id in selectedTeamId, which loadData copies into queryParams
 * before sending them through a fresh TeamSaveBo with the inherited dataLoader. onDataLoaded fills
 * the spinners and appends one row map per member to items, and a tap hands that row's memberId to
 * ZzTeamDetailActivity. Rows use the same item layout and field mapping as the staff list in
 * ZzOrgDetailActivity.
 */
package cn.welravia.wisdom.lorritor.module.zzteam.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.evtatec.SelectEvtaTec;
import app.teamedit.TeamSaveBo;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dialog.DialogHelper;

public class ZzTeamListActivity extends BaseListActivity {
    private TeamSaveBo teamService;
    private ExpandDialogSpinner teamTypeSpinner;
    private ExpandDialogSpinner orgLevelSpinner;
    private ExpandDialogSpinner postSpinner;
    private ExpandSelectText teamSelect;
    /**
     * Id from the last dialog selection; it is not cleared when the picker's text is emptied,
     * which is why loadData checks the text first.
     */
    private String selectedTeamId;
    private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    private MapListAdapter adapter = null;
    /**
     * Created on the first tap of the team picker and reused afterwards, so its listener stays the
     * one built then.
     */
    private SelectEvtaTec teamDialog = null;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("综治队伍");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
    }

    @Override
    protected void setupList() {
        adapter = new MapListAdapter(context, items, R.layout.zzorg_detail_mem_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ZzTeamDetailActivity.class);
                // Offset by one like the org list: position 1 opens items.get(0), whose memberId
                // was stored as a String.
                intent.putExtra("memberId", items.get(position - 1).get("memberId").toString());
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.zzteam_search_view;
    }

    @Override
    protected void onContentInflated(View queryView) {
        this.teamTypeSpinner = (ExpandDialogSpinner) queryView.findViewWithTag("teamType");
        this.orgLevelSpinner = (ExpandDialogSpinner) queryView.findViewWithTag("orgLevel");
        this.postSpinner = (ExpandDialogSpinner) queryView.findViewWithTag("post");
        this.teamSelect = (ExpandSelectText) queryView.findViewWithTag("teamId");
        this.teamSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == teamDialog) {
                    teamDialog = new SelectEvtaTec(context, new SelectEvtaTec.OrgSelectListener() {
                        @Override
                        public void onOrgSelected(Map<String, Object> item) {
                            // The dialog item must carry name and teamId; the name is shown in the
                            // picker and the id is kept for the next loadData.
                            teamSelect.setSelectValue(item.get("name").toString());
                            selectedTeamId = item.get("teamId").toString();
                        }
                    });
                }
                teamDialog.show();
            }
        });
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context);
        if (teamService != null) {
            teamService.cancelTask();
        }
        teamService = new TeamSaveBo(context);
        // There are three cases: an empty picker text sends teamId "", a picked team sends its id,
        // and otherwise any teamId already in queryParams is left as it is.
        if ("".equals(teamSelect.getTextValue())) {
            this.queryParams.put("teamId", "");
        } else if (selectedTeamId != null) {
            this.queryParams.put("teamId", selectedTeamId);
        }
        teamService.saveKk(this.queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject obj) {
        DialogHelper.dismissLoading(context);
        // A refresh replaces the rows; otherwise each page is appended.
        if (isRefresh) {
            items.clear();
        }
        try {
            JSONObject dataObject = obj.getJSONObject("data");
            // All three spinner lists are reset from each response's dictionaries.
            teamTypeSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(dataObject, "teamType"));
            orgLevelSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(dataObject, "orgLevel"));
            postSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(dataObject, "post"));

            JSONArray itemsJSON = dataObject.getJSONArray("itemList");
            for (int i = 0; i < itemsJSON.length(); i++) {
                JSONObject itemJSON = (JSONObject) itemsJSON.get(i);
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("memberId", JsonUtil.getStringOrEmpty(itemJSON, "memberId"));
                item.put("name", JsonUtil.getStringOrEmpty(itemJSON, "name"));
                item.put("postStr", JsonUtil.getStringOrEmpty(itemJSON, "postStr"));
                item.put("tel", JsonUtil.getStringOrEmpty(itemJSON, "tel"));
                // The duty text keeps its label prefix, so ph "A" is stored as " 职责分工:A".
                item.put("ph", " 职责分工:" + JsonUtil.getStringOrEmpty(itemJSON, "ph"));
                String sex = JsonUtil.getStringOrEmpty(itemJSON, "sex");
                // Matching is case-insensitive: "F" or "f" gives the woman icon, "M" or "m" gives
                // the man icon, and any other code leaves out the sex key.
                if ("F".equalsIgnoreCase(sex)) {
                    item.put("sex", R.drawable.woman_icon);
                } else if ("M".equalsIgnoreCase(sex)) {
                    item.put("sex", R.drawable.man_icon);
                }
                items.add(item);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each loadData cancels the service it replaces, so only the current one is left here.
        if (teamService != null) {
            teamService.cancelTask();
        }
    }

    @Override
    protected void releaseResources() {

    }
}
