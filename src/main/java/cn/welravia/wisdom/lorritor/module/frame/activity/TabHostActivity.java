/*
 * Hosts the main screen: five fragments declared in the layout are switched by a bottom
 * RadioGroup, with a left sliding menu alongside. Tab changes hide all five fragments and show
 * one, recording the index in currentTab, which back-key handling reads. Pressing back twice
 * within three seconds runs onBackPressed, which reports the UAM log and GPS state, stops tracking
 * and region-specific uploads, and then finishes. logout and onDestroy share stopOnlineTimeUpload,
 * and a flag stops onDestroy from repeating it after logout.
 */
package cn.welravia.wisdom.lorritor.module.frame.activity;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.wisdom.base.activity.BaseFragmentActivity;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.login.activity.LoginActivity;
import cn.welravia.wisdom.lorritor.utils.LocationTracker;

import app.animation.ZoomBounceAnimation;
import app.config.AppConstants;
import app.tracking.GpsTrackingManager;
import app.tracking.LoginLogManager;
import app.user.db.UserNewDao;
import callback2.ResultCallback;
import net.RequestError;
import home.LocationReportBo;
import home.MobileMenuCache;
import slidemenu.SlidingMenuHelper;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.Timer;
import java.util.TimerTask;

public class TabHostActivity extends BaseFragmentActivity {

	private RadioGroup bottomRadioGroup;
	private RadioButton homeButton;
	private RadioButton shortcutButton;
	private RadioButton infoButton;
	private RadioButton toolButton;
	private RadioButton settingButton;

	LocationReportBo uamService;

	/**
	 * Static, so this flag is shared by all instances. It is cleared by the timer task after three
	 * seconds, and also in onDestroy.
	 */
	private static Boolean exitPending = false; // 第一次按退出标记。
	private static Timer exitTimer = null; // 按退出延时取消定时器。
	/**
	 * Ensures only one delayed onBackPressed is posted per instance, even if back is pressed
	 * repeatedly during the 500 ms delay.
	 */
	private boolean exitQueued = false;
	/**
	 * Set by logout so that onDestroy skips the second stop of the uploads.
	 */
	private boolean onlineUploadStopped = false;

