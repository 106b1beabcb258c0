/*
 * Shows one road protection team read-only. loadData reads teamId from the intent, requests the
 * detail through TeamBo, and fills baseLayout from data.detail, showing a toast when the response
 * cannot be read. The title bar's right button is hidden, so this screen offers no edit.
 */
package cn.welravia.wisdom.lorritor.module.road.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.dialog.DialogHelper;

import http2.ResponseCallback;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import app.team.bo.TeamBo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 护路护线队伍明细
 */
public class RoadTeamDetailActivity extends BaseActivity {

    // 标题栏
    private BaseTitleView titleBar;
    // 根布局
    private LinearLayout baseLayout;
    /**
     * Created in initView and used for the single detail request.
     */
    private TeamBo teamApi;
    private String teamId;
    // 请求参数
    private Map<String, String> requestParams = new HashMap<String, String>();
    
    @Override
    protected int getLayoutId() {
        return R.layout.road_team_detail_activity;
    }

    @Override
    protected void initView() {
        titleBar = (BaseTitleView) this.findViewById(R.id.titlebar);
        titleBar.setTitletText("护路护线队伍详情");
        titleBar.setRightButtonVisibility(View.GONE);

        baseLayout = (LinearLayout) this.findViewById(R.id.baseLayout);
        teamApi = new TeamBo(context);
    }

    @Override
    protected void loadData() {
        // With no teamId extra, no request is sent and the form stays empty.
        if (getIntent().getStringExtra("teamId") != null) {
            teamId = getIntent().getStringExtra("teamId");
            requestParams.put("teamId", teamId);

            DialogHelper.showLoading(context);
            teamApi.getRoadTeamDetail(requestParams, new ResponseCallback(context) {

                @Override
                protected void onSuccess2(String content) {
                    // Closed before parsing, so the dialog also goes away when parsing throws.
                    DialogHelper.dismissLoading(RoadTeamDetailActivity.this.context);
                    try {

                        // A response without data or detail throws JSONException here, and that
                        // ends in the toast.
                        JSONObject json = new JSONObject(content)
                                .getJSONObject("data");// 总报文
                        JSONObject teamData = json.getJSONObject("detail");// 内容
                        FormViewHelper.setValuesFromJson(baseLayout, teamData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(RoadTeamDetailActivity.this, "队伍详情加载失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }

}
