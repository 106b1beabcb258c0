/*
 * Feeds a ViewPager pages from a fragment list supplied by the caller, so each position is simply
 * an index into that list. A caller can replace the list with setFragments, which first removes
 * the old fragments from the FragmentManager, and then call refresh. Refresh notifies an optional
 * clear listener and then asks the pager to rebuild every page.
 */
package cn.welravia.wisdom.lorritor.module.leader.complete.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class MyPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments = null;

    private FragmentManager fragmentManager;

    private OnClearListener clearListener;

    public interface OnClearListener {
        void onCleared();
    }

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



    /**
     * A null argument is ignored and the current list stays. The removal loop reads the old list,
     * so it must run before the field is reassigned.
     */
    public void setFragments(List<Fragment> fragments) {
        if (fragments != null) {
            // detach the previous fragments from the manager before swapping the list
            for (int i = 0; i < this.fragments.size(); i++) {
                fragmentManager.beginTransaction().remove(this.fragments.get(i)).commit();
            }
            this.fragments = fragments;
        }
    }

    // forces every page to be recreated on notifyDataSetChanged()
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * The clear listener runs before notifyDataSetChanged, so it can reset outside state before
     * the pager asks for pages again. With no listener set, only the notify happens.
     */
    public void refresh () {
        if (this.clearListener != null) {
            this.clearListener.onCleared();
        }
        this.notifyDataSetChanged();
    }

    public void setClearListener(OnClearListener clearListener){
        this.clearListener = clearListener;
    }
}
