/*
 * Shows one group organisation and its members through two chained requests. querySecondary,
 * called with the teamId from the Intent, fills the form from the detail object. Unless the
 * detail's staffNum is "0", queryTertiary with the same params then fetches the member list. Each
 * member becomes a map of text fields plus a drawable id for sex, shown by a MapListAdapter in a
 * non-scrolling list. Nothing is requested when the Intent has no teamId, and parse errors are
 * only printed.
 */
package cn.welravia.wisdom.lorritor.module.grouporg.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ListViewNoScroll;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import http2.ResponseCallback;

import org.mitavel.OrgListBo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 组织详情
 */
public class GroupOrgDetailActivity extends BaseActivity {

    private BaseTitleView titleBar;
    private LinearLayout contentLayout;

    private ListViewNoScroll memberList;
    private OrgListBo orgTask;
    private TextView noDataView;

    private String teamId;
    /**
     * Passed unchanged to both queries, so the member request uses the same teamId as the detail
     * request.
     */
    private Map<String, String> params = new HashMap<String, String>();
    /**
     * Backing rows of memberAdapter; rows are appended while the member response is parsed.
     */
    private List<Map<String, Object>> members = new ArrayList<Map<String, Object>>();

    /**
     * Stays null until the detail reports members, since the adapter is created only at that
     * point.
     */
    private MapListAdapter memberAdapter = null;

    @Override
    protected int getLayoutId() {
        return R.layout.group_org_detail_activity;
    }

    @Override
    protected void initViews() {
        titleBar = (BaseTitleView) this.findViewById(R.id.titlebar);
        titleBar.setTitletText("群防群治组织详情");
        titleBar.setRightButtonVisibility(View.GONE);

        contentLayout = (LinearLayout) this
                .findViewById(R.id.contentLayout);
        orgTask = new OrgListBo(context);

        memberList = (ListViewNoScroll) findViewById(R.id.memlist); // 成员列表

        // Hidden only when the detail reports a staffNum other than "0"; otherwise it stays as the
        // layout left it.
        noDataView = (TextView) findViewById(R.id.noData); // 没有数据的时候

    }

    @Override
    protected void loadData() {

        // Without a teamId extra nothing loads and no dialog opens, so the form stays as it was
        // inflated.
        if (getIntent().getStringExtra("teamId") != null) {
            teamId = getIntent().getStringExtra("teamId");
            params.put("teamId", teamId);

            DialogHelper.showLoading(context);

            orgTask.querySecondary(params, new ResponseCallback(context) {

                @Override
                protected void onSuccess2(String responseInfo) {
                    // The dialog is closed before parsing and before the member request starts, so
                    // the member request runs without a loading dialog.
                    DialogHelper.dismissLoading(context);
                    try {
                        JSONObject respon = new JSONObject(responseInfo)
                                .getJSONObject("data");

                        JSONObject jsonObject = respon.getJSONObject("detail");
                        FormViewHelper.setValuesFromJson(
                                contentLayout, jsonObject);

                        // 加载组织成员信息
                        if (!"0".equals(JsonUtil.getStringOrEmpty(jsonObject,
                                "staffNum"))) {

                            noDataView.setVisibility(View.GONE);

                            // The adapter is attached before its data arrives;
                            // notifyDataSetChanged after the loop shows the rows.
                            memberAdapter = new MapListAdapter(context, members,
                                    R.layout.zzorg_detail_mem_item);
                            memberList.setAdapter(memberAdapter);

                            orgTask.queryTertiary(params, new ResponseCallback(
                                    context) {

                                @Override
                                protected void onSuccess2(String responseInfo) {
                                    try {
                                        JSONObject resp = new JSONObject(
                                                responseInfo)
                                                .getJSONObject("data");
                                        JSONArray ary = resp
                                                .getJSONArray("itemList");

                                        for (int i = 0; i < ary.length(); i++) {

                                            JSONObject object = (JSONObject) ary
                                                    .get(i);
                                            Map<String, Object> log = new HashMap<String, Object>();
                                            log.put("name", JsonUtil
                                                    .getStringOrEmpty(object,
                                                            "name"));
                                            log.put("postStr",
                                                    JsonUtil
                                                            .getStringOrEmpty(
                                                                    object,
                                                                    "postStr"));
                                            log.put("tel", JsonUtil
                                                    .getStringOrEmpty(object,
                                                            "tel"));
                                            // Stored with a leading label, e.g. "a" becomes "
                                            // 职责分工:a", so a single view shows both the label and
                                            // the value.
                                            log.put("ph", " 职责分工:"
                                                    + JsonUtil
                                                    .getStringOrEmpty(
                                                            object,
                                                            "ph"));
                                            // Case-insensitive: "f" or "F" maps to woman_icon and
                                            // "m" or "M" to man_icon. Any other value adds no sex
                                            // key at all.
                                            String sex = JsonUtil
                                                    .getStringOrEmpty(
                                                            object,
                                                            "sex");
                                            if ("F".equalsIgnoreCase(sex)) {
                                                log.put("sex",
                                                        R.drawable.woman_icon);
                                            } else if ("M".equalsIgnoreCase(sex)) {
                                                log.put("sex",
                                                        R.drawable.man_icon);
                                            }
                                            members.add(log);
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

}
