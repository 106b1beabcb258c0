/*
 * Shows one organization's details and its staff using two chained requests. initData reads the
 * teamId extra and, only when it is present, shows the loading dialog and calls loadListI; that
 * response fills the form inside contentLayout from data.detail. When detail.staffNum is anything
 * other than "0", the callback binds an adapter over the shared members list and calls loadListJ
 * with the same params. That second response appends one map per staff entry and refreshes the
 * adapter. initData relies on the views and orgService that initComponents sets.
 */
package cn.welravia.wisdom.lorritor.module.zzorg.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.teamlist.TeamListBo;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ListViewNoScroll;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dialog.DialogHelper;

public class ZzOrgDetailActivity extends BaseActivity {
    private BaseTitleView titleBar; // 标题栏
    private LinearLayout contentLayout;
    private TeamListBo orgService;
    /**
     * Request parameters; they hold only teamId, and the same map is sent to both loadListI and
     * loadListJ.
     */
    private Map<String, String> params = new HashMap<String, String>();
    private String teamId;
    private ListViewNoScroll memberList;
    private TextView noDataView;
    /**
     * Backing rows for memberAdapter; each map carries name, postStr, tel and ph, plus a drawable
     * id under sex when the sex code is recognised.
     */
    private List<Map<String, Object>> members = new ArrayList<Map<String, Object>>();
    private MapListAdapter memberAdapter = null;

    @Override
    protected void initComponents() {
        titleBar = (BaseTitleView) findViewById(R.id.titlebar);
        titleBar.setTitletText("综治机构详情");
        titleBar.setRightButtonVisibility(View.GONE);
        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        orgService = new TeamListBo(context);
        memberList = (ListViewNoScroll) findViewById(R.id.memlist);
        noDataView = (TextView) findViewById(R.id.noData);
    }

    @Override
    protected void initData() {
        // Without a teamId extra nothing is requested and the loading dialog is never shown, so
        // the screen keeps its empty layout.
        if (getIntent().getStringExtra("teamId") != null) {
            teamId = getIntent().getStringExtra("teamId");
            params.put("teamId", teamId);
            DialogHelper.showLoading(context);
            orgService.loadListI(params, new ResponseCallback(context) {
                @Override
                protected void onSuccess2(String response) {
                    // The dialog is dismissed before parsing, so it closes even when the JSON
                    // below fails to parse.
                    DialogHelper.dismissLoading(context);
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        JSONObject dataObj = jsonObj.getJSONObject("data");
                        JSONObject detailObj = dataObj.getJSONObject("detail");
                        FormViewHelper.setValuesFromJson(contentLayout, detailObj);
                        // The member list is fetched only when staffNum is not exactly "0"; an
                        // empty value still triggers the second request, while "0" skips it and
                        // leaves noDataView as laid out.
                        if (!"0".equals(JsonUtil.getStringOrEmpty(detailObj, "staffNum"))) {
                            noDataView.setVisibility(View.GONE);
                            // The adapter is bound to the members list before any rows exist, so
                            // the later notifyDataSetChanged is what makes them appear.
                            memberAdapter = new MapListAdapter(context, members, R.layout.zzorg_detail_mem_item);
                            memberList.setAdapter(memberAdapter);
                            orgService.loadListJ(params, new ResponseCallback(context) {
                                @Override
                                protected void onSuccess2(String response) {
                                    try {
                                        JSONObject jsonObj = new JSONObject(response);
                                        JSONObject dataObj = jsonObj.getJSONObject("data");
                                        JSONArray detailList = dataObj.getJSONArray("itemList");
                                        for (int i = 0; i < detailList.length(); i++) {
                                            JSONObject itemJSON = (JSONObject) detailList.get(i);
                                            Map<String, Object> item = new HashMap<String, Object>();
                                            item.put("name", JsonUtil.getStringOrEmpty(itemJSON, "name"));
                                            item.put("postStr", JsonUtil.getStringOrEmpty(itemJSON, "postStr"));
                                            item.put("tel", JsonUtil.getStringOrEmpty(itemJSON, "tel"));
                                            // The duty text is stored with its label already
                                            // prefixed, so ph "A" becomes " 职责分工:A".
                                            item.put("ph", " 职责分工:" + JsonUtil.getStringOrEmpty(itemJSON, "ph"));
                                            String sex = JsonUtil.getStringOrEmpty(itemJSON, "sex");
                                            // Sex codes match case-insensitively: "f" or "F" gives
                                            // the woman icon, "m" or "M" gives the man icon, and
                                            // any other value leaves the sex key absent from the
                                            // map.
                                            if ("F".equalsIgnoreCase(sex)) {
                                                item.put("sex", R.drawable.woman_icon);
                                            } else if ("M".equalsIgnoreCase(sex)) {
                                                item.put("sex", R.drawable.man_icon);
                                            }
                                            members.add(item);
                                        }
                                        memberAdapter.notifyDataSetChanged();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.zzorg_detail_activity;
    }
}
