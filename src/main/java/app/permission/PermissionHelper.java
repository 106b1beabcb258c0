/*
 * Checks and requests Android runtime permissions, and sends the user to the app's settings page
 * when asking again would not show the system dialog. Below API 23 the boolean methods return true
 * and requestPermissions does nothing. The check methods keep a private SharedPreferences flag per
 * permission recording whether they asked before. Together with
 * shouldShowRequestPermissionRationale, it decides between the system request and a confirm dialog
 * whose OK button opens app settings and finishes the activity. Results of a system request arrive
 * through the activity's onRequestPermissionsResult.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import app.ui.DialogUtils2;

import cn.welravia.common_base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

	// Returns whether this permission was requested before, and records it as requested.
	private static boolean wasRequested(Activity activity, String permission) {
		// Reading the flag also sets it, so only the first call per permission name returns false.
		SharedPreferences sp = activity.getSharedPreferences("permission_helper", Context.MODE_PRIVATE);
		boolean requested = sp.getBoolean(permission, false);
		if (!requested) sp.edit().putBoolean(permission, true).apply();
		return requested;
	}

	
	/**
	 * 检查权限
	 * @param activity
	 * @param permission
	 * @return 如果权限被允许，返回true。提示用户权限被拒绝要求去系统设置中开启，返回false。直接弹出授权对话框，返回false。
	 */

	public static boolean checkPermission(final Activity activity, String permission, String msg) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		int result = ContextCompat.checkSelfPermission(activity, permission);
		// 检查权限状态
		if (result != PackageManager.PERMISSION_GRANTED) {
			// 权限未被允许，检查是否第二次请求
			if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) || wasRequested(activity, permission)) {
				// A blank message skips the settings dialog, so the caller gets false with nothing
				// shown.
				if(StringUtils.isBlank(msg)) return false;
				final String packageName = activity.getPackageName();
				DialogUtils2.showConfirmDialog(activity, "提示",
						msg, "确定", "取消",
						new DialogUtils2.IndexClickListener() {

							@Override
							public void onSelect(
									DialogInterface dialog,
									int which) {
								dialog.dismiss();

								Uri uri = Uri
										.parse("package:"
												+ packageName);
								Intent intent = new Intent(
										android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
										uri);
								activity.startActivity(intent);
								activity.finish();

							}
						}, new DialogUtils2.IndexClickListener() {

							@Override
							public void onSelect(
									DialogInterface dialog,
									int which) {

								dialog.dismiss();
							}
						});
			} else {
				// 直接请求权限
				ActivityCompat.requestPermissions(activity, new String[] { permission }, 1);
			}
			// False both when the system request was launched and when the settings dialog was
			// shown. A launched request answers later with request code 1.
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * 检查权限
	 * @param activity
	 * @param permissions
	 * @return 全部权限被允许返回true,直接弹出授权对话框，返回false
	 */
	public static boolean checkPermissions(final Activity activity, List<String> permissions, final String msg) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		int result;
		List<String> permissionList = new ArrayList<>();
		boolean completed = true;
		// Permissions that need a rationale or were requested before are not requested again.
		// They only make completed false.
		for (String permission : permissions) {
			// 检查权限状态
			result = ContextCompat.checkSelfPermission(activity, permission);
			if (result != PackageManager.PERMISSION_GRANTED) {
				completed = false;
				// 检查是否第二次请求
				if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) && !wasRequested(activity, permission)) {
					permissionList.add(permission);
				}
			}
		}

		// A system request takes precedence. While any permission can still be requested, the
		// settings dialog is not shown, even if other permissions need it.
		if (permissionList.size() > 0) {
			// 直接请求权限
			ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), 1);
		} else if (!completed && !StringUtils.isBlank(msg)){
			final String packageName = activity.getPackageName();
			DialogUtils2.showConfirmDialog(activity, "提示",
					msg, "确定", "取消",
					new DialogUtils2.IndexClickListener() {

						@Override
						public void onSelect(
								DialogInterface dialog,
								int which) {
							dialog.dismiss();

							Uri uri = Uri
									.parse("package:"
											+ packageName);
							Intent intent = new Intent(
									android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
									uri);
							activity.startActivity(intent);
							activity.finish();

						}
					}, new DialogUtils2.IndexClickListener() {

						@Override
						public void onSelect(
								DialogInterface dialog,
								int which) {

							dialog.dismiss();
						}
					});
		}

		// False whenever any permission is missing, including ones just requested.
		return completed;
	}
	
	/**
	 * 请求权限
	 * @param activity
	 * @param permissions
	 * @param requestCode
	 */
	public static void requestPermissions(Activity activity, List<String> permissions, int requestCode) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return;
		int result;
		List<String> permissionList = new ArrayList<>();
		for (String permission : permissions) {
			// 检查权限状态
			result = ContextCompat.checkSelfPermission(activity, permission);
			if (result != PackageManager.PERMISSION_GRANTED) {
				// 检查是否第二次请求
				if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
					permissionList.add(permission);
				}
			}
		}
		
		if (permissionList.size() > 0) {
			// 直接请求权限
			ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), requestCode);
		}
	}
	
	/**
	 * 请求并检查权限
	 * @param activity
	 * @param permissions
	 * @param requestCode
	 * @return 全部权限被允许返回true,请求权限返回false
	 */
	public static boolean requestPermissionsAndCheck(Activity activity, List<String> permissions, int requestCode) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		int result;
		List<String> permissionList = new ArrayList<>();
		boolean completed = true;
		for (String permission : permissions) {
			// 检查权限状态
			result = ContextCompat.checkSelfPermission(activity, permission);
			if (result != PackageManager.PERMISSION_GRANTED) {
				completed = false;
				// 检查是否第二次请求
				if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
					permissionList.add(permission);
				}
			}
		}
		
		if (permissionList.size() > 0) {
			// 直接请求权限
			ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), requestCode);
		}
		
		return completed;
	}
	       

}
