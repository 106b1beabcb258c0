/*
 * Requests a fixed set of Android runtime permissions and turns the user's answers into one of
 * three callbacks. requestPermissions asks only for those not yet granted, and reports
 * onAllGranted at once below API 23 or when none remain. The activity must forward its
 * onRequestPermissionsResult to the method of the same name here. That method stores the refused
 * permissions in the static requestedPermissions list, so the next requestPermissions call asks
 * only for them, and builds a readable message naming them.
 */
package app.support;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.welravia.common_business.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限处理帮助类
 * 使用方法:
 * 1.在Activity中重写
 * public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)方法
 * 2.在onRequestPermissionsResult()方法内调用PermissionHelper.getInstance().onRequestPermissionsResult(...)
 * 3.在onCreate()方法或需要调用权限的界面第一次初始化时调用PermissionHelper.getInstance().requestPermissions(...)
 */

public class PermissionHelper {
	/**
	 * 申请的权限
	 */
	private static List<String> requestedPermissions;

	private static PermissionHelper instance;

	/**
	 * 存储读写
	 */
	private static final String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	/**
	 * 电话
	 */
	private static final String phoneStatePermission = Manifest.permission.READ_PHONE_STATE;

	/**
	 * 账户信息
	 */
	private static final String accountsPermission = Manifest.permission.GET_ACCOUNTS;

	/**
	 * 位置信息
	 */
	private static final String locationPermission = Manifest.permission.ACCESS_FINE_LOCATION;

	/**
	 * 麦克风
	 */
	private static final String audioPermission = Manifest.permission.RECORD_AUDIO;

	/**
	 * Each answer from onRequestPermissionsResult triggers one method: onRationaleNeeded takes
	 * precedence over onDeniedWithMessage, and onAllGranted is used when neither applies.
	 */
	public interface PermissionCallback {
		void onAllGranted();

		/**
		 * 你已经禁止了权限需要给一个解释，否则无法申请下来
		 * shouldShowRequestPermissionRationale() 结果返回true时调用
		 */
		void onRationaleNeeded();

		/**
		 * 拒绝了权限,返回给用户详细的失败信息
		 *
		 * @param message 提示
		 */
		void onDeniedWithMessage(String message);
	}

	public static PermissionHelper getInstance() {
		if (instance == null) {
			instance = new PermissionHelper();
		}
		return instance;
	}

