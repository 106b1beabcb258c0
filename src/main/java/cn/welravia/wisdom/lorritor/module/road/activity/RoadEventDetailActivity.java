/*
 * Shows one road case event read-only. loadData takes the reId extra from the launching intent,
 * requests the event detail through TeamBo, and fills the tagged fields under baseLayout from
 * data.detail of the response. The title bar's edit button opens the same event in
 * RoadEventAddActivity, using the eventId that loadData stored.
 */
package cn.welravia.wisdom.lorritor.module.road.activity;

import android.content.Intent;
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
 * 涉案事件明细
 */
public class RoadEventDetailActivity extends BaseActivity {

    // 标题栏
    private BaseTitleView titleBar;
    // 根布局
    private LinearLayout baseLayout;
    /**
     * Created once in initView and used for the single detail request.
     */
    private TeamBo eventApi;
    private String eventId;
    // 请求参数
    private Map<String, String> requestParams = new HashMap<String, String>();

    @Override
    protected int getLayoutId() {
        return R.layout.road_event_detail_activity;
    }

    @Override
    protected void initView() {
        titleBar = (BaseTitleView) this.findViewById(R.id.titlebar);
        titleBar.setTitletText("涉案事件详情");
        titleBar.setRightButtonImage(R.drawable.head_edit_btn);
        // The click comes after loadData has stored eventId; if the launching intent had no reId,
        // eventId is still null and is passed on as null.
        titleBar.setRightButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RoadEventAddActivity.class);
                intent.putExtra("reId", eventId);
                startActivity(intent);
            }
        });

        baseLayout = (LinearLayout) this.findViewById(R.id.baseLayout);
        eventApi = new TeamBo(context);
    }

    @Override
    protected void loadData() {
        // Without a reId extra no request is sent, and the form stays blank.
        if (getIntent().getStringExtra("reId") != null) {
            eventId = getIntent().getStringExtra("reId");
            requestParams.put("reId", eventId);

            DialogHelper.showLoading(context);
            eventApi.getRoadEventDetail(requestParams, new ResponseCallback(context) {

                @Override
                protected void onSuccess2(String content) {
                    // The loading dialog is closed before parsing, so it also goes away when
                    // parsing throws.
                    DialogHelper.dismissLoading(RoadEventDetailActivity.this.context);
                    try {

                        // A response without data or detail throws JSONException here, and that
                        // ends in the toast below.
                        JSONObject json = new JSONObject(content)
                                .getJSONObject("data");// 总报文
                        JSONObject eventData = json
                                .getJSONObject("detail");// 事件内容
                        FormViewHelper.setValuesFromJson(baseLayout, eventData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(RoadEventDetailActivity.this, "事件详情加载失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }

}
