/*
 * Checks the server for a newer app version and sends the user on to an update screen, a login or
 * home screen, or a newbie guide. requestVersion sends the version name and identifier prefix.
 * checkForUpdate, the manual path with a spinner, and checkForUpdateWithCallback, the automatic
 * path, parse the reply into versionResult and hand it to handleVersionResult. That method shows a
 * toast or confirm dialog, or posts MSG_UPDATE or MSG_LOGIN to the handler, which reads
 * versionResult and stored preferences to start the next activity. Failures in the automatic path
 * show a dialog offering APN settings or exit.
 */
package account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.login.activity.HomeNavigator;
import cn.welravia.wisdom.lorritor.module.login.activity.LoginActivity;
import cn.welravia.wisdom.lorritor.module.login.activity.LoginPatternActivity;
import cn.welravia.wisdom.lorritor.module.login.activity.NewbieGuidActivity;
import cn.welravia.wisdom.lorritor.module.version.VersionUpdateActivity;
import cn.welravia.wisdom.lorritor.po.VersionCheckResp;
import cn.welravia.wisdom.lorritor.utils.ApnSwitcher;

import app.config.ApiUrls;
import app.dialog.DialogHelper;
import app.dialog.DialogHelper.DialogClickListener;
import net.RequestError;
import app.http.HttpRequest;
import app.http.NetworkErrorHelper;
import callback2.ResultCallback;
import http2.ResponseCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 版本更新检查
 */
public class VersionChecker extends BaseBo {
	/**
	 * Both timeouts, 3000 each, go into every version request; they are static, so changing one
	 * affects all instances.
	 */
	private static int connectTimeout = 3000;
	private static int readTimeout = 3000;
	/**
	 * Handler message codes: MSG_UPDATE opens the update screen, MSG_LOGIN picks a login, home or
	 * guide screen.
	 */
	private static final int MSG_UPDATE = 1;
	private static final int MSG_LOGIN = 2;
	/**
	 * Package-private so the dialog listeners in this package can finish it or start activities
	 * from it.
	 */
	Activity activity;
	private String appVersion;
	private String appIdentifier;
	private String versionType;
	/**
	 * Last parsed reply; the handler reads it when MSG_UPDATE arrives, so it must be set before
	 * that message is posted.
	 */
	private VersionCheckResp versionResult;

