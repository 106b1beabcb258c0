/*
 * Hosts a two-page pager that the user drives only through two radio-button tabs, since swiping is
 * turned off. Checking a tab moves the pager to its page, and selecting page 0 checks the first
 * tab again. Every page change also collapses the soft keyboard after a 300 ms delay if it is
 * open. The back key is caught to show an exit confirmation, and confirming it goes through
 * exitApp. onDestroy cancels the version check task if one is set.
 */
package cn.welravia.wisdom.lorritor.module.xiamenaj.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import app.animation.ZoomBounceAnimation;
import app.dialog.DialogHelper;
import net.RequestError;
import account.VersionChecker;
import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseFragmentActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.xiamenaj.adapter.FragmentAdapter;
import cn.welravia.wisdom.lorritor.module.xiamenaj.adapter.MyViewPage;
import cn.welravia.wisdom.lorritor.module.xiamenaj.fragment.MainFragment;
import cn.welravia.wisdom.lorritor.module.xiamenaj.fragment.MineFragment;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;
import cn.welravia.wisdom.lorritor.utils.KeyboardUtils;
import cn.welravia.wisdom.lorritor.utils.WeakActivityHandler;
import cn.welravia.wisdom.lorritor.webview.activity.BrowserActivity;

import java.util.ArrayList;

public class XiaMenAJMainActivity extends BaseFragmentActivity implements CompoundButton.OnCheckedChangeListener {

	RadioButton gzTab;
	RadioButton meTab;
	RelativeLayout addLayout;
	MainFragment mainFragment;
	MineFragment mineFragment;

	private MyViewPage viewPager;
	private FragmentAdapter pagerAdapter;
	private VersionChecker task;

	int currentTab = 0;

	// 定义一个ArrayList用来存放Fragment
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	private ResponseCallback callback = new ResponseCallback(context) {
		@Override
		protected void onSuccess2(String response) {
		}

		@Override
		public void onSuccess(String result) {

		}

		@Override
		public void onError(RequestError error) {
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_zhwn_lingdao_main;
	}

	@Override
	protected void initViews() {
		// All view lookups, tab icons and pager wiring happen in initViews4.
		initViews4();
	}

	

	@Override
	protected void onDestroy() {
		// The null check covers the case where no version check task was ever assigned.
		if (task != null) {
			task.cancelTask();
		}
		super.onDestroy();
	}

	

	public void initViews4() {

		gzTab = (RadioButton) findViewById(R.id.wn_rb_tab_gz);
		meTab = (RadioButton) findViewById(R.id.wn_rb_tab_me);
		addLayout = (RelativeLayout) findViewById(R.id.wn_rela_add);

		// setCompoundDrawables draws with the bounds already on the drawable, so setBounds must
		// run first or the icon has zero size; both sides use nc_tab_icon_height, which gives a
		// square icon.
		Drawable drawable = getResources().getDrawable(R.drawable.select_xm_main);
        drawable.setBounds(0, 0, //设置图片上下左右间距(相对于textView的位置)
        		(int)getResources().getDimension(R.dimen.nc_tab_icon_height),
        		(int)getResources().getDimension(R.dimen.nc_tab_icon_height));
        gzTab.setCompoundDrawables(null, drawable, null, null);//只放上边
        
        
        // The same local is reused for the second tab's icon, with the same square bounds.
        drawable = getResources().getDrawable(R.drawable.select_xm_mine);
        drawable.setBounds(0, 0, //设置图片上下左右间距(相对于textView的位置)
        		(int)getResources().getDimension(R.dimen.nc_tab_icon_height),
        		(int)getResources().getDimension(R.dimen.nc_tab_icon_height));
        meTab.setCompoundDrawables(null, drawable, null, null);//只放上边
		
		

		viewPager = (MyViewPage) findViewById(R.id.viewPager);
		// With swiping blocked, pages change only through setCurrentItem calls from the tab
		// listener.
		viewPager.setNoScroll(true);
		mineFragment = new MineFragment();
		mainFragment = new MainFragment();

		// The order of adds fixes the page indices: 0 is mainFragment and 1 is mineFragment, which
		// must match the indices used in onCheckedChanged.
		fragments.add(mainFragment);
		fragments.add(mineFragment);
		pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
		// The limit equals the page count (2), so both fragments stay attached while the user
		// switches tabs.
		viewPager.setOffscreenPageLimit(fragments.size());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Only page 0 syncs its tab here. Page 1 is reached only by checking meTab, so
				// that tab is already checked.
				if (position == 0) {
					gzTab.setChecked(true);
				}
				// 切换页面时若软键盘处于打开状态，延迟后将其收起
				Boolean isOpen= KeyboardUtils.isKeyboardActive(context);
				if (isOpen) {
					// The handler hides the keyboard 300 ms after the page change. The message's
					// what and contents are ignored.
					new WeakActivityHandler(
							XiaMenAJMainActivity.this) {
						@Override
						public void processMessage(Message msg, int what) {
							KeyboardUtils.hideKeyboard(context);
						}
					}.sendEmptyMessageDelayed(0, 300);
				}
			}
		});
		// The listeners are registered before setChecked(true), so the initial check goes through
		// onCheckedChanged and shows page 0.
		gzTab.setOnCheckedChangeListener(this);
		meTab.setOnCheckedChangeListener(this);
		gzTab.setChecked(true);
		addLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				
			}
		});
	
	}

	public void onTabIndex(int index) {

	}

	@Override
	protected void initData() {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecked callbacks are ignored, so only the tab that has just been checked moves the
		// pager.
		if (isChecked) {
			// Any id other than the first tab's goes to page 1, which in practice means meTab.
			if (buttonView.getId() == R.id.wn_rb_tab_gz) {
				currentTab = 0;
				this.viewPager.setCurrentItem(0);
			} else {
				// 我
				this.viewPager.setCurrentItem(1);
			}
		}
	}

	/**
	 * Opens BrowserActivity with the "url" extra set to the result of RequestHelper.buildUrl
	 * applied to the given url. FLAG_ACTIVITY_NEW_TASK is added to the intent.
	 */
	public void openUrl(String url) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(new ComponentName(context, BrowserActivity.class.getName()));
		intent.putExtra("url", RequestHelper.buildUrl(url, context));
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (firstResume) {
			firstResume = false;
		}
	}

	boolean firstResume = true;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the ACTION_DOWN of the back key is handled. Returning true consumes it, so the
		// activity is not closed by default, and the dialog decides instead.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			String title = getResources().getString(R.string.tips);
			String message = getResources().getString(R.string.are_you_sure_to_exit);
			// Only the confirm button has a listener. Its handler dismisses the dialog, then calls
			// exitApp.
			DialogHelper.showConfirm(context, title, message, "确定", "取消", new DialogHelper.DialogClickListener() {
				@Override
				public void onClick3(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					LocationManager lm = (LocationManager) XiaMenAJMainActivity.this.getSystemService(Context.LOCATION_SERVICE);
					if (lm.isProviderEnabled("gps")) {
					}
					exitApp();
				}
			}, null);
			return true;
		}
		// Every other event is passed to super.
		return super.dispatchKeyEvent(event);
	}

	private void exitApp() {
		Intent startMain = new Intent("android.intent.action.MAIN");
		startMain.addCategory("android.intent.category.HOME");
		startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// onPause is invoked directly, then System.exit(0) ends the whole process.
		onPause();

		System.exit(0);
		ZoomBounceAnimation animation = new ZoomBounceAnimation();
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		animation.setDuration(1000);
	}


}
