/*
 * A pager adapter that keeps its fragments alive across paging. instantiateItem adds a fragment to
 * the container only the first time and then shows it. destroyItem merely hides it, so its state
 * survives. getItemPosition always returns POSITION_NONE, so notifyDataSetChanged makes the pager
 * instantiate every page again.
 */
package cn.welravia.wisdom.lorritor.module.xiamenaj.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;
	private FragmentManager fragmentManager;

	public FragmentAdapter(FragmentManager fragmentManager,
			ArrayList<Fragment> fragments) {
		super(fragmentManager);
		this.fragmentManager = fragmentManager;
		// ArrayList.clone makes a shallow copy, so later adds or removes on the caller's list do
		// not change this adapter's pages.
		this.fragments = (ArrayList<Fragment>) fragments.clone();
	}

	@Override
	public Fragment getItem(int position) {
		return this.fragments.get(position);
	}

	@Override
	public int getCount() {
		return this.fragments.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		FragmentTransaction ft = this.fragmentManager.beginTransaction();
		Fragment fragment = this.fragments.get(position);
		// The add is skipped when the fragment is already attached, so a second instantiate of the
		// same page only shows it.
		if (!fragment.isAdded()) {
			ft.add(container.getId(), fragment, null);
		}
		ft.show(fragment);
		ft.commit();
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		FragmentTransaction ft = this.fragmentManager.beginTransaction();
		ft.hide((Fragment) object);
		ft.commit();
	}

	public void setFragments(ArrayList<Fragment> fragments) {
		// Unlike the constructor, this keeps the caller's list itself, with no copy.
		this.fragments = fragments;
		notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}
}
