/*
 * Fragment for the information tab that only sets up its title bar, whose left button opens the
 * sliding menu of the host activity.
 */
package cn.welravia.wisdom.lorritor.module.frame.activity;

import android.view.View;
import android.view.View.OnClickListener;

import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Description : 资讯界面
 * 
 * PackageName : cn.welravia.wisdom.lorritor.module.frame.activity
 * 
 */
public class InfoActivity extends BaseFragment {

	private SlidingMenu slidingMenu;

	private BaseTitleView titleView;

	@Override
	protected int getLayoutId() {
		return R.layout.frame_info;
	}

	@Override
	protected void initViews(View rootView) {
		titleView = (BaseTitleView) rootView.findViewById(R.id.titlebar);
		titleView.setTitletText("资讯");
		titleView.setRightButtonVisibility(View.GONE);
		titleView.setLeftButtonImage(R.drawable.head_sliding_menu_btn);
		// The cast requires this fragment to be hosted by TabHostActivity; any other host throws
		// ClassCastException when the button is tapped.
		titleView.setLeftButtonOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((TabHostActivity) getActivity()).openSlidingMenu();
			}
		});
	}
}
