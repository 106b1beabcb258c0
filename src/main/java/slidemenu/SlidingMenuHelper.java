/*
 * Builds SlidingMenu instances from the sliding menu library for one activity and attaches each
 * one to it. The constructor creates a single SlidingMenuView, and every left or left-right menu
 * built here uses that same view as its left menu, so type, listener and entity set through this
 * helper affect all of them. Each create method makes a new SlidingMenu, sets its mode and menus,
 * then runs the matching configure method. That method attaches the menu to the activity's content
 * and sets touch mode, shadow, fade and offsets derived from the screen width.
 */
package slidemenu;

import android.app.Activity;
import android.view.View;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.po.MobileMenuEntity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.lang.ref.WeakReference;

public class SlidingMenuHelper {

	/**
	 * Held weakly; every method reads the activity again through get() rather than keeping a
	 * strong reference.
	 */
	private WeakReference<Activity> activityRef;
	private SlidingMenuView menuView;

	public SlidingMenuHelper(Activity activity) {
		activityRef = new WeakReference<Activity>(activity);
		menuView = new SlidingMenuView(activityRef.get());
	}

	public SlidingMenu createLeftMenu() {

		SlidingMenu leftMenu = new SlidingMenu(activityRef.get());

		leftMenu.setMode(SlidingMenu.LEFT);
		leftMenu.setMenu(menuView);

		configureLeftMenu(leftMenu);

		return leftMenu;
	}

	public SlidingMenu createSecondaryMenuById(int id) {
		SlidingMenu slidingMenu = new SlidingMenu(activityRef.get());

		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		slidingMenu.setMenu(menuView);
		// Here the secondary menu comes from a layout resource id, whereas
		// createSecondaryMenuByView takes an existing view.
		slidingMenu.setSecondaryMenu(id);

		configureLeftRightMenu(slidingMenu);

		return slidingMenu;
	}

	public SlidingMenu createSecondaryMenuByView(final View view) {
		SlidingMenu slidingMenu = new SlidingMenu(activityRef.get());

		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		slidingMenu.setMenu(menuView);
		slidingMenu.setSecondaryMenu(view);

		configureLeftRightMenu(slidingMenu);

		return slidingMenu;
	}

	public void configureLeftMenu(SlidingMenu slidingMenu) {
		slidingMenu.attachToActivity(activityRef.get(), SlidingMenu.SLIDING_CONTENT);

		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setShadowWidthRes(R.dimen.padding_large);
		slidingMenu.setShadowDrawable(R.drawable.shadow);

		slidingMenu.setFadeDegree(0.35f);

		// Integer division happens first: a 1080-pixel-wide screen gives 1080 / 3 * 2 = 720, and a
		// 1000-pixel screen gives 333 * 2 = 666.
		slidingMenu.setBehindOffset(activityRef.get().getResources()
				.getDisplayMetrics().widthPixels / 3 * 2);
	}

	public void configureLeftRightMenu(SlidingMenu slidingMenu) {
		slidingMenu.attachToActivity(activityRef.get(), SlidingMenu.SLIDING_CONTENT);

		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		slidingMenu.setShadowWidthRes(R.dimen.padding_large);
		slidingMenu.setShadowDrawable(R.drawable.shadow);

		slidingMenu.setFadeDegree(0.35f);

		slidingMenu.setBehindOffset(activityRef.get().getResources()
				.getDisplayMetrics().widthPixels / 3 * 2);
		// On a 1080-pixel screen the secondary menu offset is 1080 * 1 / 5 = 216.
		slidingMenu.setSecondaryMenuOffset(activityRef.get().getResources().getDisplayMetrics().widthPixels* 1 / 5);
	}

	public SlidingMenu createRightMenu(View view) {

		SlidingMenu rightMenu = new SlidingMenu(activityRef.get());

		rightMenu.setMode(SlidingMenu.RIGHT);

		// The right menu uses the caller's view, not the shared SlidingMenuView.
		rightMenu.setMenu(view);

		configureRightMenu(rightMenu);

		return rightMenu;
	}

	public void configureRightMenu(SlidingMenu slidingMenu) {
		slidingMenu.attachToActivity(activityRef.get(), SlidingMenu.SLIDING_CONTENT);

		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setShadowWidthRes(R.dimen.padding_large);
		slidingMenu.setShadowDrawable(R.drawable.shadow);

		slidingMenu.setFadeDegree(0.35f);

		// One third of the width, e.g. 360 on a 1080-pixel screen.
		slidingMenu.setBehindOffset(activityRef.get().getResources()
				.getDisplayMetrics().widthPixels / 3 * 1);
	}

	/**
	 * 不设置（null）：打开应用 query:快速查询（不打开应用）
	 * 
	 * @param type
	 */
	public void setMenuType(String type) {
		// The shared view reads this on each grid tap, so it changes the behaviour of every menu
		// built by this helper.
		menuView.setType(type);
	}

	public MobileMenuEntity getMenuEntity() {
		// Returns what was last stored through SlidingMenuView.setMenu; the grid's click handler
		// does not store the tapped entity there.
		return menuView.getMenu();
	}

	public void setMyTrigger(SlidingMenuView.OnMenuItemSelectedListener trigger) {
		menuView.setMyTrigger(trigger);
	}

	/**
	 * 以 view 为右侧菜单（搜索面板）创建左右滑动菜单，同 createSecondaryMenuByView
	 */
	public SlidingMenu createSlidingMenu(View view) {
		return createSecondaryMenuByView(view);
	}
}
