/*
 * Base activity that removes the title bar, sets the layout from getLayoutId, stores itself as
 * context, and then calls initViews followed by initData. requestWindowFeature has to run before
 * setContentView. A RuntimeException thrown in any of these steps is printed and finishes the
 * activity.
 */
package cn.welravia.wisdom.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

/**
 * 基础activity类
 *
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
            setContentView(getLayoutId());
            context=this;
            initViews();
            initData();//加载数据
        }catch (RuntimeException e){
            e.printStackTrace();
            finish();
        }

    }
    protected abstract void initViews();
    protected abstract void initData();

    protected abstract int getLayoutId();

}