	/**
	 * Used only while requestedPermissions is still null, to fill it on the first request.
	 */
	private void addDefaultPermissions(List<String> list) {
		list.add(Manifest.permission.ACCESS_FINE_LOCATION);  // 允许获取精确位置
		list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE); // 允许程序写入外部存储
		list.add(Manifest.permission.CAMERA); // 允许摄像头
		list.add(Manifest.permission.RECORD_AUDIO); // 允许访问麦克风
		list.add(Manifest.permission.READ_PHONE_STATE); // 允许读取电话状态
		list.add(Manifest.permission.CALL_PHONE); // 允许拨打电话
		list.add(Manifest.permission.PROCESS_OUTGOING_CALLS); // 允许处理拨出电话
	}


	public boolean isMarshmallowOrLater() {
		// API 23 is where runtime permission requests begin.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * 返回没有获取的权限
	 */
	@TargetApi(23)
	public List<String> getUngrantedPermissions(Activity activity, List<String> list) {
		List<String> ungrantedPermissions = new ArrayList<String>();
		for (String permission : list) {
			// checkSelfPermission exists only from API 23, hence @TargetApi; requestPermissions
			// checks the version before calling this.
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				ungrantedPermissions.add(permission);
			}
		}
		return ungrantedPermissions;
	}

	@TargetApi(23)
	public void requestPermissions(Activity activity, int requestCode, PermissionCallback callback) {
		// The defaults load only while the list is null; after an answer it holds the refused
		// permissions instead.
		if (requestedPermissions == null) {
			requestedPermissions = new ArrayList<String>();
			addDefaultPermissions(requestedPermissions);
		}
		// Below API 23 permissions are granted at install time, so success is reported without
		// asking.
		if (!isMarshmallowOrLater()) {
			callback.onAllGranted();
			return;
		}
		//过滤已通过的权限
		requestedPermissions = getUngrantedPermissions(activity, requestedPermissions);

		// The filtered list replaces the stored one. When it is empty, nothing is requested and
		// success is reported immediately; otherwise the answer arrives later through
		// onRequestPermissionsResult with this requestCode.
		if (requestedPermissions != null && requestedPermissions.size() > 0) {
			activity.requestPermissions(requestedPermissions.toArray(new String[requestedPermissions.size()]), requestCode);
		} else {
			callback.onAllGranted();
		}
	}


	public void onRequestPermissionsResult(Activity activity, String permissions[], int[] grantResults, PermissionCallback callback) {
		// Reset to hold only the permissions refused in this answer, which a later
		// requestPermissions call asks for again.
		requestedPermissions = new ArrayList<String>();
		List<String> rationalePermissions = new ArrayList<String>();
		List<String> deniedPermissions = new ArrayList<String>();
		PackageManager pm = activity.getPackageManager();
		for (int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				// Below API 23 refused results are ignored, so every list stays empty and
				// onAllGranted follows.
				if (isMarshmallowOrLater()) {
					boolean rationaleRequired = activity.shouldShowRequestPermissionRationale(permissions[i]);
					requestedPermissions.add(permissions[i]);
					if (rationaleRequired) {
						rationalePermissions.add(permissions[i]);
					} else {
						// A refusal without a rationale counts as denied only if the package
						// manager also reports it not granted.
						if (!(pm.checkPermission(permissions[i], activity.getPackageName()) == PackageManager.PERMISSION_GRANTED)) {
							deniedPermissions.add(permissions[i]);
						}
					}
				}
			}
		}
		// Any permission needing a rationale wins, even when others were denied outright.
		if (rationalePermissions.size() > 0) {
			callback.onRationaleNeeded();
		} else if (deniedPermissions.size() > 0) {
			ArrayList<String> strs = new ArrayList<>();
			for (int i = 0; i < deniedPermissions.size(); i++) {
				// Each denied permission is mapped to a display name; permissions not matched here
				// add nothing to the message.
				if (deniedPermissions.get(i).equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
					strs.add("位置服务");
				} else if (deniedPermissions.get(i).equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
					strs.add("WIFI定位");
				} else if (deniedPermissions.get(i).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					strs.add("存储");
				} else if (deniedPermissions.get(i).equals(Manifest.permission.CAMERA)) {
					strs.add("相机");
				} else if (deniedPermissions.get(i).equals(Manifest.permission.READ_CONTACTS)) {
					strs.add("联系人");
				} else if (deniedPermissions.get(i).equals(Manifest.permission.READ_SMS)) {
					strs.add("短信");
				} else if (deniedPermissions.get(i).equals(Manifest.permission.RECORD_AUDIO)) {
					strs.add("麦克风");
				} else if (deniedPermissions.get(i).equals(Manifest.permission.READ_CALENDAR)) {
					strs.add("日程");
				} else if (deniedPermissions.get(i).equals(Manifest.permission.READ_PHONE_STATE)) {
					strs.add("手机信息");
				} else if (deniedPermissions.get(i).equals(Manifest.permission.CALL_PHONE)) {
					strs.add("拨打号码");

				} else if (deniedPermissions.get(i).equals(Manifest.permission.PROCESS_OUTGOING_CALLS)) {
					strs.add("处理拨出电话");
				} else if (deniedPermissions.get(i).equals(Manifest.permission.BODY_SENSORS)) {
					strs.add("传感器");
				} else if (deniedPermissions.get(i).equals(Manifest.permission.READ_CALL_LOG)) {
					strs.add("通话记录");
				} else if (deniedPermissions.get(i).equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
					strs.add("位置服务");
				} else if (deniedPermissions.get(i).equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
					strs.add("位置服务");
				}
			}
			// The list prints as "[相机, 麦克风]"; removing the brackets and replacing commas gives
			// "相机、 麦克风", with the space after each comma kept.
			String str = strs.toString().replace("[", "");
			String names = str.replace("]", "");
			String permissionNames = names.replace(",", "、");
			// The message starts with the app name taken from resources.
			callback.onDeniedWithMessage(activity.getString(R.string.app_name) + "需要获取" +permissionNames+ "权限，请前往开启");
		} else {
			callback.onAllGranted();
		}
	}

}
