/*
 * Asks the server whether a newer build of the installed app exists and guides the user through
 * the answer. The single static method reads the package's version code and name, caches them,
 * picks a version-check URL from the configured site, and posts the request. The response handler
 * branches on the returned status, result code and upgrade flag to show a toast, an
 * optional-upgrade dialog or a forced-upgrade dialog. Accepting either dialog hands the parsed
 * response to VersionUpdateActivity and finishes the calling activity, while every error path
 * shows a message dialog that also finishes it.
 */
package cn.welravia.common_business.ui.version_util;

import net.jalrenix.MapMultipartParams;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import app.config2.AppConstants;
import app.config2.UrlConfig;
import app.request2.RequestSender;
import app.request3.LoadingResponseHandler;
import app.ui.DialogUtils2;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.common_base.data.resp.VersionCheckResp;
import cn.welravia.common_base.util.DialogUtils;
import cn.welravia.common_base.util.JsonUtil;
import cn.welravia.common_business.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class VersionChecker {

	/**
	 * Needs a live Activity, which serves as the request context, the dialog owner and the screen
	 * that is finished on forced-upgrade exit, on acceptance or on error.
	 */
	public static void checkVersion(final Activity activity) {

		RequestSender requestSender = new RequestSender(activity);

		MapMultipartParams params = new MapMultipartParams();
		try {
			// Version code and name come from two separate package-info lookups; a lookup failure
			// jumps to the outer catch, which shows the error dialog and finishes the activity.
			String version_code = String.valueOf(activity.getPackageManager()
					.getPackageInfo(activity.getPackageName(),
							16384).versionCode);
			String version_name = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 16384).versionName;
			// The version type is the name up to its last underscore, so a name like "beta_1.2"
			// yields "beta"; a name with no underscore makes lastIndexOf return -1, substring
			// throws, and the outer catch ends the activity.
			String version_type = version_name.substring(0,
					version_name.lastIndexOf("_"));
			// These three values are cached before the request is sent, so they are stored even if
			// the check itself later fails.
			AppContextUtil.setValue(activity, "version_code", version_code);
			AppContextUtil.setValue(activity, "version_name", version_name);
			AppContextUtil.setValue(activity, "version_type", version_type);
			params.put("appVer", version_code);
			params.put("versionType", version_type);
			String url = UrlConfig.versionUrl;
			if (AppConstants.defaultSite == AppConstants.Site.PARTY) {
				if (AppContextUtil.getValue(activity, "model").equals("0")) {
					url = UrlConfig.getZhsqBaseUrl() + "/v4/index/getVersion.json";
				} else if ("cn.welravia.wisdom.zhdj.xj".equals(activity.getPackageName())) {
					url = "http://203.0.113.1:10018/zhsq/v4/index/getVersion.json";
				} else {
					url = "http://app.party-service.example:10000/zhsq/v4/index/getVersion.json";
				}

			} else if (AppConstants.defaultSite == AppConstants.Site.CunCunXiang && !url.startsWith("http://app")) {
				// 将第一个“.”之前的部分替换为 http://app
				int start = url.indexOf(".", 0);
				url = url.replace(url.substring(0, start), "http://app");
			}

			// The decision logic lives in handleData, which receives the response body as a
			// string.
			requestSender.postWithCallback(url, params,
					new LoadingResponseHandler(activity, "版本检测中...") {
						@Override
						protected void handleData(String data) {
							try {
								Type type = new TypeToken<VersionCheckResp>() {
								}.getType();
								// The body is parsed twice: Gson builds the VersionCheckResp that
								// is later passed to the update screen, and JSONObject drives the
								// status checks; both are final so the dialog listeners can
								// capture them.
								final VersionCheckResp resp = new Gson().fromJson(data, type);
								final JSONObject jsonObject = new JSONObject(data);
								String status = JsonUtil.getStringOrEmpty(jsonObject, "status");
								// Only status "0" counts as a valid answer; any other status is
								// treated like a parse error below.
								if ("0".equals(status)) {
									JSONObject data2 = jsonObject.getJSONObject("data");
									String resultCode = JsonUtil.getStringOrEmpty(data2, "resultCode");
									// Result codes "1" and "2" both mean no update is needed; any
									// other code falls through to the upgrade branch, where a
									// missing appInfo makes getJSONObject throw into the inner
									// catch.
									if ("1".equals(resultCode)
											|| "2".equals(resultCode)) {
										// 已经是最新版本
										DialogUtils.showToast(activity, "当前的版本是最新版本，无需更新");
									} else {
										String title = activity.getResources().getString(R.string.upgrade_tips);
										JSONObject appInfo = data2.getJSONObject("appInfo");
										String upgrade = JsonUtil.getStringOrEmpty(appInfo, "upgrade");
										// Upgrade flag "0" forces the update: both buttons end
										// this activity, so the user cannot keep using it on the
										// old version; any other value offers an optional update.
										if ("0".equals(upgrade)) {
											String message = activity.getResources().getString(R.string.find_new_version_forced_upgrade);

											// 强制升级
											DialogUtils2.showDialogWithThemeCancelable(activity, title, message,
													"确定", "退出",
													new DialogUtils2.IndexClickListener() {

														@Override
														public void onSelect(DialogInterface dialog, int pos) {
															dialog.dismiss();
															Intent intent = new Intent(activity, VersionUpdateActivity.class);
															Bundle bundle = new Bundle();
															// The whole Gson-parsed response travels to
															// VersionUpdateActivity under the key "entity", so
															// VersionCheckResp must stay Serializable.
															bundle.putSerializable("entity", resp);
															intent.putExtras(bundle);
															activity.startActivity(intent);
															activity.finish();
														}
													},
													new DialogUtils2.IndexClickListener() {

														@Override
														public void onSelect(DialogInterface dialog, int pos) {
															dialog.dismiss();
															// Declining a forced upgrade finishes the activity
															// without starting the updater.
															activity.finish();
														}
													}, 8, false);
										} else {
											// 可选升级
											String message = activity.getResources().getString(R.string.find_new_version);
											// 党建版本的消息框显示当前最新版本名称
											if (AppConstants.defaultSite == AppConstants.Site.PARTY) {
												// For the PARTY site the generic resource text is
												// replaced by one naming the latest version;
												// optString yields an empty string if appName is
												// absent.
												message = "当前最新版本为：" + appInfo.optString("appName") + "，是否执行更新？";
											}
											DialogUtils2.showDialogWithThemeCancelable(activity, title, message,
													"确定", "取消",
													new DialogUtils2.IndexClickListener() {

														@Override
														public void onSelect(DialogInterface dialog, int pos) {
															dialog.dismiss();
															Intent intent = new Intent(activity, VersionUpdateActivity.class);
															Bundle bundle = new Bundle();
															bundle.putSerializable("entity", resp);
															intent.putExtras(bundle);
															activity.startActivity(intent);
															activity.finish();
														}
													},
													new DialogUtils2.IndexClickListener() {

														@Override
														public void onSelect(DialogInterface dialog, int pos) {
															// Declining an optional upgrade only closes the
															// dialog and leaves the activity running.
															dialog.dismiss();
														}
													}, 8, false);
										}
									}
								} else {
									// A status other than "0" gets the same message and outcome as
									// a parsing failure.
									DialogUtils2.showMessageDialogWithListener(activity, "版本验证数据解析异常", new DialogUtils2.IndexClickListener() {
										@Override
										public void onSelect(DialogInterface dialog, int which) {
											dialog.dismiss();
											activity.finish();
										}
									});
								}
							} catch (Exception e) {
								// Malformed JSON, a missing data or appInfo object, or any other
								// exception in the handler ends here, and the activity finishes
								// after the dialog.
								e.printStackTrace();
								DialogUtils2.showMessageDialogWithListener(activity, "版本验证数据解析异常", new DialogUtils2.IndexClickListener() {
									@Override
									public void onSelect(DialogInterface dialog, int which) {
										dialog.dismiss();
										activity.finish();
									}
								});
							}
						}

					});
		} catch (Exception e) {
			// Reached only for failures before the request is posted, such as in the version-name
			// substring or the URL rewriting.
			e.printStackTrace();
			DialogUtils2.showMessageDialogWithListener(activity, "版本验证数据解析异常", new DialogUtils2.IndexClickListener() {
				@Override
				public void onSelect(DialogInterface dialog, int which) {
					dialog.dismiss();
					activity.finish();
				}
			});
		}
	}
}
