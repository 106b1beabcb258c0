package cn.welravia.common.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共库的界面基类：以 getMainContentViewId 的布局为内容；不要自定义标题时不显示标题栏；
 * 记下界面上启动的可取消动作（addCancelable），界面关闭时一并取消；
 * 返回键先问 onClosingActivity，返回 true 才关闭；帮助键打开 showHelpActivity。
 */
public abstract class BaseActivity extends Activity {

    private final List<ICancelable> cancelables = new ArrayList<ICancelable>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isNeedCustomTilte()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        int layoutId = getMainContentViewId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
    }

    /** 内容布局 */
    public abstract int getMainContentViewId();

    /** 所在模块的 R 类 */
    public abstract Class<?> getResouceClass();

    /** 是否保留标题栏 */
    public boolean isNeedCustomTilte() {
        return true;
    }

    /** 打开本界面的帮助 */
    public abstract void showHelpActivity();

    /** 关闭前的处理（如设置返回结果）；返回 false 时不关闭 */
    public boolean onClosingActivity() {
        return true;
    }

    public void addCancelable(ICancelable cancelable) {
        if (cancelable != null) {
            cancelables.add(cancelable);
        }
    }

    public void startNextActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HELP) {
            showHelpActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (onClosingActivity()) {
            cancelAll();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        cancelAll();
        super.onDestroy();
    }

    private void cancelAll() {
        for (ICancelable cancelable : cancelables) {
            cancelable.cancleAction();
        }
        cancelables.clear();
    }
}
