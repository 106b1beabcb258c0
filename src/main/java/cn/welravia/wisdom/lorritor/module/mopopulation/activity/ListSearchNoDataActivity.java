/*
 * Shows a no-results screen and keeps the "name" and "idCard" extras it was started with. Its
 * single link opens MobilePopulationAddActivity with those values and closes this screen, and any
 * other touch also closes it.
 */
package cn.welravia.wisdom.lorritor.module.mopopulation.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;

/**
 *
 * 列表查询无数据
 *
 */
public class ListSearchNoDataActivity extends BaseActivity {

    private TextView flowAddView;
    private String name, idCard;

    @Override
    protected int getMainContentViewId() {
        return R.layout.flowpop_search_nodata_activity;
    }

    @Override
    protected void initData() {
        // The null checks leave a field null when its extra is absent.
        if (getIntent().getStringExtra("name") != null) {
            name = getIntent().getStringExtra("name");
        }
        if (getIntent().getStringExtra("idCard") != null) {
            idCard = getIntent().getStringExtra("idCard");
        }
    }

    @Override
    protected void initComponents() {
        flowAddView = (TextView) findViewById(R.id.flowAdd);
        flowAddView.setText("在人口库中查询");
        flowAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MobilePopulationAddActivity.class);
                // Only non-empty values are forwarded. MobilePopulationAddActivity searches by
                // name when it gets one and by idCard otherwise.
                if ((name != null) && (!"".equals(name))) {
                    intent.putExtra("name", name);
                }
                if ((idCard != null) && (!"".equals(idCard))) {
                    intent.putExtra("idCard", idCard);
                }
                startActivity(intent);
                // Finishing here keeps this screen off the back stack once the add screen is open.
                finish();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        // Any touch that reaches the activity closes it and is consumed.
        return true;
    }

}
