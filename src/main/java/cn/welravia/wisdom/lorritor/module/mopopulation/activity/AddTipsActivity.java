/*
 * Shows a tip screen for adding a mobile-population record; any touch on it closes the screen.
 */
package cn.welravia.wisdom.lorritor.module.mopopulation.activity;

import android.view.MotionEvent;
import android.widget.TextView;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;

/**
 * 新增 人口库 流动人口 提示信息模块
 *
 */
public class AddTipsActivity extends BaseActivity{

    private TextView tipContent;

    @Override
    protected int getMainContentViewId() {
        return R.layout.flowpop_add_tip_activity;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initComponents() {
        tipContent = (TextView) findViewById(R.id.tipContent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        // Returning true consumes the event. The first touch event of any kind, including the
        // initial press, finishes the activity.
        return true;
    }
}
