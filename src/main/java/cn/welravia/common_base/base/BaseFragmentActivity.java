/*
 * Base FragmentActivity with the same layout, hook and EventBus subscriber sequence as
 * BaseActivity, but without the brought-to-front check, the zero-layout check or AppManager
 * registration. Setup failures are reported through FFcsStat.sendAppError. Subscribers are
 * unregistered in both finish and onDestroy, and onResume and onPause report to FFcsStat.
 */
package cn.welravia.common_base.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import app.common.EventSubscriber;
import cn.welravia.xm.stat.utils.FFcsStat;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragmentActivity extends FragmentActivity {

	protected Context context;
	private EventSubscriber primarySubscriber;
	private EventSubscriber secondarySubscriber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			// requestWindowFeature must come before setContentView; Android rejects it afterwards
			// with an AndroidRuntimeException, which the catch below would handle.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(getLayoutId());
			// context is set only after the layout succeeds, so if setContentView throws, context
			// stays null.
			context = this;

			initView();
			initData();
			// Registered only after both hooks return, so a throw from initView or initData leaves
			// no subscribers registered.
			registerEventBus();
		} catch (RuntimeException e) {
			// The failure is reported through FFcsStat and not rethrown; the activity is finished
			// instead of staying open with setup partly done.
			FFcsStat.sendAppError(this, e);
			finish();
		}
	}

	protected abstract int getLayoutId();

	protected abstract void initView();

	protected abstract void initData();

	@Override
	public void onPause() {

		super.onPause();
		FFcsStat.onPause(context);
	}

	@Override
	public void onResume() {

		super.onResume();
		FFcsStat.onResume(context);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 横竖屏切换暂不处理
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}

	@Override
	public void finish() {
		// Runs before super.finish so events stop at once; onDestroy repeats the call with the
		// same fields, which are never cleared.
		unregisterEventBus();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		unregisterEventBus();
		super.onDestroy();
	}

	/**
	 * 子类不需要重写这个方法
	 *
	 * 需要重写用其他方法，比如：createPrimarySubscriber
	 */
	private void registerEventBus() {
		// 防止前面未取消注册这里先提前注销一下避免二次注册
		unregisterEventBus();

		secondarySubscriber = createSecondarySubscriber();
		if (secondarySubscriber != null) {
			EventBus.getDefault().register(secondarySubscriber);
		}
		primarySubscriber = createPrimarySubscriber();
		if (primarySubscriber != null) {
			EventBus.getDefault().register(primarySubscriber);
		}
	}

	/**
	 * 子类不需要重写这个方法
	 */
	private void unregisterEventBus() {
		if (secondarySubscriber != null) {
			EventBus.getDefault().unregister(secondarySubscriber);
		}
		if (primarySubscriber != null) {
			EventBus.getDefault().unregister(primarySubscriber);
		}
	}

	/**
	 * 需要监听的事件，子类重写这里即可
	 */
	protected EventSubscriber createPrimarySubscriber() {
		return null;
	}

	/**
	 * 次要事件订阅者，先于主订阅者注册，子类可重写
	 */
	protected EventSubscriber createSecondarySubscriber() {
		return null;
	}
}
