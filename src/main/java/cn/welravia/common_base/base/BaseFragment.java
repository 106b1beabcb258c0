/*
 * Base support Fragment that inflates the layout from getLayoutId, calls initView and initData
 * with the new view, and registers optional EventBus subscribers each time its view is created.
 * Subscribers are unregistered only in onDestroy, and onResume and onPause report to FFcsStat with
 * the view's context. On detach it clears the support Fragment's private child FragmentManager
 * field through reflection.
 */
package cn.welravia.common_base.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.common.EventSubscriber;
import cn.welravia.xm.stat.utils.FFcsStat;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment父类
 * 子类实现的时候必要的方法：getLayoutId,initView,initData
 */
public abstract class BaseFragment extends Fragment {

	protected Context context;
	private EventSubscriber primarySubscriber;
	private EventSubscriber secondarySubscriber;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Unlike BaseActivity there is no zero check, so getLayoutId must return a real layout
		// resource; exceptions here are not caught.
		View view = inflater.inflate(getLayoutId(), container, false);
		// context comes from the inflated view and is set before the hooks run, so initView and
		// initData can use it.
		context = view.getContext();
		initView(view);
		initData(view);
		// onCreateView can run again when the view is recreated; registerEventBus unregisters the
		// previous subscribers before creating and registering new ones.
		registerEventBus();
		return view;
	}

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

	// 分离时清空子FragmentManager
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Looked up by name on Fragment.class; if the support library has no such field,
			// NoSuchFieldException is rethrown as a RuntimeException from onDetach.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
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
	public void onDestroy() {
		unregisterEventBus();
		super.onDestroy();
	}

	protected abstract int getLayoutId();

	protected abstract void initView(View view);

	protected abstract void initData(View view);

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
