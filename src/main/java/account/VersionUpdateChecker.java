/*
 * Runs the same server version check as VersionChecker, but its automatic path hands control back
 * to a caller's callback instead of picking a login screen itself. checkForUpdateWithCallback
 * stores that callback, parses the reply and passes it to handleVersionResult. MSG_UPDATE calls
 * callback.onError(null) before opening the update screen. MSG_LOGIN calls callback.onSuccess("")
 * when no sign-in name is stored, and otherwise goes home. Parse failures, and error messages
 * other than "0", show an alert whose button finishes the activity.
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
import cn.welravia.wisdom.lorritor.module.version.VersionUpdateActivity;
import cn.welravia.wisdom.lorritor.po.VersionCheckResp;

import app.dialog.DialogHelper;
import app.dialog.DialogHelper.DialogClickListener;
import net.RequestError;
import app.http.HttpRequest;
import app.http.NetworkErrorHelper;
import app.config.ApiUrls;
import callback2.ResultCallback;
import http2.ResponseCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 检查更新
 */
public class VersionUpdateChecker extends BaseBo {
	/**
	 * Static and shared, so every instance uses 3000 for both the connect and read limits.
	 */
	private static int connectTimeout = 3000;
	private static int readTimeout = 3000;
	private static final int MSG_UPDATE = 1;
	/**
	 * Codes posted to the handler: 1 opens the update screen, 2 runs the sign-in routing.
	 */
	private static final int MSG_LOGIN = 2;
	/**
	 * Private here, so package listeners cannot reach this activity.
	 */
	private Activity activity;
	private String appVersion;
	private String appIdentifier;
	private String versionType;
	/**
	 * Last parsed reply, passed to the update screen when MSG_UPDATE arrives.
	 */
	private VersionCheckResp versionResult;
	/**
	 * Set only by checkForUpdateWithCallback; the handler's login message dereferences it without a
	 * null check, so the manual checkForUpdate path relies on it having been set there.
	 */
	ResultCallback callback;

	public VersionUpdateChecker(Context mContext) {
		super(mContext);
		// A non-Activity Context throws ClassCastException on this cast.
		this.activity = (Activity) mContext;
		try {
			appVersion = AppUtil.getVersionName(mContext);
			appIdentifier = AppUtil.getAppIdentifier(mContext);
			// Text before the first underscore, e.g. "abc_def" gives "abc"; with no underscore
			// substring throws, the catch logs it and versionType stays null.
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
		// The outcome reaches the caller only through callback.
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
					// isAuto false: an up-to-date reply only toasts.
					handleVersionResult(versionResult, false);
				} catch (Exception e) {
					DialogHelper.showMessage(activity, "版本验证数据解析异常");
				}
			}
		};
		requestVersion(callback);
	}

	public void checkForUpdateWithCallback(final ResultCallback callback) {
		
		// Stored before the request so the handler, which runs after the reply, can report back; a
		// later call replaces it.
		this.callback = callback;
		ResponseCallback resultCallback = new ResponseCallback(activity) {
			@Override
			public void onSuccess(String result) {
				try {
					Type type = new TypeToken<VersionCheckResp>() {
					}.getType();
					Gson gson = new Gson();
					versionResult = gson.fromJson(result, type);
					handleVersionResult(versionResult, true);
				} catch (Exception e) {
					// A parse failure leaves no way forward: the alert's only button finishes the
					// activity.
					DialogHelper.showAlert(activity, "版本验证数据解析异常",
							new DialogClickListener() {

								@Override
								public void onClick3(DialogInterface dialog,int which) {
									activity.finish();
								}
							});
				}
			}

			@Override
			public void onError(RequestError error) {
				String result = NetworkErrorHelper.getErrorMessage(error,
						activity);
				// A message of "0" shows no alert and does not finish; any other message shows an
				// alert whose button finishes the activity.
				if (!result.equals("0")) {
					DialogHelper.showAlert(activity, result,
							new DialogClickListener() {

						@Override
						public void onClick3(DialogInterface dialog,
								int which) {
							activity.finish();
						}
					});
				}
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
			// Codes 1 and 2 both mean up to date; codes other than 0, 1 and 2 show nothing.
			if (result.getData().getResultCode() == 1
					|| result.getData().getResultCode() == 2) {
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
				// Upgrade "0" allows only update or finish; other values add a cancel that
				// continues to MSG_LOGIN.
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
			// here.
			DialogToastUtil.showToast(activity, versionResult.getDesc());
		}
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
				bundle.putSerializable("entity", versionResult);
				i.putExtras(bundle);
				// The caller's onError runs with a null error before the update screen starts and
				// this activity finishes.
				if (callback != null) {
					callback.onError(null);
				}
				activity.startActivity(i);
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
						"first_in");
				String user = PreferenceHelper.getString5(activity,
						"signinUsername");

				// A blank or missing sign-in name hands control back through onSuccess("") and
				// leaves this activity open; a stored one goes home and finishes it.
				if (StringUtil.isBlankOrNullString(user)) {
					callback.onSuccess("");
				} else {
					HomeNavigator.goHome((Activity)mContext);
					activity.finish();
				}
				// Applied in both branches, including the one that leaves the activity open.
				activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				break;
			default:
				break;
			}
		}
	};
}
