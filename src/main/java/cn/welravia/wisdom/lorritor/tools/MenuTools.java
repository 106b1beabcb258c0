/*
 * Turns a configured menu entry into a screen launch and then reports the visit to the server.
 * openMenuEntity branches on the entry's menu type. Navigation menus open SubMenuActivity, native
 * apps resolve to a component in this or another package, web entries open one of two in-app
 * browsers with a URL built by RequestHelper, and one external app is launched directly with
 * stored login values. Each branch that launches something records a requestUrl string, and after
 * the branch sendMenuRequest sends it as a GET to the menu log endpoint when it is not blank.
 * openMenuByType builds an entry from a keyword and feeds it through openMenuEntity, so shortcut
 * launches share the same routing and logging.
 */
package cn.welravia.wisdom.lorritor.tools;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.config.ApiUrls;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import app.http.HttpRequest;

import callback2.ErrorToaster;
import callback2.UploadTask;

import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.common.activity.ApkDownloadActivity;
import cn.welravia.wisdom.lorritor.module.apartment.activity.RentalListActivity;
import cn.welravia.wisdom.lorritor.module.building.activity.BuildingListActivity;
import cn.welravia.wisdom.lorritor.module.contradiction.activity.ContradictionListActivity;
import cn.welravia.wisdom.lorritor.module.contradiction.activity.PtContradictionListActivity;
import cn.welravia.wisdom.lorritor.module.contradiction.activity.ZzContradictionListActivity;
import cn.welravia.wisdom.lorritor.module.jalvinex.activity.GwlzListActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.AllEventListActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.DoneEventListActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.DraftEventListActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.EventCollectionActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.EventMgr;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.HistoryEventListActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.MyEventListActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.TodoEventListActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.WorkHandlingActivity;
import cn.welravia.wisdom.lorritor.module.events.activity.EventsListActivity;
import cn.welravia.wisdom.lorritor.module.family.activity.FamilyListActivity;
import cn.welravia.wisdom.lorritor.module.fire.activity.FireListActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.FireMainActivity;
import cn.welravia.wisdom.lorritor.module.frame.activity.MessageCenterListActivity;
import cn.welravia.wisdom.lorritor.module.frame.activity.SubMenuActivity;
import cn.welravia.wisdom.lorritor.module.frame.browser.BrowserActivity;
import cn.welravia.wisdom.lorritor.module.housecheck.activity.HouseBuildingActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.activity.ImcompanyListActivity;
import cn.welravia.wisdom.lorritor.module.imcrowd.activity.CrowdListActivity;
import cn.welravia.wisdom.lorritor.module.implace.activity.ImplaceListActivity;
import cn.welravia.wisdom.lorritor.module.inspection.activity.InspectionActivity;
import cn.welravia.wisdom.lorritor.module.mopopulation.activity.MobilePopulationListActivity;
import cn.welravia.wisdom.lorritor.module.population.activity.PopulationListActivity;
import cn.welravia.wisdom.lorritor.module.risk.activity.RiskListActivity;
import cn.welravia.wisdom.lorritor.module.safe.activity.SafeListActivity;
import cn.welravia.wisdom.lorritor.module.todeal.activity.TodealListActivity;
import cn.welravia.wisdom.lorritor.module.updown.activity.UpDownListActivity;
import cn.welravia.wisdom.lorritor.module.vehicle.activity.VehicleCollect;
import cn.welravia.wisdom.lorritor.po.MenuEntity;
import cn.welravia.wisdom.lorritor.po.MobileMenuEntity;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Map;

/**
 * Holds only static helpers and keeps no fields; every call works from the passed Context and menu
 * data plus values read from preferences.
 */
public class MenuTools {
	

