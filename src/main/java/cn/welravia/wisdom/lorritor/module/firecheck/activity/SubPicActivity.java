/*
 * Detail screen that sets the title bar text to 选取图片 when its views are initialised; its content,
 * data, loading and back-press hooks perform no action.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;

public class SubPicActivity extends BaseDetailActivity {

    @Override
    protected int getContentLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {
        titleBar.setTitletText("选取图片");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initContent() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onBackPressedAction() {

    }
}