	/** 点击选中tag的位置，0点击的是home */
	private int currentTab = 0;
	/**
	 * Indexes 0 to 4 match currentTab values and the five bottom buttons, from home to settings.
	 */
	private Fragment[] fragments;
	/**
	 * Reassigned on every tab change, because a committed transaction cannot be committed again.
	 */
	private FragmentTransaction fragmentTransaction;
	private FragmentManager fragmentManager;
	private Intent pendingIntent;
	private SlidingMenu slidingMenu;

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
		// onBackPressed and stopOnlineTimeUpload both use this service, so they depend on
		// initViews having run first.
		uamService = new LocationReportBo(
				context);
		SlidingMenuHelper s = new SlidingMenuHelper(this);
		slidingMenu = s.createLeftMenu();
		fragments = new Fragment[5];
		fragmentManager = this.getSupportFragmentManager();
		fragments[0] = fragmentManager.findFragmentById(R.id.fragement_home);
		fragments[1] = fragmentManager.findFragmentById(R.id.fragement_shortcut);
		fragments[2] = fragmentManager.findFragmentById(R.id.fragement_info);
		fragments[3] = fragmentManager.findFragmentById(R.id.fragement_tool);
		fragments[4] = fragmentManager.findFragmentById(R.id.fragement_setting);
		// Every fragment is hidden and then only home is shown, so exactly one fragment is visible
		// at start, matching currentTab 0.
		fragmentTransaction = fragmentManager.beginTransaction().hide(fragments[0])
				.hide(fragments[1]).hide(fragments[2]).hide(fragments[3])
				.hide(fragments[4]);
		fragmentTransaction.show(fragments[0]).commit();
		initBottomBar();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.main_activity;
	}

	/**
	 * 
	 * @Description: 处理返回按钮逻辑
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Only the ACTION_DOWN of the back key is intercepted. All other events, including the
		// back key's ACTION_UP, go to the default dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 点击返回键
			if (currentTab == 0) {// 判断是不是在首页面
				// The home fragment must be a MainActivity instance, or this cast throws. Its
				// pending tasks are cancelled before the exit sequence.
				MainActivity mainActivity = (MainActivity) fragments[0];
				mainActivity.cancelTasks();
			} else if (1 == currentTab) {// 在导航菜单页面，若导航菜单展开，则执行关闭导航菜单操作，不需要执行了
				// On tab 1 with the menu expanded, back only collapses it (the flag goes from true
				// to false) and returns without starting the exit countdown.
				if (MobileMenuCache.getInstance().isExpanded()) {
					MobileMenuCache.getInstance().setExpanded(
							!MobileMenuCache.getInstance().isExpanded());
					return false;
				}
			}
			// 2、退出应用：点击两下事件操作
			if (!exitPending) {
				exitPending = true;
				// Any earlier timer is cancelled so that only one reset task is ever pending.
				if (exitTimer != null) {
					exitTimer.cancel();
				}
				exitTimer = new Timer();
				TimerTask exitTask = new TimerTask() {
					@Override
					public void run() {
						exitPending = false; // 取消退出
					}
				};

				// Checking home fires the group's listener when home is not already checked, which
				// switches to fragment 0 and sets currentTab to 0.
				homeButton.setChecked(true);

				DialogToastUtil.showToast(context, "再按一次退出程序");
				// If no second press arrives within 3000 ms, the task clears exitPending and the
				// next press starts over.
				exitTimer.schedule(exitTask, 3000);
			} else { // 点击两下，结束操作
				if (!exitQueued) {
					exitQueued = true;
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							onBackPressed();
						}
					}, 500);
				}
			}
			// Returning true consumes the back press, so the default back behaviour never runs
			// from here.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		// The response is ignored in both callbacks. The request is only sent with the stored
		// uamLogId.
		uamService.queryUamLog(new ResultCallback() {
			@Override
			public void onError(RequestError error) {

			}

			@Override
			public void onSuccess(String result) {

			}
		}, PreferenceHelper.getString(context, "uamLogId"));

		ZoomBounceAnimation exitAnimation = new ZoomBounceAnimation();
		exitAnimation.setAnimationListener(new Animation.AnimationListener() {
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
		exitAnimation.setDuration(1000);

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The current GPS provider state is sent to the widget before tracking is stopped.
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// 判断 GPS是否开启
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		GpsTrackingManager.sendWidgetUpdate(this, gps);
		GpsTrackingManager.stopGpsTracking(this);

		LocationTracker.getInstance().stopPeriodicCollect();
		// The login-log and online-time uploads are stopped only for the Jiangxi region.
		if (AppConstants.regionJiangxi == AppConstants.Region.JIANGXI) {
			LoginLogManager.stopLoginLogUpload(context);
			System.out.println("关闭了应用，onDestroy");
			stopOnlineTimeUpload();
		}
		// finish runs 100 ms later on the main thread, after the stop calls above have been
		// issued.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 100);
	}

	private void initBottomBar() {
		bottomRadioGroup = (RadioGroup) findViewById(R.id.bottomRg);
		homeButton = (RadioButton) findViewById(R.id.rHome);
		shortcutButton = (RadioButton) findViewById(R.id.rShortcut);
		infoButton = (RadioButton) findViewById(R.id.rInfo);
		toolButton = (RadioButton) findViewById(R.id.rTool);
		settingButton = (RadioButton) findViewById(R.id.rSet);
		homeButton.setSelected(true);
		bottomRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each change begins a fresh transaction that hides all five fragments and
						// then shows the chosen one. currentTab and the selected styling are then
						// updated to match.
						fragmentTransaction = fragmentManager.beginTransaction()
								.hide(fragments[0]).hide(fragments[1])
								.hide(fragments[2]).hide(fragments[3])
								.hide(fragments[4]);

						if (checkedId == R.id.rHome) {
							fragmentTransaction.show(fragments[0]).commit();
							currentTab = 0;
							selectTab(currentTab);
						} else if (checkedId == R.id.rShortcut) {
							fragmentTransaction.show(fragments[1]).commit();
							currentTab = 1;
							selectTab(currentTab);
						} else if (checkedId == R.id.rInfo) {
							fragmentTransaction.show(fragments[2]).commit();
							currentTab = 2;
							selectTab(currentTab);
						} else if (checkedId == R.id.rTool) {
							fragmentTransaction.show(fragments[3]).commit();
							currentTab = 3;
							selectTab(currentTab);
						} else if (checkedId == R.id.rSet) {
							fragmentTransaction.show(fragments[4]).commit();
							currentTab = 4;
							selectTab(currentTab);
						}
					}
				});

	}

	/**
	 * 清除全部bottom选中样式
	 *
	 */
	private void clearTabSelection() {
		// Every child of the group is cast to RadioButton, so the group must contain only radio
		// buttons.
		for (int i = 0; i < bottomRadioGroup.getChildCount(); i++) {
			((RadioButton) bottomRadioGroup.getChildAt(i)).setSelected(false);
		}
	}

	/**
	 * The selected state, used for styling, is separate from the checked state. Values outside 0
	 * to 4 leave all buttons unchanged.
	 */
	private void selectTab(int currentTab) {
		if (currentTab == 0) {
			clearTabSelection();
			homeButton.setSelected(true);
		}

		if (1 == currentTab) {
			clearTabSelection();
			shortcutButton.setSelected(true);
		}
		if (2 == currentTab) {
			clearTabSelection();
			infoButton.setSelected(true);
		}
		if (3 == currentTab) {
			clearTabSelection();
			toolButton.setSelected(true);
		}
		if (4 == currentTab) {
			clearTabSelection();
			settingButton.setSelected(true);
		}
	}

	/**
	 * 打开左侧菜单
	 */
	public void openSlidingMenu() {
		slidingMenu.showMenu();
	}

	/**
	 * 注销
	 */
	public void logout() {
		// The uploads are stopped first and the flag is set, so onDestroy will not stop them
		// again. The user name is read for deleteUser before PreferenceHelper.clearAll runs.
		LoginLogManager.stopLoginLogUpload(context);
		stopOnlineTimeUpload();
		onlineUploadStopped = true;
		UserNewDao userNewDao = new UserNewDao(
				 context);
		userNewDao.deleteUser(AppContextUtil.getValue(
				context, "userName"));
		PreferenceHelper.clearAll(context);

		Intent intent = new Intent(context, LoginActivity.class);
		// CLEAR_TASK together with NEW_TASK removes the existing task, so back from the login
		// screen does not return here.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// The static timer and flag are reset so that a later instance starts with no pending exit
		// state.
		if (exitTimer != null) {
			exitTimer.cancel();
			exitTimer = null;
		}
		exitPending = false;
		if (AppConstants.regionJiangxi == AppConstants.Region.JIANGXI
				&& !onlineUploadStopped) {
			LoginLogManager.stopLoginLogUpload(context);
			System.out.println("关闭了应用，onDestroy");
			stopOnlineTimeUpload();
		}
		super.onDestroy();
	}

	/**
	 * Sends two fire-and-forget requests, one with logId from AppContextUtil and one with uamLogId
	 * from preferences. Failures are ignored. It is called from onBackPressed, logout and
	 * onDestroy.
	 */
	public void stopOnlineTimeUpload() {
		System.out.println("结束了上传更新在线时间");
		uamService.queryUserStatus(new ResultCallback() {
			@Override
			public void onError(RequestError error) {
			}

			@Override
			public void onSuccess(String result) {
			}
		}, AppContextUtil.getValue(context, "logId"));
		uamService.queryUamLog(new ResultCallback() {
			@Override
			public void onError(RequestError error) {
			}

			@Override
			public void onSuccess(String result) {
			}
		}, PreferenceHelper.getString(context, "uamLogId"));
	}

}
