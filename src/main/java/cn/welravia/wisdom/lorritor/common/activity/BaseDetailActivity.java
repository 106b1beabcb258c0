/*
 * Builds a detail screen with a shared title bar, a footer with an add button, and a scroll view
 * whose inner content area is filled from a layout the subclass names. The subclass hooks run in a
 * set order: initViews, then initData, then the content layout is inflated, then initContent. The
 * back key is passed to onBackPressedAction before the base class handles it.
 */
package cn.welravia.wisdom.lorritor.common.activity;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;

/**
 * 
 * 主要的作用：解决公共部分的头，尾，保持scrollview的基本布局
 * 具体的内容区域的功能由子类实现
 *
 */
public abstract class BaseDetailActivity extends BaseActivity {



    /**
     * 左下底部公共的新增按钮
     */
    protected ImageView footerAddButton;

    /**
     * 整个基本布局的父ViewGroup,包括scrollview
     */
    protected RelativeLayout detailLayout;

    // 顶部标题栏
    protected BaseTitleView titleBar;
    // 底部导航栏
    protected DetailFooterView footerBar;

    // 滚动视图
    protected ScrollView scrollView;

    // 主内容区域
    protected LinearLayout contentLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.common_detail_activity;
    }

    /**
     * The common views are looked up before any hook runs, so subclasses can use titleBar,
     * footerBar, footerAddButton and scrollView in initViews and initData.
     */
    @Override
    protected void initComponents() {

        // 首先初始化父视图的基本组件
        footerAddButton=(ImageView)findViewById(R.id.footerAdd);
        detailLayout = (RelativeLayout) findViewById(R.id.common_detail_baselayout);
        titleBar = (BaseTitleView) findViewById(R.id.titlebar);
        footerBar = (DetailFooterView) findViewById(R.id.footerbar);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        //初始化其他组件
        //交给子类实现
        initViews();

        // 获取传递过来的相关数据
        initData();
        
        // contentLayout is assigned only after initViews and initData return, so it is still null
        // inside those two hooks; only initContent can rely on it.
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        // 将主要内容的布局加入到contentLayout中
        LayoutInflater inflater = LayoutInflater.from(this);
        // The root of the layout returned by getContentLayoutId must be a LinearLayout, or this
        // cast throws ClassCastException; inflating with a null parent leaves the root's own
        // layout_ attributes unapplied.
        LinearLayout layout = (LinearLayout) inflater.inflate(
                getContentLayoutId(), null);
        contentLayout.addView(layout);

        // 装配布局和相关内容信息
        initContent();

    }
    
    

    /**
     * 详情页中的子视图初始化，
     * 因为公共的视图已经加载和初始化了
     * 比如按钮点击事件
     */
    protected abstract void initViews();

    // 获取相关数据
    protected abstract void initData();

    // 拿布局ID
    protected abstract int getContentLayoutId();

    // 装配内容
    protected abstract void initContent();

    // 按下返回键时调用
    protected abstract void onBackPressedAction();

    /**
     * The key is not consumed here; after the hook runs, the event still goes on to
     * super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressedAction();
        }
        return super.onKeyDown(keyCode, event);
    }

}
