package ui.fragment;

/**
 * A fragment that wants the back key first. FragmentBackUtils asks it before popping the back
 * stack.
 */
public interface BackPressHandler {
    /**
     * @return true when the fragment consumed the back key
     */
    boolean onBackPressed();
}
