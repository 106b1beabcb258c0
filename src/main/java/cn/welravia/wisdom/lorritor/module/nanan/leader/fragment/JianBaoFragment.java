/*
 * Browser tab that, after the base view setup, loads the brief page under the API base URL and
 * hides the title bar's left button.
 */
package cn.welravia.wisdom.lorritor.module.nanan.leader.fragment;

import android.view.View;

import app.config.ApiUrls;
import cn.welravia.wisdom.lorritor.webview.fragment.FragmentBrowser;

public class JianBaoFragment extends FragmentBrowser {
	@Override
	protected void initViews(View rooView) {
		super.initViews(rooView);

		setUrl(ApiUrls.getBaseUrl() + "/wap/leaderApp/nan_an/brief.jhtml");
		titleBar.setLeftButtonVisibility(View.GONE);
	}

}
