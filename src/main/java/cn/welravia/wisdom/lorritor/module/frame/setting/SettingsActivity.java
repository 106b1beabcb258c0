/*
 * Builds the settings screen as a fragment that opens profile, feedback, about, terms and
 * version-check pages, and lets the user pick a location collection cycle and a region. It also
 * reports the device IMSI, shows and clears the app cache, and logs out. initViews fills the rows,
 * the stored preferences and the picker options, and onClick routes each row to its action. The
 * cache size is refreshed on every resume. It is read through a reflective package-size query
 * whose observer posts the result to a main-thread Handler, which updates the cache row label.
 * Logout clears files, cookies, the saved user row and all preferences before returning to the
 * welcome screen.
 */
package cn.welravia.wisdom.lorritor.module.frame.setting;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config.ApiUrls;
import app.config.AppConstants;
import app.dialog.DialogHelper;
import app.dialog.ListPickerDialog;
import app.tracking.LoginLogManager;
import app.user.db.UserNewDao;

import account.VersionChecker;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.frame.activity.TabHostActivity;
import cn.welravia.wisdom.lorritor.module.login.activity.WelcomeActivity;
import cn.welravia.wisdom.lorritor.module.problem.activity.QuestionListActivity;
import cn.welravia.wisdom.lorritor.tools.RequestUrlUtil;
import cn.welravia.wisdom.lorritor.utils.LocationTracker;
import cn.welravia.wisdom.lorritor.webview.activity.BrowserActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import home.LocationReportBo;
import home.LoginBo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import callback2.ResultCallback;
import http2.ResponseCallback;
import net.RequestError;

/**
 * 设置
 */
