/*
 * Shows the pending-items screen. It sets the header title, hides the header's right button and
 * creates a PendingTaskBo for this activity. The loader's loadAll runs in onResume rather than in
 * initData, so the list reloads every time the screen returns to the foreground.
 */
package cn.welravia.wisdom.lorritor.module.todeal.activity;

import android.view.View;

import app.todo.bo.PendingTaskBo;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;

/**
 * 待办事项
 */
public class TodealListActivity extends BaseActivity {

    private BaseTitleView titleView; // 标题view

    private PendingTaskBo taskLoader;

    @Override
    public int getLayoutId() {
        return R.layout.dblist;
    }

    @Override
    public void initViews() {
        titleView = (BaseTitleView) findViewById(R.id.header);
        titleView.setRightButtonVisibility(View.GONE);
        titleView.setTitletText("待办事项");

        taskLoader = new PendingTaskBo(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (taskLoader != null) {
            taskLoader.loadAll();
        }
    }

    @Override
    protected void initData() {

    }

}
