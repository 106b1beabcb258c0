/*
 * Fragment-activity counterpart of the same watermark and drag-ball wrapping. setContentView
 * inflates the layout, and setupWatermark and setupDragBall may each swap the contentView field
 * for a wrapping view before the result goes to the platform. Unlike the plain activity base it
 * has no floating ball or status bar handling, and it watermarks for two package ids instead of
 * one. Flags must be set before setContentView to take effect.
 */
package cn.welravia.common_business.base.v6;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.common_base.base.mvp.MvpBaseFragmentActivity;
import cn.welravia.common_base.util.DeviceUtil;
import cn.welravia.common_business.widgets.dragball.FloatingBallController;
import cn.welravia.common_business.widgets.view.WatermarkLayout;

import app.mvp.MvpPresenter;
import app.mvp.MvpView;

public abstract class BaseBusinessFragmentActivity<V extends MvpView, P extends MvpPresenter<V>> extends MvpBaseFragmentActivity<V, P> {

    private View contentView = null;
    // 是否显示水印
    protected Boolean isWatermarkEnabled = false;
    // 是否禁止水印，默认为(不禁止)false
    protected Boolean isWatermarkDisabled = false;
    // 是否显示拖拽球, 默认不显示
    private boolean dragBallEnabled = false;
    // 拖拽球, 销毁时停止其定位
    private FloatingBallController floatingBall = null;

    @Override
    public void setContentView(int layoutResID) {
        // 设置悬浮窗添加水印功能
        contentView = LayoutInflater.from(this).inflate(layoutResID, null);

        // 初始化水印
        setupWatermark(contentView);

        // 初始化拖拽布局
        setupDragBall(contentView);

        // Falls back to the resource id if no view was produced.
        if (contentView == null) {
            super.setContentView(layoutResID);
        } else {
            super.setContentView(contentView);
        }
    }

    private void setupWatermark(View contentView) {
        // Any package id other than these two returns here and shows no watermark.
        if (!DeviceUtil.getPackageName(this).equals("cn.welravia.community.grid.gs") &&
                !DeviceUtil.getPackageName(this).equals("cn.welravia.wisdom.lorritor.jj.na")) {
            return;
        }
        // The stored flag turns the watermark on, isWatermarkDisabled forces it off, and an
        // EXTRA_IS_WATERMARK extra of "false" can turn it off but never on.
        isWatermarkEnabled = AppContextUtil.getBoolean(this, "IS_WATERMARK");
        if (isWatermarkDisabled) {
            isWatermarkEnabled = false;
        }

        Intent intent = getIntent();
        if (null != intent) {
            if (isWatermarkEnabled) {
                String isWatermarkStr = intent
                        .getStringExtra("EXTRA_IS_WATERMARK");
                if ((null != isWatermarkStr) && isWatermarkStr.equals("false")) {
                    isWatermarkEnabled = false;
                }
            }
        }
        WatermarkLayout watermark = new WatermarkLayout(this, contentView, isWatermarkEnabled);

        if (watermark.getView() != null) {
            this.contentView = watermark.getView();
        }

    }

    /**
     * 设置拖拽球
     */
    private void setupDragBall(View contentView) {

        if (!dragBallEnabled) {

            return;
        }
        // Kept in a field so onDestroy can stop it.
        floatingBall = new FloatingBallController(this, contentView);
        contentView = floatingBall.getFloatingLayout();

        this.contentView = contentView;
    }

    @Override
    protected void onDestroy() {
        if (floatingBall != null) {
            floatingBall.stop();
        }
        super.onDestroy();
    }

    /**
     * 开启拖拽球
     */
    protected void registerEventBus()
    {
        // Must be called before setContentView, because setupDragBall reads the flag only there.
        this.dragBallEnabled = true;
    }
}
