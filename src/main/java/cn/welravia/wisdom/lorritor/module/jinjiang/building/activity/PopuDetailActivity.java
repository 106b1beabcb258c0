/*
 * Shows one residence record read-only. PopuListActivity passes the record as a JSON string in the
 * "json" extra, and FormViewHelper copies its fields into the matching views under liveLayout.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.building.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import org.json.JSONObject;

/**
 * 居住人员、租住人口详情
 */
public class PopuDetailActivity extends BaseActivity {
    private BaseTitleView titleView;// 头部标题

    private LinearLayout liveLayout;
    private String json;

    @Override
    protected void initComponents() {
        // 标题栏
        titleView = (BaseTitleView) findViewById(R.id.titlebar);
        titleView.setTitletText("居住详情");
        // The edit button is given an icon and a listener, but the line below sets it to GONE, so
        // it stays hidden on this screen.
        titleView.setRightButtonImage(R.drawable.head_edit_btn);
        // 隐藏右边按钮
        titleView.setRightButtonVisibility(View.GONE);
        // Passes the same JSON string on to the edit screen, so the edit form starts from the
        // record shown here.
        titleView.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PopuEditActivity.class);
                intent.putExtra("json", json);
                startActivity(intent);
            }
        });

        liveLayout = (LinearLayout) findViewById(R.id.liveLayout);
    }

    @Override
    protected void initData() {
        // Without the extra, the form stays empty and json stays null.
        if(getIntent().getStringExtra("json") != null){
            json = getIntent().getStringExtra("json");
            try {
                JSONObject data = new JSONObject(json);
                // Parse errors are only printed, so bad JSON leaves the form blank without a
                // message.
                FormViewHelper.setValuesFromJson(liveLayout, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.jj_building_popu_detail_activity;
    }

}
