/*
 * Sets up the feedback screen from its layout: the title bar gets a fixed title with only the left
 * button visible, and initData leaves everything else as the layout defines it.
 */
package cn.welravia.wisdom.lorritor.module.frame.setting;

import android.view.View;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;

public class OpinionFeedbackActivity extends BaseActivity {
    private BaseTitleView titleView;
    @Override
    protected void initData() {

    }

    @Override
    protected void initComponents() {
        titleView=(BaseTitleView) findViewById(R.id.titlebar);
        titleView.setTitletText("意见反馈");
        titleView.setRightButtonVisibility(View.GONE);
        titleView.setLeftButtonVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frame_opinion_feedback_layout;
    }
}
