package cn.welravia.wisdom.lorritor.webview.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

/**
 * 抽象基类
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
	/** 上下文 */
	protected Context context;

	/**
	 * 初始化视图
	 */
	protected abstract void initViews();

	/**
	 * 初始化数据
	 */
	protected abstract void initData();

	/**
	 * 获得布局ID
	 */
	protected abstract int getLayoutId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Any RuntimeException from layout or init closes the activity rather than leaving it
        // partly set up. context is assigned before initViews so subclasses can use it there.
        try {
            //设置无标题
            requestWindowFeature(Window.FEATURE_NO_TITLE);
	        // 设置布局
	        setContentView(getLayoutId());
	        // 初始化视图
	        context = this;
	        initViews();
	        // 初始化数据
	        initData();
        }catch (RuntimeException e){
            finish();
        }
	}

}
