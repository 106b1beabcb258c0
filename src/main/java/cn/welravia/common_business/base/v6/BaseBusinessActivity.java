/*
 * Base activity that wraps the inflated layout before showing it and then configures the status
 * bar. setContentView inflates the layout and lets setupWatermark, setupDragBall and
 * setupFloatingBall each replace the contentView field with a wrapping view. It then passes the
 * result to the platform and applies the status bar settings. Every option those steps read
 * (immersive mode, ball settings, status bar color, drag ball, watermark disable) is read inside
 * setContentView, so subclasses must call the setters or set the flags before calling it. Later
 * changes do not affect a layout that is already shown.
 */
package cn.welravia.common_business.base.v6;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import statusbar.LogUtil;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.common_base.base.mvp.MvpBaseActivity;
import cn.welravia.common_base.util.DeviceUtil;
import cn.welravia.common_business.widgets.dragball.FloatingBallController;
import cn.welravia.common_business.widgets.view.TitleBarLayout;
import cn.welravia.common_business.widgets.view.WatermarkLayout;

import app.mvp.MvpPresenter;
import app.mvp.MvpView;

/**
 * <pre>
 *     desc   : 业务基类
 * </pre>
 */

public abstract class BaseBusinessActivity<V extends MvpView, P extends MvpPresenter<V>> extends MvpBaseActivity<V, P> {

    /**
     * Holds the view finally passed to super.setContentView; the setup steps overwrite it with
     * their wrappers.
     */
    private View contentView = null;
    // 水印布局
    protected WatermarkLayout watermark = null;
    // 是否显示水印
    protected Boolean isWatermarkEnabled = false;
    // 是否禁止水印，默认为(不禁止)false
    protected Boolean isWatermarkDisabled = false;
    // 是否显示拖拽球, 默认不显示
    private boolean dragBallEnabled = false;
    // 拖拽球, 销毁时停止其定位
    private FloatingBallController floatingBall = null;
    // 状态栏颜色，默认黑色
    private int watermarkColor = Color.BLACK;
    // 悬浮球背景色
    private int ballColor = 0;
    // 悬浮球宽高
    private int ballRadius = 90;
    // 悬浮球布局Margin
    private int ballMargin = 0;
    // 是否将状态栏设置成和title相同的颜色
    private boolean statusBarColorEnabled = false;
    // 是否沉浸式模式
    private boolean immersiveMode = false;

    @Override
    public void setContentView(int layoutResID) {
        // 设置悬浮窗添加水印功能
        contentView = LayoutInflater.from(this).inflate(layoutResID, null);

        // 初始化水印
        setupWatermark(contentView);

        // 初始化拖拽布局
        setupDragBall(contentView);

        setupFloatingBall(contentView);

        // Falls back to the resource id if no view was produced.
        if (contentView == null) {
            super.setContentView(layoutResID);
        } else {
            super.setContentView(contentView);
        }
        unregisterEventBus();
    }

    // 配置状态栏
    private void unregisterEventBus() {
        if(immersiveMode){
            LogUtil.setFitsSystemWindows(this, false);
        } else {
            LogUtil.setFitsSystemWindows(this, true);
        }
        LogUtil.setTranslucentStatus(this);
        // The color is applied only outside immersive mode, and only when setStatusBarDarkTheme
        // returns true.
        if(LogUtil.setStatusBarDarkTheme(this, statusBarColorEnabled) && !immersiveMode) {
            LogUtil.setStatusBarColor(this, watermarkColor);
        }
    }

    private void setupWatermark(View contentView) {
        // Watermarking runs for only one hard-coded package id; every other app returns here and
        // keeps the plain layout.
        if (!DeviceUtil.getPackageName(this).equals("cn.welravia.community.grid.gs")) {

            return;
        }
        // Precedence: the stored IS_WATERMARK flag turns the watermark on, isWatermarkDisabled
        // forces it off, and an EXTRA_IS_WATERMARK extra equal to "false" can also turn it off.
        // The extra can never turn it on.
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
        // WatermarkLayout is built even when the flag is false; its view replaces the content only
        // when it is non-null.
        watermark = new WatermarkLayout(this, contentView, isWatermarkEnabled);

        if (watermark.getView() != null) {
            this.contentView = watermark.getView();
        }

    }

    /**
     * 设置拖拽球
     */
    private void setupDragBall(View contentView) {

        // The flag is set only by registerEventBus, and only a call made before setContentView has
        // an effect.
        if (!dragBallEnabled) {

            return;
        }
        // The controller is kept in a field so onDestroy can stop it.
        floatingBall = new FloatingBallController(this, contentView);
        contentView = floatingBall.getFloatingLayout();
        this.contentView = contentView;
    }

    /**
     * 设置悬浮球
     */
    private void setupFloatingBall(View contentView) {

        // This step needs both immersive mode and a non-zero ballColor; the default of 0 leaves it
        // off.
        if (!immersiveMode || ballColor == 0) {
            return;
        }

        contentView =
                new TitleBarLayout(this, contentView, ballColor, ballRadius, ballMargin).getView();
        this.contentView = contentView;
    }

    /**
     * 设置状态栏颜色
     * @param color
     */
    protected void setWatermarkColor(int color) {

        this.watermarkColor = color;
    }

    /**
     * 设置状态栏是否设置成和title相同颜色
     * @param enabled
     */
    protected void setStatusBarColorEnabled(boolean enabled) {

        this.statusBarColorEnabled = enabled;
    }

    /**
     * 是否开启沉浸式
     * @param enabled
     */
    protected void setImmersiveMode(boolean enabled) {

        this.immersiveMode = enabled;
    }

    protected void setBallColor(int ballColor) {

        this.ballColor = ballColor;
    }

    protected void setBallRadius(int ballRadius) {

        this.ballRadius = ballRadius;
    }

    protected void setBallMargin(int ballMargin) {
        this.ballMargin = ballMargin;
    }

    @Override
    protected void onDestroy() {
        // Null when the drag ball was never enabled.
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
        // Sets the flag that setupDragBall reads; it has no effect once setContentView has run.
        this.dragBallEnabled = true;
    }
}
