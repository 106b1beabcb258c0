/*
 * Shows the rental details of one room read-only. It loads the record by "roomId" through
 * getRentInfo and fills rentLayout from its "record" object. It then rewrites two views as display
 * text: the tenant type is looked up in the dictionary from the same reply, and the
 * signed-contract flag is shown as 是 or 否. The rentId read from the record is passed, with roomId,
 * to RentAddActivity when the edit button is tapped.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.building.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.dialog.DialogHelper;

import http2.ResponseCallback;

import app.building.api.BuildingApi;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 出租屋详情
 *
 */
public class RentDetailActivity extends BaseActivity {
    private BaseTitleView titleView;// 头部标题

    private LinearLayout rentLayout;

    private ExpandText liveTypeView;
    private ExpandText signedContractView;

    private BuildingApi api;

    private Map<String, String> queryParams = new HashMap<String, String>();
    private String roomId;
    /**
     * Stays null until the load succeeds. An edit tap before that passes no rentId, and the edit
     * screen then saves without one.
     */
    private String rentId;

    @Override
    protected void initComponents() {
        // 标题栏
        titleView = (BaseTitleView) findViewById(R.id.titlebar);
        titleView.setTitletText("出租屋详情");
        titleView.setRightButtonImage(R.drawable.head_edit_btn);
        titleView.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RentAddActivity.class);
                intent.putExtra("roomId", roomId);
                intent.putExtra("rentId", rentId);
                startActivity(intent);
            }
        });

        rentLayout = (LinearLayout) findViewById(R.id.rentLayout);
        // These two views get display text after FormViewHelper has filled the form, so their raw
        // codes are replaced.
        liveTypeView = (ExpandText) rentLayout.findViewWithTag("liveType");
        signedContractView = (ExpandText) rentLayout.findViewWithTag("signedContract");

        api = new BuildingApi(context);
    }

    @Override
    protected void initData() {
        // Without the roomId extra, nothing is loaded and the form stays empty.
        if(getIntent().getStringExtra("roomId") != null){
            //出租屋详情
            roomId = getIntent().getStringExtra("roomId");
            queryParams.put("roomId", roomId);
            DialogHelper.showLoading(context, "数据加载中...");
            api.getRentInfo(queryParams, new ResponseCallback(context) {
                @Override
                protected void onSuccess2(String json) {
                    DialogHelper.dismissLoading(context);
                    try{
                        JSONObject data = new JSONObject(json).getJSONObject("data");
                        JSONObject record = data.getJSONObject("record");
                        FormViewHelper.setValuesFromJson(rentLayout, record);
                        // A record with no "rentId" gives an empty string, not null, so the edit
                        // screen still receives a "rentId" extra.
                        rentId = JsonUtil.getStringOrEmpty(record, "rentId");
                        // Maps the stored tenant-type code to its label, using the "liveType"
                        // dictionary carried in the same data object.
                        liveTypeView.setValue(DictListUtils.findTextByValue(DictListUtils.parseItemsFromObject(data, "liveType"),
                                JsonUtil.getStringOrEmpty(record, "liveType")));
                        // Only "1" shows 是. Any other value, including a missing one, shows 否.
                        signedContractView.setValue("1".equals(JsonUtil.getStringOrEmpty(record, "signedContract")) ? "是" : "否");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.jj_building_rent_detail_activity;
    }

}
