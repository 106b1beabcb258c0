/*
 * Guide screen made of swipeable pages. ExpandScrollLayout reports page changes to onPageChanged,
 * which moves the single disabled indicator dot to the current page. Tapping the start image
 * records that the guide was seen and leaves for the home screen or the login screen. Back needs
 * two presses within two seconds before the process is ended.
 */
package cn.welravia.wisdom.lorritor.module.login.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandScrollLayout;

/**
 * 新手导航页面
 *
 */
public class NewbieGuidActivity extends BaseActivity implements
		ExpandScrollLayout.OnViewChangeListener {

	private ExpandScrollLayout scrollLayout;

	private LinearLayout indicatorLayout;

	private RelativeLayout showLayout;

	private ImageView startImage;

	private int pageCount;

	private int currentPage;

	private long lastBackPressTime;

	@Override
	protected int getLayoutId() {
		return R.layout.newbie_guid;
	}

	@Override
	protected void initViews() {
		showLayout = (RelativeLayout) findViewById(R.id.new_show_layout);
		indicatorLayout = (LinearLayout) findViewById(R.id.llayout);
		scrollLayout = (ExpandScrollLayout) findViewById(R.id.scroll_layout);
		startImage = (ImageView) findViewById(R.id.newbie_guid_2);
		scrollLayout.setOnViewChangeListener(this);
		startImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// first_in is set true before either route is taken; a stored signinUsername
				// selects the home screen over login, and both routes finish this activity.
				PreferenceHelper.putBoolean(context, "first_in", true);
				if (!StringUtil.isBlankOrNullString(PreferenceHelper.getString5(context,"signinUsername"))) {//有签到账号，直接去首页
					HomeNavigator.goHome(context);
					finish();
				}else {
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
		// The page count comes from the scroll layout's children, and indicatorLayout is indexed
		// with the same positions; the disabled child marks the current page.
		pageCount = scrollLayout.getChildCount();
		currentPage = 0;
		indicatorLayout.getChildAt(currentPage).setEnabled(false);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onPageChanged(int position) {
		// Out-of-range or repeated positions are ignored; e.g. moving from page 0 to 2 re-enables
		// dot 0 and disables dot 2.
		if (position < 0 || position > pageCount - 1 || currentPage == position) {
			return;
		}
		indicatorLayout.getChildAt(currentPage).setEnabled(true);
		currentPage = position;
		indicatorLayout.getChildAt(currentPage).setEnabled(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// lastBackPressTime starts at 0, so the first press always shows the hint; a second
			// press within 2000 ms schedules System.exit and then killProcess after 500 ms.
			if (System.currentTimeMillis() - lastBackPressTime > 2 * 1000) {
				DialogToastUtil.showToast(context, "再按一次退出程序", new Object[0]);
				lastBackPressTime = System.currentTimeMillis();
			} else {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						System.exit(0);
						android.os.Process.killProcess(android.os.Process
								.myPid());
					}
				}, 500);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