	/**
	 * The guard makes null input, a missing inner menu or a null menu type a silent no-op, with no
	 * log request sent. A menu type matching none of the four branches also launches nothing and
	 * leaves requestUrl null, so nothing is reported either.
	 */
	public static void openMenuEntity(Context context, MobileMenuEntity parentMenu) {
		if (parentMenu == null || parentMenu.getMenu() == null
				|| parentMenu.getMenu().getMenuType() == null) {
			return;
		}
		MenuEntity menu = parentMenu.getMenu();

		// Set by the branch that launches something and sent afterwards as the visited target; it
		// stays null when no branch sets it, which makes sendMenuRequest return early.
		String requestUrl = null;

		if ("navi_menu".equals(menu.getMenuType())) {
			// 是导航菜单：有二级或多级菜单
			Intent intent = new Intent(context, SubMenuActivity.class);
			Bundle bundle = new Bundle();
			// SubMenuActivity receives the whole parent entry serialized under the key "menu", not
			// just the inner MenuEntity.
			bundle.putSerializable("menu", parentMenu);

			Map<String, String> params = menu.getParams();
			// Parameters are flattened into top-level string extras after the serialized entry, so
			// a parameter named "menu" would replace that entry in the Bundle.
			for (String key : params.keySet()) {
				bundle.putString(key, params.get(key));
			}
			intent.putExtras(bundle);
			// This branch never sets requestUrl, so opening a navigation menu is not logged.
			context.startActivity(intent);
		} else if ("native_app".equals(menu.getMenuType())) {
			// 是本地APP
			if (menu.getPackageName().equals(
					"/CenterAllActivity/cn.welravia.module.center.all.CenterAllActivity")
					|| menu.getMain()
							.equals("/CenterAllActivity/cn.welravia.module.center.all.CenterAllActivity")) {
				ARouter.getInstance()
						.build("/CenterAllActivity/cn.welravia.module.center.all.CenterAllActivity")
						.navigation();
				return;
			}
			try {
				Intent intent = new Intent();
				// NEW_TASK lets startActivity succeed when the caller passes a Context that is not
				// an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// When running as the .gt package, entries configured for the .fjsq package are
				// rewritten to the current package so the contains test below treats them as
				// local. The rewrite is made on the caller's MenuEntity itself, so the changed
				// package stays on that object after this call.
				if ("cn.welravia.wisdom.lorritor.gt".equals(context.getPackageName())) {
					if ("cn.welravia.wisdom.lorritor.fjsq".equals(menu
							.getPackageName())) {
						menu.setPackageName("cn.welravia.wisdom.lorritor.gt");
					}
				}
				// Uses contains rather than equals, so any configured package string that includes
				// the current package name counts as local; with current package a.b and
				// configured a.b the component is (a.b, main). Only entries whose package does not
				// match reach the name-based mapping below.
				if (menu.getPackageName()
						.contains(AppUtil.getPackageName(context))) {
					intent.setComponent(new ComponentName(menu.getPackageName(),
							menu.getMain()));
					requestUrl = menu.getMain();
				} else if (menu.getMenuName().equals("重点场所")) {
					intent.setComponent(new ComponentName(AppUtil
							.getPackageName(context),
							ImplaceListActivity.class.getName()));
					requestUrl = ImplaceListActivity.class.getName();
				} else if (menu.getMenuName().equals("重点单位")) {
					intent.setComponent(new ComponentName(AppUtil
							.getPackageName(context),
							ImcompanyListActivity.class.getName()));
					requestUrl = ImcompanyListActivity.class.getName();
				} else if (menu.getMenuName().equals("流动人口")) {
					intent.setComponent(new ComponentName(AppUtil
							.getPackageName(context),
							MobilePopulationListActivity.class.getName()));
					requestUrl = MobilePopulationListActivity.class.getName();
				} else if (menu.getMenuName().equals("重点人群")) {
					intent.setComponent(new ComponentName(AppUtil
							.getPackageName(context),
							CrowdListActivity.class.getName()));
					requestUrl = CrowdListActivity.class.getName();
				} else if (menu.getMenuName().equals("消防火灾")) {
					intent.setComponent(new ComponentName(AppUtil
							.getPackageName(context),
							FireListActivity.class.getName()));
					requestUrl = FireListActivity.class.getName();
				} else if (menu.getMenuName().equals("安全隐患排查")) {
					intent.setComponent(new ComponentName(AppUtil
							.getPackageName(context),
							SafeListActivity.class.getName()));
					requestUrl = SafeListActivity.class.getName();
				} else if (menu.getMenuName().equals("通用事件")) {
					intent.setComponent(new ComponentName(
							AppUtil.getPackageName(context),
							EventsListActivity.class.getName()));
					requestUrl = EventsListActivity.class.getName();
				} else if (menu.getMenuName().equals("风险评估")) {
					intent.setComponent(new ComponentName(
							AppUtil.getPackageName(context),
							RiskListActivity.class.getName()));
					requestUrl = RiskListActivity.class.getName();
				} else if (menu.getMenuName().equals("矛盾纠纷调处")) {
					intent.setComponent(new ComponentName(AppUtil
							.getPackageName(context),
							ContradictionListActivity.class.getName()));
					requestUrl = ContradictionListActivity.class.getName();
				} else if (menu.getMenuName().equals("公文流转")) {
					intent.setComponent(new ComponentName(AppUtil
							.getPackageName(context),
							GwlzListActivity.class.getName()));
					requestUrl = GwlzListActivity.class.getName();
				} else if (menu.getMenuName().equals("待办事项")) {
					intent.setComponent(new ComponentName(AppUtil
							.getPackageName(context),
							TodealListActivity.class.getName()));
					requestUrl = TodealListActivity.class.getName();
				} else if (menu.getMenuName().equals("信息采集")) {
					intent.setComponent(new ComponentName(AppUtil
							.getPackageName(context),
							PopulationListActivity.class.getName()));
					requestUrl = PopulationListActivity.class.getName();
				} else if (menu.getMenuName().equals("楼宇管理")) {
					intent.setComponent(new ComponentName(AppUtil
							.getPackageName(context),
							BuildingListActivity.class.getName()));
					requestUrl = BuildingListActivity.class.getName();
				} else if (menu.getMenuName().equals("家庭管理")) {
					intent.setComponent(new ComponentName(AppUtil
							.getPackageName(context),
							FamilyListActivity.class.getName()));
					requestUrl = FamilyListActivity.class.getName();
				} else if (menu.getMenuName().equals("莆田矛盾纠纷调解")) {
					intent.setComponent(new ComponentName(AppUtil
							.getPackageName(context),
							PtContradictionListActivity.class.getName()));
					requestUrl = PtContradictionListActivity.class.getName();
				} else if (menu.getMenuName().equals("漳州矛盾纠纷调解")) {
					intent.setComponent(new ComponentName(AppUtil
							.getPackageName(context),
							ZzContradictionListActivity.class.getName()));
					requestUrl = ZzContradictionListActivity.class.getName();
				}else if (menu.getMenuName().equals("出租屋管理")) {
					intent.setComponent(new ComponentName(AppUtil
							.getPackageName(context),
							RentalListActivity.class.getName()));
					requestUrl = RentalListActivity.class.getName();
				}else if (menu.getMenuName().equals("消防安全检查")) {
					intent.setComponent(new ComponentName(AppUtil
							.getPackageName(context),
							FireMainActivity.class.getName()));
					requestUrl = FireMainActivity.class.getName();
				} else if (menu.getMenuName().equals("事件采集")) {
					intent.setComponent(new ComponentName(AppUtil
							.getPackageName(context),
							EventCollectionActivity.class.getName()));
					requestUrl = EventCollectionActivity.class.getName();
				} else if (menu.getMenuName().equals("草稿列表")) {
					intent.setComponent(new ComponentName(AppUtil
							.getPackageName(context),
							DraftEventListActivity.class.getName()));
					requestUrl = DraftEventListActivity.class.getName();
				} else if (menu.getMenuName().equals("待办列表")) {
					intent.setComponent(new ComponentName(AppUtil
							.getPackageName(context),
							TodoEventListActivity.class.getName()));
					requestUrl = TodoEventListActivity.class.getName();
				} else if (menu.getMenuName().equals("经办列表")) {
					intent.setComponent(new ComponentName(AppUtil
							.getPackageName(context),
							DoneEventListActivity.class.getName()));
					requestUrl = DoneEventListActivity.class.getName();
				} else if (menu.getMenuName().equals("历史列表")) {
					intent.setComponent(new ComponentName(AppUtil
							.getPackageName(context),
							HistoryEventListActivity.class.getName()));
					requestUrl = HistoryEventListActivity.class.getName();
				} else if (menu.getMenuName().equals("我发起的事件")) {
					intent.setComponent(new ComponentName(AppUtil
							.getPackageName(context),
							MyEventListActivity.class.getName()));
					requestUrl = MyEventListActivity.class.getName();
				} else if (menu.getMenuName().equals("辖区事件")) {
					intent.setComponent(new ComponentName(AppUtil
							.getPackageName(context),
							AllEventListActivity.class.getName()));
					requestUrl = AllEventListActivity.class.getName();
				}else if(menu.getMenuName().equals("车辆违章")) {
					intent.setComponent(new ComponentName(AppUtil
							.getPackageName(context),
							VehicleCollect.class.getName()));
					requestUrl = VehicleCollect.class.getName();
				}else if(menu.getMenuName().equals("巡查打卡（新）")) {
					intent.setComponent(new ComponentName(AppUtil
							.getPackageName(context),
							InspectionActivity.class.getName()));
					requestUrl = InspectionActivity.class.getName();
				} else {
					intent.setComponent(new ComponentName(menu.getPackageName(),
							menu.getMain()));
					requestUrl = menu.getMain();
				}
				// Every menu parameter is passed as a string extra, whichever component was chosen
				// above.
				Bundle bundle = new Bundle();
				for (String key : menu.getParams().keySet()) {
					bundle.putString(key, menu.getParams().get(key));
				}
				intent.putExtras(bundle);
				context.startActivity(intent);

			} catch (ActivityNotFoundException e) {
				// A missing activity gets its own message, and any other exception inside the try
				// gets the generic one below. requestUrl is assigned before startActivity, so a
				// failed attempt is still logged afterwards.
				TipsToast.showShortError(context, "没有找到要启动的功能模块");
			} catch (Exception e) {
				TipsToast.showShortError(context, "启动模块异常！请检查后台配置");
			}
		} else if ("wap".equals(menu.getMenuType())) {
			// 网页类型
			try {
				if (menu.getUrl().contains("isOldBrowser=true")) {
					// 旧版浏览器
					Intent intent = new Intent(context,
							BrowserActivity.class);
					Bundle bundle = new Bundle();
					// The old browser gets a URL built with the application context by
					// buildOldBrowserUrl; the built URL, not the configured one, is what gets
					// logged.
					String url = RequestHelper.buildOldBrowserUrl(
							menu.getUrl(), context.getApplicationContext());
					requestUrl = url;
					bundle.putString("key_browser_url", url);
					bundle.putString("key_browser_title", menu.getMenuName());
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else if (menu.getUrl().contains("isNewBrowser=true")) {
					// 新版浏览器
					Intent intent = new Intent(context, cn.welravia.wisdom.lorritor.webview.activity.BrowserActivity.class);
					Bundle bundle = new Bundle();
					String url = RequestHelper.buildBrowserUrl(menu.getUrl(),
							context);
					requestUrl = url;
					bundle.putString("key_browser_url", url);
					bundle.putString("key_browser_title", menu.getMenuName());
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else if (menu.getUrl() != null
						&& (menu.getUrl().startsWith("http://oa") || menu
								.getUrl().startsWith("http://gmis"))) {
					Intent intent = new Intent(context, cn.welravia.wisdom.lorritor.webview.activity.BrowserActivity.class);
					Bundle bundle = new Bundle();
					// OA and gmis addresses go through buildOaUrl instead of buildBrowserUrl; the
					// activity, extras and logging are otherwise the same as the new-browser case.
					String url = RequestHelper.buildOaUrl(menu.getUrl(),
							context);
					requestUrl = url;
					bundle.putString("key_browser_url", url);
					bundle.putString("key_browser_title", menu.getMenuName());
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else if (menu.getMenuName().equals("甘肃网格报表")
						|| menu.getMenuName().equals("甘肃矛盾纠纷")
						|| "入格事项上传".equals(menu.getMenuName())
						|| "入格事项".equals(menu.getMenuName())
						|| "甘肃公文收文管理".equals(menu.getMenuName())
						|| "甘肃公文发文管理".equals(menu.getMenuName())
						|| "甘肃邮箱".equals(menu.getMenuName())
						|| "甘肃文档管理".equals(menu.getMenuName())
						|| "综治机构图表".equals(menu.getMenuName())
						|| "综治队伍图表".equals(menu.getMenuName())
						|| "群防群治组织图表".equals(menu.getMenuName())
						|| "群防群治队伍图表".equals(menu.getMenuName())
						|| "楼栋信息图表".equals(menu.getMenuName())
						|| "网格信息图表".equals(menu.getMenuName())
						|| "综治中心信息图表".equals(menu.getMenuName())
						|| "重点青少年信息图表".equals(menu.getMenuName())
						|| "非公有制经济组织信息图表".equals(menu.getMenuName())
						|| "社会组织信息图表".equals(menu.getMenuName())
						|| "校园信息图表".equals(menu.getMenuName())
						|| "师生安全图表".equals(menu.getMenuName())
						|| "走访记录".equals(menu.getMenuName())
						|| "涉毒场所排查".equals(menu.getMenuName())
						|| "颐养之家".equals(menu.getMenuName())
						|| "综治领导责任制1".equals(menu.getMenuName())
						|| "综治视联网信息中心".equals(menu.getMenuName())
						|| "刑释人员".equals(menu.getMenuName())
						|| "综治中心1".equals(menu.getMenuName())
						|| "测试".equals(menu.getMenuName())
						|| "被执行人".equals(menu.getMenuName())) {
					// Both named lists and the final else open the new browser with
					// buildBrowserUrl and the same extras, so membership in these lists gives the
					// same launch as an unlisted name.
					Intent intent = new Intent(context, cn.welravia.wisdom.lorritor.webview.activity.BrowserActivity.class);
					Bundle bundle = new Bundle();
					String url = RequestHelper.buildBrowserUrl(menu.getUrl(),
							context);
					requestUrl = url;
					bundle.putString("key_browser_url", url);
					bundle.putString("key_browser_title", menu.getMenuName());
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else if ("运营简报".equals(menu.getMenuName())
						|| "待办公文".equals(menu.getMenuName())
						|| "发文管理".equals(menu.getMenuName())
						|| "收文管理".equals(menu.getMenuName())) {
					Intent intent = new Intent(context, cn.welravia.wisdom.lorritor.webview.activity.BrowserActivity.class);
					Bundle bundle = new Bundle();
					String url = RequestHelper.buildBrowserUrl(menu.getUrl(),
							context);
					requestUrl = url;
					bundle.putString("key_browser_url", url);
					bundle.putString("key_browser_title", menu.getMenuName());
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, cn.welravia.wisdom.lorritor.webview.activity.BrowserActivity.class);
					Bundle bundle = new Bundle();
					String url = RequestHelper.buildBrowserUrl(menu.getUrl(),
							context);
					requestUrl = url;
					bundle.putString("key_browser_url", url);
					bundle.putString("key_browser_title", menu.getMenuName());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			} catch (Exception e) {
				// Any failure in building the URL or starting the browser is reported with one
				// message; if requestUrl was already assigned it is still logged.
				TipsToast.showShortError(context, "打开页面异常！请检查后台配置");
			}
		} else if ("external_app".equals(menu.getMenuType())) {
			// 是其他类型
			try {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Only com.grid.client is handled; any other external package launches nothing and
				// leaves requestUrl null, so nothing is logged.
				if ("com.grid.client".equals(menu.getPackageName())) {
					// 消防网格
					requestUrl = "消防网格";
					// The target activity receives the user name, the stored old password and the
					// organization code from preferences as extras.
					intent.putExtra("user", PreferenceHelper.getString(
							context, "userName"));
					intent.putExtra("password", PreferenceHelper.getString(
							context, "passWordOld"));
					intent.putExtra("orgCode", PreferenceHelper.getString(
							context, "rsOrgCode"));
					intent.setComponent(new ComponentName("com.grid.client",
							"com.grid.client.GridActivity"));
					context.startActivity(intent);
				}
			} catch (Exception e) {
				// Any exception from the launch is treated as the app being missing and a yes/no
				// dialog offers a download. The listener given here dismisses the dialog and
				// starts the download only for the same package.
				DialogHelper.showConfirm(context, "提示", menu.getMenuName()
								+ "应用未安装，是否下载安装？", "是", "否", new DialogHelper.DialogClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.dismiss();
								if ("com.grid.client".equals(menu.getPackageName())) {
									// 消防网格
									Intent intent = new Intent(
											context,
											ApkDownloadActivity.class);
									// ApkDownloadActivity receives the package file location, the
									// menu name as the file name, and autoOpen set to true.
									intent.putExtra("filePath","http://203.0.113.10:8080/view/grid.apk");
									intent.putExtra("fileName",menu.getMenuName());
									intent.putExtra("autoOpen",true);
									context.startActivity(intent);
								}

							}

						}, null);

			}
		}
		// Reached after every branch, including failed launches; only the guard and the ARouter
		// case return before it.
		sendMenuRequest(context, requestUrl);
	}

	// 上报菜单访问记录
	private static void sendMenuRequest(Context context, String requestUrl) {
		// A null or blank requestUrl means nothing was launched or the branch does not log, so no
		// request is made.
		if (StringUtil.isBlankOrNullString(requestUrl)) {
			return;
		}
		try {
			// The running app's version name is sent as clientVersion, together with the common
			// parameters RequestHelper adds and the visited target.
			String clientVersion = String.valueOf(AppUtil
					.getVersionName(context));
			HttpRequest request = new HttpRequest(ApiUrls.MENU_LOG_URL,
					"get");
			RequestHelper.addCommonParams(request, context);
			request.setParam("clientVersion",clientVersion);
			request.setParam("requestUrl",requestUrl);
			// The request is handed to UploadTask and run through start(); the ErrorToaster
			// callback's onSuccess also writes the response body to the debug log.
			new UploadTask(request,new ErrorToaster(context){
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					Log.d("MenuTools",t);
				}
			}).start();
		} catch (Exception e) {
			// Failures while building the request are only printed, so logging cannot undo or
			// block the launch that already happened.
			e.printStackTrace();
		}

	}
	
	/**
	 * 根据菜单名称构造菜单并跳转页面
	 */
	public static void openMenuByType(Context context, String menuType) {
		// Builds a MenuEntity from scratch and passes it to openMenuEntity, so it is launched and
		// logged the same way a server-configured entry would be.
		MobileMenuEntity parentMenu = new MobileMenuEntity();
		MenuEntity menu = new MenuEntity();
		String packageName = AppUtil.getPackageName(context);// 当前包名

		if (!StringUtil.isBlankOrNullString(menuType)) {
			// The first five keywords all open GwlzListActivity with status 002 and differ only in
			// docType. Because the package is set to the current one, openMenuEntity resolves them
			// by package and main, so the menu name plays no part in routing.
			if (menuType.equals("信息发布")) {
				menu.setMenuType("native_app");
				menu.setMenuName("公文流转");
				menu.setMain(GwlzListActivity.class.getName());
				menu.setPackageName(packageName);
				menu.getParams().put("docType", "1");
				menu.getParams().put("status", "002");
			} else if (menuType.equals("民情日志")) {
				menu.setMenuType("native_app");
				menu.setMenuName("公文流转");
				menu.setMain(GwlzListActivity.class.getName());
				menu.setPackageName(packageName);
				menu.getParams().put("docType", "2");
				menu.getParams().put("status", "002");
			} else if (menuType.equals("个案分析")) {
				menu.setMenuType("native_app");
				menu.setMenuName("公文流转");
				menu.setMain(GwlzListActivity.class.getName());
				menu.setPackageName(packageName);
				menu.getParams().put("docType", "4");
				menu.getParams().put("status", "002");
			} else if (menuType.equals("例行报告")) {
				menu.setMenuType("native_app");
				menu.setMenuName("公文流转");
				menu.setMain(GwlzListActivity.class.getName());
				menu.setPackageName(packageName);
				menu.getParams().put("docType", "3");
				menu.getParams().put("status", "002");
			} else if (menuType.equals("警情日志")) {
				menu.setMenuType("native_app");
				menu.setMenuName("公文流转");
				menu.setMain(GwlzListActivity.class.getName());
				menu.setPackageName(packageName);
				menu.getParams().put("docType", "5");
				menu.getParams().put("status", "002");
			} else if (menuType.equals("待办事件") || menuType.equals("个人待办事件")) {
				boolean isNewEvent = PreferenceHelper.getBoolean(context,
						"isNewEvent");
				if (isNewEvent) {
					menu.setMenuType("native_app");
					menu.setMenuName("待办事件");
					menu.setMain(EventMgr.class.getName());
					menu.setPackageName(packageName);
				} else {
					menu.setMenuType("wap");
					menu.setMenuName("待办事件");
					menu.setUrl(ApiUrls.TODO_EVENT_URL);
				}
			} else if (menuType.equals("我的事件")) {
				menu.setMenuType("native_app");
				menu.setMenuName("我的事件");
				menu.setMain(EventMgr.class.getName());
				menu.setPackageName(packageName);
			} else if (menuType.equals("通用事件")) {
				menu.setMenuType("native_app");
				menu.setMenuName("通用事件");
				menu.setMain(EventsListActivity.class.getName());
				menu.setPackageName(packageName);
				menu.getParams().put("status", "1");
			} else if (menuType.equals("综治处理")) {
				// Keyword and menu name differ in several cases, as here. For native entries
				// resolved by package, openMenuEntity passes only main and the params on, so the
				// name set here is not sent to the screen.
				menu.setMenuType("native_app");
				menu.setMenuName("矛盾纠纷调处");
				menu.setMain(ContradictionListActivity.class.getName());
				menu.setPackageName(packageName);
				menu.getParams().put("type", "1");
			} else if (menuType.equals("消防火灾")
					|| menuType.equals("消防火灾隐患")) {
				menu.setMenuType("native_app");
				menu.setMenuName("消防火灾");
				menu.setMain(FireListActivity.class.getName());
				menu.setPackageName(packageName);
				menu.getParams().put("status", "2");
			} else if (menuType.equals("安全隐患")) {
				menu.setMenuType("native_app");
				menu.setMenuName("安全隐患排查");
				menu.setMain(SafeListActivity.class.getName());
				menu.setPackageName(packageName);
				menu.getParams().put("type", "1");
			} else if (menuType.equals("矛盾纠纷")) {
				menu.setMenuType("native_app");
				menu.setMenuName("莆田矛盾纠纷调解");
				menu.setMain(PtContradictionListActivity.class.getName());
				menu.setPackageName(packageName);
				menu.getParams().put("status", "1");
			} else if (menuType.equals("风险评估")) {
				// This keyword is recognized but stops with a toast before any main class is set,
				// so nothing is opened or logged.
				menu.setMenuType("native_app");
				menu.setMenuName("风险评估");
				menu.getParams().put("status", "1");
				TipsToast.showShortError(context, "该模块暂未在终端上适配");
				return;
			} else if (menuType.equals("入户核查")) {
				menu.setMenuType("native_app");
				menu.setMenuName("入户核查");
				menu.setMain(HouseBuildingActivity.class.getName());
				menu.setPackageName(packageName);
			} else if (menuType.equals("消息通知")) {
				menu.setMenuType("native_app");
				menu.setMenuName("消息通知");
				menu.setMain(MessageCenterListActivity.class.getName());
				menu.setPackageName(packageName);
			} else if (menuType.equals("待办任务")) {
				// Task and notice keywords both open UpDownListActivity with state 101 and differ
				// only in taskType.
				menu.setMenuType("native_app");
				menu.setMenuName("工作任务");
				menu.getParams().put("state", "101");
				menu.getParams().put("taskType", "01");
				menu.setPackageName(packageName);
				menu.setMain(UpDownListActivity.class.getName());
			} else if (menuType.equals("工作待办")) {
				menu.setMenuType("native_app");
				menu.setMenuName("工作待办");
				menu.setPackageName(packageName);
				menu.setMain(WorkHandlingActivity.class.getName());
			} else if (menuType.equals("待阅通知")) {
				menu.setMenuType("native_app");
				menu.setMenuName("工作通知");
				menu.getParams().put("state", "101");
				menu.getParams().put("taskType", "02");
				menu.setPackageName(packageName);
				menu.setMain(UpDownListActivity.class.getName());
			} else if (menuType.equals("被执行人")) {
				// Web keywords take their URL from ApiUrls and go through the wap branch of
				// openMenuEntity; whether they open the old, new or OA browser depends on markers
				// or prefixes in that URL.
				menu.setMenuType("wap");
				menu.setMenuName("被执行人");
				menu.setPackageName(packageName);
				menu.setUrl(ApiUrls.EXECUTED_PERSON_URL);
				menu.setMain(ApiUrls.EXECUTED_PERSON_URL);
			} else if (menuType.equals("流入重点人员")) {
				menu.setMenuType("wap");
				menu.setMenuName("流动重点人员");
				menu.setPackageName(packageName);
				menu.setUrl(ApiUrls.INFLOW_KEY_PERSON_URL);
				menu.setMain(ApiUrls.INFLOW_KEY_PERSON_URL);
			} else if (menuType.equals("特殊人员企业")) {
				menu.setMenuType("wap");
				menu.setMenuName("特殊人员企业");
				menu.setPackageName(packageName);
				menu.setUrl(ApiUrls.SPECIAL_PERSON_ENTERPRISE_URL);
				menu.setMain(ApiUrls.SPECIAL_PERSON_ENTERPRISE_URL);
			} else if (menuType.equals("待办审核")) {
				menu.setMenuType("wap");
				menu.setMenuName("待办审核");
				menu.setPackageName(packageName);
				menu.setUrl(ApiUrls.TODO_AUDIT_URL);
				menu.setMain(ApiUrls.TODO_AUDIT_URL);
			} else {
				// Unknown keywords show the configuration error and return without calling
				// openMenuEntity; a blank keyword gets the same message from the outer else.
				TipsToast.showShortError(context, "打开页面异常！请检查后台配置");
				return;
			}
			// Wrapping the entry in a MobileMenuEntity satisfies the guard in openMenuEntity,
			// which needs both the inner menu and its type to be set.
			parentMenu.setMenu(menu);
			MenuTools.openMenuEntity(context, parentMenu);
		} else {
			TipsToast.showShortError(context, "打开页面异常！请检查后台配置");
		}
	}

}
