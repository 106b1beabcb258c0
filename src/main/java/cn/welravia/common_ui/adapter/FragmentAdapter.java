/*
 * Feeds a list of fragments to a view pager. Instead of detaching pages, it adds each fragment
 * once and then only shows or hides it, so every visited fragment stays in the manager. Replacing
 * the list through setFragments makes every page position invalid, which forces the pager to
 * rebuild its pages.
 */
package cn.welravia.common_ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 描述：限于 fragments.size() 较小的情况
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;

    public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        // Shallow copy, so later changes to the caller's list don't reach the pager. setFragments
        // below keeps the reference it is given instead.
        this.fragments = (ArrayList<Fragment>) fragments.clone();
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
    public Object instantiateItem(ViewGroup container, int position) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment fragment = fragments.get(position);
        // A fragment is added to the container only the first time. On later visits it is already
        // in the manager and only needs showing.
        if (!fragment.isAdded()) {
            ft.add(container.getId(), fragment, null);
        }
        ft.show(fragment);
        ft.commit();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Hides instead of removing, so the fragment keeps its state and view in the manager.
        ft.hide((Fragment) object);
        ft.commit();
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    /**
     * This method will be invoked when calling notifyDataSetChanged()
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every current page as gone, so after a notify it
        // calls destroyItem (a hide here) and then instantiateItem for each visible position.
        return PagerAdapter.POSITION_NONE;
    }

}
