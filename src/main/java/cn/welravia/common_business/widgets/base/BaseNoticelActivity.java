/*
 * Base screen for notice detail pages built on the shared v6 notice layout. initView wires the
 * title and footer bars, then lets subclasses set up the footer and fill a content area, calling
 * each subclass hook once.
 */
package cn.welravia.common_business.widgets.base;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.welravia.common_business.R;
import cn.welravia.common_business.base.v6.BaseBusinessActivity;
import cn.welravia.common_ui.widgets.view.BaseTitleView;
import cn.welravia.common_ui.widgets.view.DetailFooterView;

/**
 * 功能描述：v6 BaseBusinessActivity
 *
 */
public abstract class BaseNoticelActivity extends BaseBusinessActivity {

    protected BaseTitleView titleBar;
    protected DetailFooterView footerBar;
    protected LinearLayout contentLayout;

    @Override
    protected void initView() {
        titleBar = (BaseTitleView) findViewById(R.id.titlebar);
        footerBar = (DetailFooterView) findViewById(R.id.footerbar);
        unregisterEventBus();
        // Runs before contentLayout is assigned, so footer setup code cannot use contentLayout
        // yet.
        initFooterBar();
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        // The subclass layout's root must be a LinearLayout or this cast fails; inflating with no
        // parent drops the root's own layout_ attributes.
        LinearLayout child = (LinearLayout) LayoutInflater.from(this).inflate(getContentLayoutId(), null);
        contentLayout.addView(child);
        initContent();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.v6_common_notice_detail_activity;
    }

    /**
     * 子类在这个方法初始化 footerBar
     */
    protected abstract void initFooterBar();


    /**
     * 子类返回 contentLayout 中加载的布局
     */
    protected abstract int getContentLayoutId();

    /**
     * 子类在这个方法初始化 contentLayout
     */
    protected abstract void initContent();

    protected abstract void unregisterEventBus();

}
