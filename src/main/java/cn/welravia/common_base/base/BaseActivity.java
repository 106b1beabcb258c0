/*
 * Base Activity that runs a fixed setup sequence in onCreate: finish at once if brought to the
 * front, set the layout, call the subclass hooks, record the activity in AppManager, then register
 * optional EventBus subscribers. Subscribers come from createSecondarySubscriber and
 * createPrimarySubscriber and are unregistered in both finish and onDestroy. onResume and onPause
 * report to FFcsStat with the context set during onCreate.
 */
package cn.welravia.common_base.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import app.common.EventSubscriber;
import cn.welravia.common_base.AppManager;
import cn.welravia.common_base.util.Logger;
import cn.welravia.xm.stat.utils.FFcsStat;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends Activity implements
		DialogInterface.OnCancelListener {

	protected Context context;
	private EventSubscriber primarySubscriber;
	private EventSubscriber secondarySubscriber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			// Any RuntimeException in these steps is logged and the activity is finished, so it
			// is not left open half-initialized.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			// 被带到前台时直接关闭
			boolean flag = ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0);
			// Returning here leaves context null and skips the layout, the hooks, AppManager and
			// EventBus registration for this instance.
			if (flag) {
				this.finish();
				return;
			}

			context = this;

			int layoutId = getLayoutId();
			// A layout id of 0 skips setContentView, so a subclass returning 0 must set its own
			// content.
			if (layoutId != 0) {
				setContentView(layoutId);
			}

			// initView runs after the layout is set so its views can be found, and before
			// initData.
			initView();
			initData();

			// Only reached when every earlier step succeeded, so a failed setup never enters
			// AppManager's list.
			AppManager.getInstance().addActivity(this);

			// Registered last; greenrobot EventBus throws when a subscriber has no @Subscribe
			// methods, and that exception lands in the catch below.
			registerEventBus();

		} catch (RuntimeException e) {

			Logger.debug("lorritor", e);
			this.finish();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}

	protected abstract int getLayoutId();

	protected abstract void initView();

	protected abstract void initData();

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 横竖屏切换暂不处理
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		FFcsStat.onResume(context);
	}

	@Override
	protected void onPause() {
		super.onPause();
		FFcsStat.onPause(context);
	}

	@Override
	public void finish() {
		// Unregistering here as well as in onDestroy stops events from reaching an activity that
		// is finishing but not yet destroyed; the fields are not cleared, so onDestroy passes the
		// same subscribers to unregister again.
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
