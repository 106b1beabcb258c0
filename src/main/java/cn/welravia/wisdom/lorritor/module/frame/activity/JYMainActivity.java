/*
 * Home screen for data collection: it shows a grid of menus held by MenuListHolder and, before
 * loading data, makes sure the logged-in user has an organisation and an information domain.
 * initView reads the user name from preferences. If the user's stored org still appears in
 * CommData's org list, its fields are copied back into preferences and data loads at once.
 * Otherwise an org dialog leads to a domain tree dialog, whose choice is written to preferences,
 * saved to the user database and followed by the load. MenuDataObserver ties menu changes to the
 * grid, and a static timer implements press-back-twice-to-exit.
 */
package cn.welravia.wisdom.lorritor.module.frame.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.location.LocationManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import app.dialog.DialogHelper;
import app.dialog.InfoDomainSelectDialog;
import app.dialog.OrgSelectDialog;

import menu.HomeMenuAdapter;

import home.HomeBo;

import home.cache.MenuListHolder;

import app.user.db.UserInfo;
import app.user.db.UserNewDao;

import cn.welravia.common_base.data.bean.CommData;
import cn.welravia.common_base.data.bean.OrgEntity;
import cn.welravia.module_notice.notice_dialog.NoticeListDialog;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNodeListener;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.module.login.activity.WelcomeActivity;
import cn.welravia.wisdom.lorritor.po.MobileMenuEntity;
import cn.welravia.wisdom.lorritor.tools.MenuTools;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description : 首页界面
 * 
 * PackageName : cn.welravia.wisdom.lorritor.module.frame.activity
 * 
 */
public class JYMainActivity extends BaseActivity {

	/**
	 * True until the first loadHomeData call ends, so the GPS check runs at most once per activity
	 * instance.
	 */
	boolean firstRun = true;

	InfoDomainSelectDialog treeDialog;
	/**
	 * Built once by showOrgSelector and reused by every later call.
	 */
	OrgSelectDialog evtaTec;

