/*
 * Wraps Android runtime permission checks for an Activity. Each entry point returns early below
 * API 23, then asks ContextCompat which permissions are missing. It either requests them through
 * ActivityCompat or, for ones already asked, shows a confirm dialog that opens the app's system
 * settings page. A private SharedPreferences file named "permission_helper" records which
 * permission strings have been requested, so a permission with no rationale due can be told apart
 * from one never asked. Request results arrive later in the Activity's onRequestPermissionsResult,
 * so the booleans returned here only describe the state at call time.
 */
package app.support;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import app.ui.DialogUtils2;

import cn.welravia.common_base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    // 返回该权限此前是否申请过，并记下已申请
    private static boolean wasRequested(Activity activity, String permission) {
        SharedPreferences sp = activity.getSharedPreferences("permission_helper", Context.MODE_PRIVATE);
        boolean requested = sp.getBoolean(permission, false);
        // The first call for a permission returns false and stores true, so every later call
        // returns true; no code here ever clears the flag.
        if (!requested) sp.edit().putBoolean(permission, true).apply();
        return requested;
    }

    //判断是否有某项权限
    public static boolean checkPermission(final Activity activity, String permission, final String message) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//6.0才用动态权限
            return true;
        }
        if (ContextCompat.checkSelfPermission(activity, permission) !=
                PackageManager.PERMISSION_GRANTED) {
            // Evaluation order matters: wasRequested runs only when no rationale is due, and it
            // marks the permission as asked. On the first call both are false, so the request
            // branch runs. After one denial the rationale is true and the dialog shows. After the
            // user blocks further prompts the rationale is false again, but the flag is true, so
            // the dialog still shows.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) || wasRequested(activity, permission)) {
                if (!StringUtils.isBlank(message)) {
                    final String packageName = activity.getPackageName();
                    // With a blank message nothing is shown and the method just returns false.
                    DialogUtils2.showConfirmDialog(activity, "提示", message, "确定", "取消",
                            new DialogUtils2.IndexClickListener() {
                                @Override
                                public void onSelect(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Uri packageURI = Uri.parse("package:" + packageName);
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                    activity.startActivity(intent);
                                    // Confirming finishes the calling Activity after opening
                                    // settings, so callers must expect it to close.
                                    activity.finish();
                                }
                            }, new DialogUtils2.IndexClickListener() {
                                @Override
                                public void onSelect(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            } else {
                //申请权限
                ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
            }
            // Returns false in both branches; the request outcome is delivered later with request
            // code 1.
            return false;
        }
        return true;
    }

    //判断是否有某项权限, 无权限则申请
    public static boolean checkPermissions(final Activity activity, List<String> permissions, final String message) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//6.0才用动态权限
            return true;
        }
        boolean result = true;
        List<String> deniedList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                result = false;
                // A permission lands in deniedList only if it has never been asked and needs no
                // rationale. wasRequested marks it as asked here, so the same permission goes to
                // the settings dialog on a later call.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) && !wasRequested(activity, permission)) {
                    deniedList.add(permission);
                }
            }
        }
        // When any permission still needs a first request, the dialog is skipped even if others
        // are already denied; those surface on a later call.
        if (deniedList.size() > 0) {
            //申请权限
            ActivityCompat.requestPermissions(activity, deniedList.toArray(new String[deniedList.size()]), 1);
        } else {
            // An empty or fully granted list keeps result true and does nothing.
            if (!result && !StringUtils.isBlank(message)) {
                final String packageName = activity.getPackageName();
                DialogUtils2.showConfirmDialog(activity, "提示", message, "确定", "取消",
                        new DialogUtils2.IndexClickListener() {
                            @Override
                            public void onSelect(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Uri packageURI = Uri.parse("package:" + packageName);
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                activity.startActivity(intent);
                                activity.finish();
                            }
                        }, new DialogUtils2.IndexClickListener() {
                            @Override
                            public void onSelect(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        }
        return result;
    }

    //申请权限, 不管结果
    public static void requestPermissions(final Activity activity, List<String> permissions, int code) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//6.0才用动态权限
            return;
        }
        List<String> deniedList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                // Unlike checkPermissions, no request history is consulted: permissions with a
                // rationale due are skipped, while ones with no rationale due are requested again.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    deniedList.add(permission);
                }
            }
        }
        // The caller's code is passed through to onRequestPermissionsResult.
        if (deniedList.size() > 0) {
            //申请权限
            ActivityCompat.requestPermissions(activity, deniedList.toArray(new String[deniedList.size()]), code);
        }
    }

    //申请权限, 返回是否有权限
    public static boolean requestPermissionsWithResult(final Activity activity, List<String> permissions, int code) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//6.0才用动态权限
            return true;
        }
        boolean result = true;
        List<String> deniedList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                result = false;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    deniedList.add(permission);
                }
            }
        }
        if (deniedList.size() > 0) {
            //申请权限
            ActivityCompat.requestPermissions(activity, deniedList.toArray(new String[deniedList.size()]), code);
        }
        // True only if every listed permission was already granted; it does not wait for the
        // request just issued.
        return result;
    }

    //查询是否授予了某项权限
    public static boolean hasPermission(Context context, String permission) {
        // Has no SDK check, unlike the other methods.
        return PackageManager.PERMISSION_GRANTED ==
                ContextCompat.checkSelfPermission(context, permission);
    }
}
