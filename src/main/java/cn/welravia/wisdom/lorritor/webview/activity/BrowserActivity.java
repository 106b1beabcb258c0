/*
 * Hosts the in-app browser fragment declared in the layout and is registered as an ARouter route.
 * The intent can force landscape. For one package, releasing the back key is routed to the
 * fragment's own back navigation instead of the default handling.
 */
package cn.welravia.wisdom.lorritor.webview.activity;

import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.WindowManager;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.webview.fragment.FragmentBrowser;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * App内置浏览器
 */
@Route(path = "/V6BrowserActivity/cn.welravia.wisdom.lorritor.webview.activity.BrowserActivity")
public class BrowserActivity extends cn.welravia.wisdom.base.activity.BaseFragmentActivity {
    Fragment fragment;

    @Override
    protected void initViews() {
        // Keeps the keyboard hidden on entry and resizes the layout when it opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        boolean isHorizontal = getIntent().getBooleanExtra("horizontalScreen", false);
        if (isHorizontal) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        fragment = getSupportFragmentManager().findFragmentById(
                R.id.fragment);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browser;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // For this package only, a back-key release is consumed after asking the fragment to go
        // back, which requires the fragment at R.id.fragment to be a FragmentBrowser. All other
        // events, including the back press itself, go to the default dispatch.
        if ("cn.welravia.wisdom.lorritor.sm.yj".equals(context.getPackageName())){
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_UP) {
                ((FragmentBrowser) fragment).goBack();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
