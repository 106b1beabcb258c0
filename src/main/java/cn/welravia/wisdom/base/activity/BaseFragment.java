/*
 * Base fragment that inflates the layout from getLayoutId without attaching it to the container.
 * It keeps the inflated view's Context in context, then passes the root view to initViews so
 * subclasses can bind their views before it is returned.
 */
package cn.welravia.wisdom.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment  extends Fragment {
	protected Context context;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(getLayoutId(), container, false);
		context = v.getContext();
		initViews(v);
		return v;
	}
	//赋值数据
	protected abstract void initViews(View v);
	protected abstract int getLayoutId();

}
