/*
 * Shows read-only details of a place that arrives as a JSON string in the jsonString intent extra.
 * The title bar's right button and the footer bar are hidden. initContent locates the detail
 * layout and its two flag fields, and onDataReady fills the layout from the JSON. It then
 * overwrites those two flags with readable yes/no text.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.building.activity;

import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import org.json.JSONObject;

/**
 * 晋江场所信息详情
 */
public class JJBuildPlaceDetailActivity extends BaseDetailActivity {

    private LinearLayout placeInfoLayout;
    private String jsonString;
    private ExpandText focusText;
    private ExpandText liveText;

    @Override
    protected void initViews() {
        titleBar.setTitletText("场所信息");
        titleBar.setRightButtonVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        footerBar.setVisibility(View.GONE);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.hc_build_place_detail_activity;
    }

    @Override
    protected void initContent() {
        placeInfoLayout = (LinearLayout) findViewById(R.id.placeInfo);
        // Both flag fields are found by view tag, so the layout must tag them isFocus and
        // hasPersonLive, or these lookups return null.
        focusText = (ExpandText) placeInfoLayout.findViewWithTag("isFocus");
        liveText = (ExpandText) placeInfoLayout.findViewWithTag("hasPersonLive");
    }

    @Override
    protected void onDataReady() {
        if (getIntent().getStringExtra("jsonString") != null) {
            jsonString = getIntent().getStringExtra("jsonString");
            System.out.println("jsonString:" + jsonString);
            try {
                JSONObject object = new JSONObject(jsonString);
                FormDataCollector.setValuesFromJson(placeInfoLayout, object);
                // Runs after the generic fill so it replaces the raw value: "1" shows 是, and any
                // other value, such as "0" or an empty string, shows 否.
                focusText.setValue(JsonUtil.getStringOrEmpty(object, "isFocus").equals("1") ? "是" : "否");
                liveText.setValue(JsonUtil.getStringOrEmpty(object, "hasPersonLive").equals("1") ? "是" : "否");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onBackPressedAction() {

    }

}
