/*
 * Reuses FragmentBrowser unchanged, adding no fields, overrides or behavior.
 */
package cn.welravia.wisdom.lorritor.module.nanan.leader.fragment;

import cn.welravia.wisdom.lorritor.webview.fragment.FragmentBrowser;

public class ShijianFragment extends FragmentBrowser {

}
