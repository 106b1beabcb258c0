/*
 * Walks the fragments of a FragmentManager from the end of the list back to the start, letting the
 * first visible, user-visible BackPressHandler that reports true consume the back press, and
 * otherwise pops the manager's back stack.
 */
package ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * fragment返回键传递工具
 *
 *
 */
public class FragmentBackUtils {
    /**
     * 处理返回键
     *
     * @param manager
     * @return 是否处理
     */
    public static boolean handleBack(FragmentManager manager) {
        List<Fragment> fragments = manager.getFragments();
        // A null list returns false at once, even if the back stack has entries.
        if (fragments == null) {
            return false;
        }
        for (int i = fragments.size()-1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if(canHandleBack(fragment)){
                return true;
            }
        }
        // Reached only when no fragment consumed the press; an empty list still pops.
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
            return true;
        }
        return false;
    }

    public static boolean handleChildBack(Fragment fragment) {
        return handleBack(fragment.getChildFragmentManager());
    }

    public static boolean handleActivityBack(FragmentActivity activity) {
        return handleBack(activity.getSupportFragmentManager());
    }

    /**
     * The checks short-circuit, so onBackPressed runs only on non-null, visible, user-visible
     * BackPressHandler fragments.
     */
    public static boolean canHandleBack(Fragment fragment) {
        return fragment != null
                && fragment.isVisible()
                && fragment.getUserVisibleHint()
                && fragment instanceof BackPressHandler
                && ((BackPressHandler) fragment).onBackPressed();
    }
}