	private MobileMenuEntity selectedMenu;
	// 菜单数据变化观察者
	private MenuDataObserver menuObserver;
	private HomeMenuAdapter menuAdapter;
	// 数据采集处理业务实例
	private HomeBo dataLoader;
	private String queryType;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_jy_main;
	}

	@Override
	protected void initView() {

		menuObserver = new MenuDataObserver();
		// 创建菜单
		List<MobileMenuEntity> menuList = MenuListHolder.getInstance()
				.getMenus();
		// Menu changes dismiss the loading dialog opened in loadHomeData and refresh the grid.
		MenuListHolder.getInstance().registerDataSetObserver(menuObserver);

		BaseTitleView titleView = (BaseTitleView) findViewById(R.id.my_title_view);
		titleView.setTitletText("数据采集");
		titleView.setLeftButtonVisibility(View.GONE);
		titleView.setRightButtonVisibility(View.GONE);

		GridView menuGridView = (GridView) this
				.findViewById(R.id.menu_gridView);

		// The adapter starts from the holder's menus and is redrawn by MenuDataObserver whenever
		// the holder reports a change.
		menuAdapter = new HomeMenuAdapter(context, menuList);
		menuGridView.setAdapter(menuAdapter);

		menuGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (queryType != null && "query".equals(queryType)) {
					MobileMenuEntity menu = MenuListHolder.getInstance().getMenus()
							.get(position);
				} else {
					// position indexes straight into the holder's current menu list, so the grid
					// and the holder must hold the same items in the same order.
					MobileMenuEntity menu = MenuListHolder.getInstance().getMenus()
							.get(position);
					MenuTools.openMenuEntity(context, menu);
				}
			}
		});

		// A blank or missing user name makes loadUserOrg do nothing, so neither the org dialogs
		// nor the home data load run.
		String userName = PreferenceHelper.getString(context, "userName");

		loadUserOrg(userName);
	}

	
	@Override
	protected void initEvents() {
		
	}

	/**
	 * Called once the org is known: from loadUserOrg for a stored user, and from the tree dialog
	 * after a new choice.
	 */
	private void loadHomeData() {
		dataLoader = new HomeBo(context);
		DialogHelper.showLoading(context);
		NetGridChooser.loadGrids(context);

		if (firstRun) {
			checkGpsEnabled(false);
		}

		if (dataLoader == null) {
			dataLoader = new HomeBo(context);
		}

		// The newpt package gets menus built locally by OfficeMenuBuilder and stored in the
		// holder; every other package asks HomeBo to fetch them.
		String s = AppUtil.getPackageName(context);
		if (s.equals("cn.welravia.wisdom.lorritor.newpt")) {
			// 该版本使用静态菜单
			MenuListHolder.getInstance().setMenus(
					OfficeMenuBuilder.buildMenus(context));
		} else {
			// 其他版本是动态菜单
			dataLoader.loadHomeMenu();
		}

		dataLoader.loadHomeData();
		firstRun = false;
	}

	/**
	 * With GPS off, shows a dialog whose positive button opens the location settings screen. With
	 * GPS on, it opens that screen directly only when the flag is true, so the false passed from
	 * loadHomeData does nothing then.
	 */
	private void checkGpsEnabled(boolean isPerisaidminDomainSelected) {

		if (!isGpsEnabled()) {
			new AlertDialog.Builder(context)
					.setTitle("注意")
					.setMessage(
							"检测到您的设备未开启GPS，我们强烈建议您开启GPS,"
									+ "是否去开启？如果当前您的设备处于省电模式，请先关闭后再开启GPS")
					.setPositiveButton("开启",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									startActivityForResult(intent, 0);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
		} else {
			if (isPerisaidminDomainSelected) {
				Intent intent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(intent, 0);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The holder is a singleton, so the observer must be removed here or onChanged would still
		// reach this destroyed screen. The exit timer and flag are static and are reset for the
		// next instance.
		MenuListHolder.getInstance().unregisterDataSetObserver(menuObserver);
		if (exitTimer != null) {
			exitTimer.cancel();
			exitTimer = null;
		}
		exitPending = false;
		super.onDestroy();
	}

	private boolean isGpsEnabled() {
		LocationManager alm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		return alm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * 验证当前登录用户的组织相关信息是否为历史数据
	 * 
	 * @param userInfo
	 * @return true:OrgCode在历史数据中不存在
	 */
	private boolean isNewOrg(UserInfo userInfo) {
		// Stays true when the org list is missing or no org with a non-blank code equals the
		// user's code. For example, orgs coded A and B with a user coded B give false, and a user
		// coded C gives true.
		boolean isNewOrg = true;
		if (CommData.getInstance().getOrgs() == null) {
			return isNewOrg;
		}
		for (OrgEntity e : CommData.getInstance().getOrgs()) {
			if (!StringUtil.isBlankOrNullString(e.getOrgCode())) {
				if (e.getOrgCode().equals(userInfo.getOrgCode())) {
					isNewOrg = false;
					break;
				}
			}
		}
		return isNewOrg;
	}

	/**
	 * 验证本地用户数据信息并保存
	 * 
	 * @param userName
	 */
	private void loadUserOrg(String userName) {

		if (!StringUtil.isBlankOrNullString(userName)) {
			// 验证用户的组织相关信息是否为历史数据
			UserNewDao userDao = new UserNewDao(context);
			UserInfo userInfo = userDao.queryUser(userName);
			// A missing user row, a blank org or rs-org code, or an org absent from the current
			// list each forces the non-cancelable org selector instead of restoring stored values.
			if (userInfo == null
					|| StringUtil.isBlankOrNullString(userInfo.getOrgCode())
					|| StringUtil.isBlankOrNullString(userInfo.getRsOrgCode())
					|| isNewOrg(userInfo)) {
				// 该用户为新组织信息用户
				showOrgSelector(false);
			} else {
				// 历史数据载入
				PreferenceHelper
						.putString(context, "orgName", userInfo.getOrgName());
				PreferenceHelper.putString(context, "userOrgCode",
						userInfo.getOrgCode());
				PreferenceHelper.putString(context, "orgcode", userInfo.getOrgCode());
				PreferenceHelper.putString(context, "orgId", userInfo.getOrgId());

				PreferenceHelper
						.putString(context, "rsOrgCode", userInfo.getRsOrgCode());
				PreferenceHelper.putString(context, "rsOrgId", userInfo.getRsOrgId());
				PreferenceHelper.putString(context, "rsOrgName",
						userInfo.getRsOrgName());
				// Boolean.valueOf yields true only for the string true in any letter case, so a
				// null or any other stored value restores as false.
				PreferenceHelper.putBoolean(context, "isNewEvent",
						Boolean.valueOf(userInfo.getIsNewEvent()));
				// 首页数据下载：菜单，事件
				loadHomeData();
			}
		}
	}

	/**
	 * 组织选择
	 */
	private void showOrgSelector(boolean cancelable) {
		// The dialog is built once and later calls reuse it; its callback keeps the cancelable
		// value from that first build.
		if (evtaTec == null) {
			if (CommData.getInstance().getOrgs() == null) {
				// Without an org list no dialog is built, the user is sent to WelcomeActivity, and
				// the null check below ends the call.
				DialogHelper.showAlert(context, "提示", "登录超时,请退出重新登录",
						new DialogHelper.DialogClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent mIntent = new Intent(
										context, WelcomeActivity.class);
								context.startActivity(mIntent);
							}
						});
			} else {
				evtaTec = new OrgSelectDialog(context, CommData.getInstance()
						.getOrgs(), new OrgSelectCallback(cancelable));
			}
		}
		if (evtaTec == null) {
			return;
		}
		evtaTec.show();
		evtaTec.setCanceledOnTouchOutside(cancelable);
		evtaTec.setCancelable(cancelable);
	}

	/**
	 * 信息域选择
	 */
	private void showTreeSelector(String orgId, String positionId,
			boolean cancelable) {
		// A new tree dialog is built on every call, for the org and position picked in the org
		// dialog.
		treeDialog = new InfoDomainSelectDialog(context, orgId, positionId,
				new TreeNodeListener() {
					@Override
					public void listener(TreeMetadata metadata) {
						// 通知数据加载显示
						NoticeListDialog dialog = new NoticeListDialog(context);
						dialog.loadNotices();

						// The chosen node carries the rs-org code in desc, the id in flag and the
						// name in text. These must reach preferences before saveOrgInfo, which
						// reads them back from there.
						PreferenceHelper.putString(context, "rsOrgCode",
								metadata.getDesc());

						PreferenceHelper.putString(context, "rsOrgId",
								metadata.getFlag());
						PreferenceHelper.putString(context, "rsOrgName",
								metadata.getText());

						saveOrgInfo();

						// 数据加载
						loadHomeData();
					}
				});
		treeDialog.show();
		treeDialog.setCanceledOnTouchOutside(cancelable);
		treeDialog.setCancelable(cancelable);
	}

	/**
	 * 将用户新的组织信息写入 用户数据库
	 */
	private void saveOrgInfo() {

		// Builds the user row entirely from preferences, so it records whatever onSelected and the
		// tree listener wrote before it; isNewEvent is stored as the string true or false.
		UserInfo userInfo = new UserInfo();
		userInfo.setUserName(PreferenceHelper.getString(context, "userName"));
		userInfo.setOrgCode(PreferenceHelper.getString(context, "orgcode"));
		userInfo.setOrgName(PreferenceHelper.getString(context, "orgName"));

		userInfo.setOrgId(PreferenceHelper.getString(context, "orgId"));
		userInfo.setPositionId(PreferenceHelper.getString(context, "positionId"));
		userInfo.setPositionName(PreferenceHelper.getString(context, "positionName"));

		userInfo.setRsOrgId(PreferenceHelper.getString(context, "rsOrgId"));
		userInfo.setRsOrgCode(PreferenceHelper.getString(context, "rsOrgCode"));
		userInfo.setRsOrgName(PreferenceHelper.getString(context, "rsOrgName"));
		userInfo.setIsNewEvent(String.valueOf(PreferenceHelper
				.getBoolean(context, "isNewEvent")));

		UserNewDao userDao = new UserNewDao(context);
		userDao.saveUser(userInfo);
	}

	private class OrgSelectCallback implements OrgSelectDialog.OrgSelectListener {
		private boolean cancelable;

		public OrgSelectCallback(boolean cancelable) {
			this.cancelable = cancelable;
		}

		@Override
		public void onSelected(Map<String, String> org) {
			PreferenceHelper.putString(context.getApplicationContext(), "orgName",
					org.get("orgName"));
			PreferenceHelper.putString(context.getApplicationContext(),
					"userOrgCode", org.get("orgcode"));
			PreferenceHelper.putString(context.getApplicationContext(), "orgcode",
					org.get("orgcode"));
			PreferenceHelper.putString(context.getApplicationContext(), "orgId",
					org.get("orgId"));
			// An org map without an isNewEvent key defaults to true.
			PreferenceHelper.putBoolean(context.getApplicationContext(), "isNewEvent",
					org.containsKey("isNewEvent") ? Boolean.valueOf(org
							.get("isNewEvent")) : true);

			// The org choice only leads on to the domain tree; data is loaded after the tree
			// choice, not here.
			showTreeSelector(org.get("orgId"), org.get("positionId"),
					cancelable);
		}
	}

	/**
	 * 菜单数据变化观察者
	 * 
	 */
	private class MenuDataObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			DialogHelper.dismissLoading(context);
			menuAdapter.notifyDataSetChanged();
		}

	}
	
	
	 /**
	  * Static, so both values are shared by every instance of this activity; onDestroy resets
	  * them.
	  */
	 private static Timer exitTimer = null;
	 private static Boolean exitPending = false;
	 
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		// Only the back key's down event is handled here; its up event and all other keys go to
		// the default dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			
			 // On the first press, exit is marked pending, a toast is shown, and the flag is
			 // scheduled to clear on the timer thread after 3000 ms. A second press within those 3
			 // seconds finishes the activity after a 500 ms delay. After the reset, the next press
			 // starts over.
			 if (!exitPending) {  
	                exitPending = true;  
	                if (exitTimer != null)  
	                	exitTimer.cancel();   
	                
	                exitTimer = new Timer();  
	                TimerTask task = new TimerTask() {  
	                    @Override  
	                    public void run() {  
	                    	exitPending = false;  
	                    }  
	                };  
	                DialogToastUtil.showToast(context, "再按一次退出程序");  
	                  
	                exitTimer.schedule(task, 3000);  
	            } else {  
	            	new Handler().postDelayed(new Runnable(){
	            	    public void run() {
	            	        finish();
	            	    }
	            	}, 500); 
	            	
	            }  
			
			return true;
			
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
}