public class SettingsActivity extends BaseFragment implements
		OnClickListener {

	private RelativeLayout personCenterLayout,ideaLayout,cleanCacheLayout,versionUpdateLayout;

	private RelativeLayout aboutLayout, imsiUploadLayout, collectCycleLayout,
			areaLayout;
	
	private RelativeLayout termsLayout;

	private TextView timeText, areaText, cacheSizeText;

	private TextView imsiText;

	private Button cancelButton;

	/**
	 * Bundle key under which the observer hands the PackageStats object to the handler.
	 */
	private static final String PACKAGE_STATS_KEY = "PackageStats";

	private SlidingMenu slidingMenu;

	private ListPickerDialog timeDialog;

	private ListPickerDialog areaDialog;

	private List<SpinnerItem> timeOptions = new ArrayList<SpinnerItem>();

	private List<SpinnerItem> areaOptions = new ArrayList<SpinnerItem>();

	private BaseTitleView titleView;

	@Override
	public void onResume() {
		super.onResume();
		refreshCacheSize();
	}

	/**
	 * Runs on resume and after a manual clear, so the label tracks the current cache size.
	 */
	protected void refreshCacheSize() {
		String packageName = AppUtil.getAppIdentifier(this.getActivity()
				.getApplicationContext());
		queryPackageSize(packageName);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(personCenterLayout)) {
			startActivity(new Intent(context, PersonCenterActivity.class));
		} else if (v.equals(ideaLayout)) {
			startActivity(new Intent(context, QuestionListActivity.class));
		} else if (v.equals(versionUpdateLayout)) {
			new VersionChecker(context).checkForUpdate();
		}
		if (v.equals(cleanCacheLayout)) {
			confirmClearCache();
		} else if (v.equals(aboutLayout)) {
			startActivity(new Intent(context, AboutUsActivity.class));
		} else if (v.equals(imsiUploadLayout)) {
			// imis上报
			reportImsi();
		} else if (v.equals(collectCycleLayout)) {
			// Each picker is created once on first click and reused, so its option list must
			// already be filled by initViews.
			if (timeDialog == null) {
				timeDialog = new ListPickerDialog(context, "时间选择",
						timeOptions, new ListPickerDialog.SelectListener() {

							@Override
							public void onSelected(SpinnerItem item) {
								timeText.setText(item.getText());
								/** 停止采集 **/
								LocationTracker.getInstance()
										.stopPeriodicCollect();

								// The chosen value (1 to 5) is saved as a string, then read back
								// and parsed to restart collection with that period.
								PreferenceHelper.putString(context,
										"key_collect_cycle",
										item.getValue() + "");

								/** 重启采集 **/
								int cycle = Integer
										.valueOf(PreferenceHelper.getString(
												context,
												"key_collect_cycle"));

								LocationTracker.getInstance()
										.startPeriodicCollect(context, cycle);
							}
						});
			}
			timeDialog.show();
		} else if (v.equals(areaLayout)) {
			if (areaDialog == null) {
				areaDialog = new ListPickerDialog(context, "地区选择",
						areaOptions, new ListPickerDialog.SelectListener() {

							@Override
							public void onSelected(SpinnerItem item) {
								areaText.setText(item.getText());
								PreferenceHelper.putString(context,
										"key_area", item.getValue());
							}
						});
			}
			areaDialog.show();
		} else if (v.equals(cancelButton)) {
			// 退出登录
			String title = getResources().getString(R.string.tips);
			String msg = getResources().getString(
					R.string.are_you_sure_to_cancel);
			DialogHelper.showConfirm(context, title, msg, "确定", "取消",
					new DialogHelper.DialogClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// 停止用户数据日志上传并更新在线时间
							if(AppConstants.regionJiangxi == AppConstants.Region.JIANGXI){
								LoginLogManager.stopLoginLogUpload(context);
								reportOnlineTimeEnd();
							}

							clearCache();

							// 注销cookie
							CookieSyncManager.createInstance(context);
							CookieManager.getInstance().removeAllCookie();
							CookieSyncManager.getInstance().sync();

							// 本次登录记录删除
							UserNewDao userNewDao = new UserNewDao(context);
							userNewDao.deleteUser(PreferenceHelper.getString(
									context,
									"userName"));

							PreferenceHelper.clearAll(context);
							startActivity(new Intent(context,
									WelcomeActivity.class));
							getActivity().finish();
						}
					}, null);
		} else if(v.equals(termsLayout)){
			 Intent intent = new Intent();  
		     intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		      intent.setComponent(new ComponentName(context,
		    		  BrowserActivity.class.getName()));
		      // The terms page URL is built from the API base URL and opened in the in-app
		      // browser.
		      intent.putExtra("key_browser_url", 
		    		  RequestUrlUtil.buildRequestUrl(ApiUrls.getBaseUrl()+"/termsFile/index.json?type=wangge",context));
		      startActivity(intent);
		}
	}

	/**
	 * Sends two fire-and-forget requests that close the user status record and the login log
	 * record. Both callbacks ignore success and error.
	 */
	public void reportOnlineTimeEnd() {
		System.out.println("结束了上传更新在线时间");
		final LocationReportBo bo = new LocationReportBo(context);
		bo.queryUserStatus(new ResultCallback() {

			@Override
			public void onError(RequestError error) {

			}

			@Override
			public void onSuccess(String result) {

			}
		}, PreferenceHelper.getString(context, "logId"));
		bo.queryUamLog(new ResultCallback() {

			@Override
			public void onError(RequestError error) {

			}

			@Override
			public void onSuccess(String result) {

			}
		}, PreferenceHelper.getString(context, "uamLogId"));
	}

	/**
	 * 
	 * @param packageName
	 *            应用程序的包名
	 */
	public void queryPackageSize(String packageName) {
		PackageManager pm = this.getActivity().getPackageManager();
		try {
			Method mGetPackageSizeInfo = pm.getClass().getMethod(
					"getPackageSizeInfo", String.class,
					IPackageStatsObserver.class);
			mGetPackageSizeInfo.invoke(pm, packageName,
					new CacheStatsObserver());
		} catch (Exception ex) {
		}
	}

	/**
	 * Receives the stats callback and forwards them to the handler as message 1, so the view is
	 * touched only on the handler's thread.
	 */
	class CacheStatsObserver extends IPackageStatsObserver.Stub {

		@Override
		public void onGetStatsCompleted(final PackageStats pStats,
				boolean succeeded) {
			Message msg = handler.obtainMessage(1);
			Bundle data = new Bundle();
			data.putParcelable(PACKAGE_STATS_KEY, pStats);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Created on the fragment's construction thread. Message 1 carries the stats, and its cache
	 * size is formatted into the cache row label.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Bundle data = msg.getData();
				PackageStats stats = data.getParcelable(PACKAGE_STATS_KEY);
				if (stats != null) {
					// 获取缓存大小成功
					cacheSizeText.setText("清理缓存("
							+ formatSize(stats.cacheSize) + ")");
				}

				break;

			default:
				break;
			}
		};
	};

	/**
	 * 以最大单位返回文件大小
	 */
	public static String formatSize(long size) {
		String result = null;
		float fSize;
		if (size >= 1073741824L) {
			fSize = size / 1073741824F;
			String sf = String.valueOf(fSize);
			// Padding with "000" ensures the cut has enough characters when the float prints with
			// fewer than two decimals.
			result = (sf + "000").substring(0, sf.indexOf(".") + 3) + "G";
		} else if (size >= 1048576L) {
			fSize = size / 1048576F;
			String sf = String.valueOf(fSize);
			result = (sf + "000").substring(0, sf.indexOf(".") + 3) + "M";
		} else if (size >= 1024L) {
			fSize = size / 1024F;
			String sf = String.valueOf(fSize);
			result = (sf + "000").substring(0, sf.indexOf(".") + 3) + "K";
		} else if (size < 1024L) {
			result = Long.toString(size) + "B";
		}
		return result;
	}

	public void confirmClearCache() {
		String title = getResources().getString(R.string.tips);

		DialogHelper.showConfirm(context, title, "你确定要清除当前应用的缓存吗?",
				"确定", "取消", new DialogHelper.DialogClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						clearCache();
						refreshCacheSize();
					}

				}, null);
	}

	/**
	 * Passing the current time as the cutoff removes everything modified before now in the files
	 * and cache directories.
	 */
	public void clearCache() {
		deleteFilesOlderThan(this.getActivity().getFilesDir(),
				(new Date()).getTime());
		deleteFilesOlderThan(this.getActivity().getCacheDir(),
				(new Date()).getTime());
	}

	/**
	 * 删除修改时间早于指定时间的文件，返回删除的文件数
	 */
	private int deleteFilesOlderThan(File dir, long lifecycle) {

		int count = 0;

		try {
			if (dir == null) {
				return 0;
			}

			if (!dir.isDirectory()) {
				return 0;
			}

			File f = null;
			File[] files = dir.listFiles();
			// Subdirectories are emptied first, so the directory itself can then be deleted when
			// its own modification time is old enough. The count includes nested deletions.
			for (int i = 0; i < files.length; i++) {
				f = files[i];
				if (f.isDirectory()) {
					count += deleteFilesOlderThan(f, lifecycle);
				}

				// A file counts only if it is older than the cutoff and the delete actually
				// succeeds.
				if (f.lastModified() < lifecycle && f.delete()) {
					count++;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return count;
	}

	/**
	 * Sends the device IMSI with the saved username through loginByImsi. resultCode "0" means
	 * success, "2" means the account is not a grid-worker account, and anything else or a parse
	 * error shows a failure toast.
	 */
	private void reportImsi() {
		DialogHelper.showLoading(context, "imsi号上报中...");
		String imsi = AppContextUtil.getMobileIMSI(context);
		String userName = PreferenceHelper.getString(context,
				"userName");
		ResponseCallback cb = new ResponseCallback(context) {

			@Override
			protected void onSuccess2(String result) {
				try {
					DialogHelper.dismissLoading(context);
					JSONObject json = new JSONObject(result);
					String code = json.getJSONObject("data").getString(
							"resultCode");
					if ("0".equals(code)) {
						DialogToastUtil.showToast(context, "imsi上报成功!");
					} else if ("2".equals(code)) {
						DialogToastUtil.showToast(context, "imis修改无效：非网格员账号");
					} else {
						DialogToastUtil.showToast(context, "imsi上报失败!");
					}
				} catch (Exception e) {
					DialogToastUtil.showToast(context, "imsi上报失败");
				}

			}
		};
		LoginBo loginBo = new LoginBo(context);
		loginBo.loginByImsi(cb, imsi, userName);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.frame_setings;
	}

	@Override
	protected void initViews(View view) {
		titleView = (BaseTitleView) view.findViewById(R.id.titlebar);
		titleView.setTitletText("设置");
		titleView.setRightButtonVisibility(View.GONE);
		titleView.setLeftButtonVisibility(View.VISIBLE);
		titleView.setLeftButtonImage(R.drawable.head_sliding_menu_btn);
		titleView.setLeftButtonOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TabHostActivity activity = (TabHostActivity) getActivity();
				activity.openSlidingMenu();
			}
		});
		
		personCenterLayout = (RelativeLayout) view
				.findViewById(R.id.layout_person_center);
		
		ideaLayout = (RelativeLayout) view.findViewById(R.id.layout_idea);
		// The build with this app identifier hides the feedback row and its divider line.
		if ("cn.welravia.wisdom.lorritor.lc".equals(AppUtil.getAppIdentifier(context))) {
			view.findViewById(R.id.person_line).setVisibility(View.GONE);
			ideaLayout.setVisibility(View.GONE);
		}
		versionUpdateLayout = (RelativeLayout) view
				.findViewById(R.id.layout_version_update);
		cleanCacheLayout = (RelativeLayout) view
				.findViewById(R.id.layout_clean_cache);
		aboutLayout = (RelativeLayout) view.findViewById(R.id.layout_about);
		imsiUploadLayout = (RelativeLayout) view
				.findViewById(R.id.layout_imsi_upload);
		collectCycleLayout = (RelativeLayout) view
				.findViewById(R.id.layout_collect_cycle);
		areaLayout = (RelativeLayout) view.findViewById(R.id.layout_area);
		 areaLayout.setVisibility(View.GONE);
		termsLayout = (RelativeLayout) view.findViewById(R.id.layout_ystk);
		imsiText = (TextView) view.findViewById(R.id.imsiText);
		imsiText.setText(AppContextUtil.getMobileIMSI(this.getActivity()
				.getApplicationContext()));
		timeText = (TextView) view.findViewById(R.id.timeText);
		areaText = (TextView) view.findViewById(R.id.areaText);

		// 采集周期时间显示
		String cycle = PreferenceHelper.getString(context,
				"key_collect_cycle");
		// With no saved cycle, "1" is shown. The stored value stays unset until the user picks
		// one.
		if (cycle == null) {
			cycle = "1";
		}
		timeText.setText(cycle + "分钟");

		// 地区显示
		String area = PreferenceHelper.getString(context,
				"key_area");
		// A missing region is initialised to the empty value, which, like an empty stored value,
		// is shown as the default region. The two package-style values map to their region names.
		if (area == null) {
			PreferenceHelper.putString(context, "key_area", "");
			area = "默认";
		} else {
			if ("".equals(area)) {
				area = "默认";
			} else if ("cn.welravia.wisdom.lorritor.jx".equals(area)) {
				area = "江西";
			} else if ("cn.welravia.wisdom.lorritor.gs".equals(area)) {
				area = "甘肃";
			}
		}
		areaText.setText(area);

		cancelButton = (Button) view.findViewById(R.id.btn_cancel);

		personCenterLayout.setOnClickListener(this);
		ideaLayout.setOnClickListener(this);
		cleanCacheLayout.setOnClickListener(this);
		versionUpdateLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		imsiUploadLayout.setOnClickListener(this);
		collectCycleLayout.setOnClickListener(this);
		areaLayout.setOnClickListener(this);
		termsLayout.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		cacheSizeText = (TextView) view.findViewById(R.id.view_2_2);

		// Builds five cycle options, 1 to 5 minutes, whose values are the plain numbers saved to
		// preferences.
		for (int i = 1; i < 6; i++) {
			SpinnerItem item = new SpinnerItem();
			item.setText(i + "分钟");
			item.setValue(i + "");

			timeOptions.add(item);
		}

		// The region option values match the stored values that the display mapping above
		// translates back to names.
		SpinnerItem area_1 = new SpinnerItem();
		area_1.setText("默认");
		area_1.setValue("");
		areaOptions.add(area_1);

		SpinnerItem area_2 = new SpinnerItem();
		area_2.setText("江西");
		area_2.setValue("cn.welravia.wisdom.lorritor.jx");
		areaOptions.add(area_2);

		SpinnerItem area_3 = new SpinnerItem();
		area_3.setText("甘肃");
		area_3.setValue("cn.welravia.wisdom.lorritor.gs");
		areaOptions.add(area_3);

	}

}
