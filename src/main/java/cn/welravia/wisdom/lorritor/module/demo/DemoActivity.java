/*
 * Shows the activity_demo layout; initView and loadData are empty, so there is no view setup and
 * no data loading.
 */
package cn.welravia.wisdom.lorritor.module.demo;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;

/**
 * 业务示例
 */
public class DemoActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_demo;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void loadData() {

    }
}
