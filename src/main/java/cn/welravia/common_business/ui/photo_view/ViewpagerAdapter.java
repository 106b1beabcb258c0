/*
 * Feeds a ViewPager from a ready-made list of fragments and a parallel list of titles. The
 * position indexes both lists, so the titles list needs at least as many entries as there are
 * fragments. The first constructor uses the given fragment's child manager, for a pager nested
 * inside a fragment.
 */
package cn.welravia.common_business.ui.photo_view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class ViewpagerAdapter extends FragmentStatePagerAdapter {

  List<Fragment> fragments = null;
  List<CharSequence> titles = null;

  public ViewpagerAdapter(Fragment fragment, List<Fragment> fragments, List<CharSequence> titles) {
    super(fragment.getChildFragmentManager());
    this.fragments = fragments;
    this.titles = titles;
  }

  public ViewpagerAdapter(FragmentManager fm, List<Fragment> fragments, List<CharSequence> titles) {
    super(fm);
    this.fragments = fragments;
    this.titles = titles;
  }

  @Override
  public Fragment getItem(int position) {
    return fragments.get(position);
  }

  @Override
  public int getCount() {
    return fragments.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return titles.get(position);
  }


}