	public VersionChecker(Context mContext) {
		super(mContext);
		// The Context must be an Activity; any other Context throws ClassCastException here.
		this.activity = (Activity) mContext;
		try {
			appVersion = AppUtil.getVersionName(mContext);
			appIdentifier = AppUtil.getAppIdentifier(mContext);
			// versionType is the identifier up to its first underscore, e.g. "abc_def" gives
			// "abc"; with no underscore indexOf is -1, substring throws, the catch logs it and
			// versionType stays null.
			versionType = appIdentifier
					.substring(0, appIdentifier.indexOf("_"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void requestVersion(ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.VERSION_CHECK_URL, "get",
				"UTF-8", connectTimeout, readTimeout);
		request.setParam("appVer", appVersion);
		request.setParam("versionType", versionType);
		// The reply reaches the caller only through callback, via the task the base class builds
		// for this request.
		getAsyncHttpTask(request, callback).execute();
	}

	public void checkForUpdate() {
		// The spinner is dismissed only in the success hook below.
		DialogHelper.showLoading(activity, "正在检测中...");
		ResultCallback callback = new ResponseCallback(activity) {
			@Override
			public void onSuccess2(String result) {

				try {
					DialogHelper.dismissLoading(activity);

					Type type = new TypeToken<VersionCheckResp>() {
					}.getType();
					Gson gson = new Gson();
					versionResult = gson.fromJson(result, type);
					// isAuto is false, so an up-to-date reply only toasts; a null or incomplete
					// reply throws inside handleVersionResult and ends in the parse-error message.
					handleVersionResult(versionResult, false);
				} catch (Exception e) {
					DialogHelper.showMessage(activity, "版本验证数据解析异常");
				}
			}
		};
		requestVersion(callback);
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_UPDATE:
				Intent i = new Intent(activity, VersionUpdateActivity.class);
				Bundle bundle = new Bundle();
				// The parsed reply travels to the update screen as the serializable extra
				// "entity".
				bundle.putSerializable("entity", versionResult);
				i.putExtras(bundle);
				activity.startActivity(i);
				// Finishing removes this screen so Back does not return to it.
				activity.finish();
				break;
			case MSG_LOGIN:
				boolean isSave = PreferenceHelper.getBoolean5(activity,
						"savePassWord");
				String PatternPassword = PreferenceHelper.getString5(activity,
						"PatternPassword");
				String userName = PreferenceHelper.getString5(activity,
						"userName");
				String passWord = PreferenceHelper.getString5(activity,
						"passWord");
				boolean firstIn = PreferenceHelper.getBoolean5(mContext,
						"first_in");// firstIn为false时显示新手引导
				String user = PreferenceHelper.getString5(activity,
						"signinUsername");
				// Example: firstIn true, no signinUsername, savePassWord true and all three saved
				// strings set leads to LoginPatternActivity; if any saved string is blank,
				// LoginActivity opens instead. A stored signinUsername goes home, or to
				// LoginActivity for the second listed package. If firstIn is false and the package
				// is neither listed one, the guide opens.
				if (firstIn
						|| "cn.welravia.wisdom.lorritor.jj.na".equals(mContext
								.getPackageName())
						|| "cn.welravia.wisdom.lorritor.jiangyin".equals(mContext
								.getPackageName())) {
					if (!StringUtil.isBlankOrNullString(user)) {
						if("cn.welravia.wisdom.lorritor.jiangyin".equals(mContext.getPackageName())){
							activity.startActivity(new Intent(activity,LoginActivity.class));
							activity.finish();
						}else{
							HomeNavigator.goHome((Activity)mContext);
							activity.finish();
						}
						
					} else if (!isSave
							|| StringUtil.isBlankOrNullString(PatternPassword)
							|| StringUtil.isBlankOrNullString(userName)
							|| StringUtil.isBlankOrNullString(passWord)) {
						activity.startActivity(new Intent(activity,
								LoginActivity.class));
						activity.finish();
					} else {
						activity.startActivity(new Intent(activity,
								LoginPatternActivity.class));
						activity.finish();
					}

				} else {
					Intent intent = new Intent(mContext,
							NewbieGuidActivity.class);
					mContext.startActivity(intent);
					activity.finish();
				}
				// Runs after every route's finish so each route uses the zoom transition.
				activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * The caller's callback, when not null, sees each success or error first; the reply is then
	 * parsed with isAuto true, so an up-to-date result routes through MSG_LOGIN.
	 */
	public void checkForUpdateWithCallback(final ResponseCallback callback) {
		ResultCallback resultCallback = new ResponseCallback(activity) {
			@Override
			public void onSuccess(String result) {
				if (callback != null) {
					callback.onSuccess(result);
				}
				try {
					Type type = new TypeToken<VersionCheckResp>() {
					}.getType();
					Gson gson = new Gson();
					versionResult = gson.fromJson(result, type);
					handleVersionResult(versionResult, true);
				} catch (Exception e) {
					// A parse or handling failure is treated like a network failure and shows the
					// APN dialog.
					showNetworkErrorDialog();
				}
			}

			@Override
			public void onError(RequestError error) {
				if (callback != null) {
					callback.onError(error);
				}
				String result = NetworkErrorHelper.getErrorMessage(error,
						activity);
				// Any request error shows the same APN-or-exit dialog, whatever the message.
				showNetworkErrorDialog();
			}

			@Override
			public void onSuccess2(String result) {
			}

		};
		requestVersion(resultCallback);
	}

	// 处理版本升级信息
	private void handleVersionResult(VersionCheckResp result, boolean isAuto) {
		// 请求数据成功
		if (result.getStatus() == 0) {
			// Result codes 1 and 2 both mean no update is needed; codes other than 0, 1 and 2 fall
			// through with nothing shown.
			if (result.getData().getResultCode() == 1 || result.getData().getResultCode() == 2) {
				// 已经是最新版本
				if (isAuto) {
					handler.sendEmptyMessage(MSG_LOGIN);
				} else {
					DialogToastUtil.showToast(
							activity,
							activity.getResources().getString(
									R.string.not_new_version));
				}
			} else if (result.getData().getResultCode() == 0) {
				String updateTips = activity.getResources().getString(
						R.string.upgrade_tips);
				// Upgrade "0" forces the update, so the only choices are update or finish; any
				// other value adds a cancel that continues to MSG_LOGIN.
				if (result.getData().getAppInfo().getUpgrade().equals("0")) {
					// 强制更新
					String msg = activity.getResources().getString(
							R.string.find_new_version_forced_upgrade);
					DialogHelper.showConfirm(activity, updateTips, msg, "确定",
							"退出", new DialogClickListener() {

								@Override
								public void onClick3(DialogInterface dialog,
										int which) {
									handler.sendEmptyMessage(MSG_UPDATE);
								}
							}, new DialogClickListener() {

								@Override
								public void onClick3(DialogInterface dialog,
										int which) {
									activity.finish();
								}
							});
				} else {
					// 非强制更新
					String msg = activity.getResources().getString(
							R.string.find_new_version);
					DialogHelper.showConfirm(activity, updateTips, msg, "确定",
							"取消", new DialogClickListener() {

								@Override
								public void onClick3(DialogInterface dialog,
										int which) {
									handler.sendEmptyMessage(MSG_UPDATE);
								}
							}, new DialogClickListener() {

								@Override
								public void onClick3(DialogInterface dialog,
										int which) {
									handler.sendEmptyMessage(MSG_LOGIN);
								}
							});
				}
			}
		} else {
			// Non-zero status toasts the server's desc; versionResult is the same object as result
			// in both callers.
			DialogToastUtil.showToast(activity, versionResult.getDesc());
		}
	}
	/**
	 * Confirm opens the system APN settings and leaves this activity open without starting a new
	 * check; exit finishes the activity.
	 */
	private void showNetworkErrorDialog() {
		String msg = activity.getResources().getString(
				R.string.tips);
		String content = activity.getResources().getString(
				R.string.server_connection_fail_if_create_apn);
		DialogHelper.showConfirm(activity, msg, content,
				"确定", "退出", new DialogClickListener() {

					@Override
					public void onClick3(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						// The platform's APN settings action, started from mContext, which is this
						// same activity.
						Intent intent = new Intent("android.settings.APN_SETTINGS");
						mContext.startActivity(intent);
					}
				}, new DialogClickListener() {
					@Override
					public void onClick3(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						activity.finish();
					}
				});
	}
	
	/**
	 * Shows a spinner, asks ApnSwitcher for an APN id and dismisses the spinner in the same call,
	 * so nothing else runs in between.
	 */
	private void connectVpdn(){
		DialogHelper.showLoading(activity, "综治e通VPDN拨号连接中请稍候...");
		// 创建apn
		int type;
		try {
			type = ApnSwitcher.selectApnId(activity);
		} catch (SecurityException e) {
			DialogToastUtil.showToast(activity, "创建APN失败，没有相应的权限创建APN！");
			// Each failure toasts its own message, then uses a marker value, -2 here and -3 below,
			// so no success toast follows.
			type = -2;
		} catch (Exception e) {
			DialogToastUtil.showToast(activity, "创建APN失败!");
			type = -3;
		}
		DialogHelper.dismissLoading(activity);
		// -1 from selectApnId, like the two markers set above, suppresses the success toast; any
		// other id counts as connected.
		if (type != -1 && type != -2 && type != -3) {
			DialogToastUtil.showToast(activity, "综治e通VPDN连接成功！");
		}
	}
	
}
