/*
 * Loads the leader analysis page from ApiUrls.getBaseUrl() inside the shared browser fragment.
 */
package cn.welravia.wisdom.lorritor.module.nanan.leader.fragment;

import android.view.View;

import app.config.ApiUrls;

import cn.welravia.wisdom.lorritor.webview.fragment.FragmentBrowser;

public class TongJiFragment extends FragmentBrowser {


    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        // The page loads after super.initViews has run, and then the title bar's left button is
        // hidden.
        String url = ApiUrls.getBaseUrl() + "/wap/leaderApp/nan_an/analysis.jhtml";
        loadUrl(url);
        titleBar.setLeftButtonVisibility(View.GONE);
    }

}
