/*
 * Feeds a ViewPager pages from a caller-supplied fragment list. setFragments swaps that list after
 * removing the old fragments from the manager. refresh tells an optional listener before notifying
 * the pager. Because getItemPosition always returns POSITION_NONE, every notification makes the
 * pager drop and recreate all pages.
 */
package cn.welravia.wisdom.lorritor.module.drugevent.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * viewpager适配器
 */
public class MyPagerAdapter extends FragmentStatePagerAdapter {
	// 创建Fragment的时候的返回值使用的是参数里面的List<Fragment>
	private List<Fragment> fragments = null;

	private FragmentManager fragmentManager;

	public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragmentManager = fm;
		this.fragments = fragments;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	public void setFragments(List<Fragment> fragments) {
		if (fragments != null) {
			// 先移除旧的Fragment
			for (int i = 0; i < this.fragments.size(); i++) {
				// Each old fragment gets its own committed transaction. A null argument skips both
				// the removal and the swap.
				fragmentManager.beginTransaction().remove(this.fragments.get(i)).commit();
			}
			this.fragments = fragments;
		}
	}

	public void refresh() {
		if (null != listener) {
			listener.onDataChanged();
		}
		notifyDataSetChanged();
	}

	private DataChangeListener listener;

	public interface DataChangeListener {
		public void onDataChanged();
	}

	public void setDataChangeListener(DataChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

}
