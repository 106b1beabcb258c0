package app.tracking;

import android.content.Context;
import android.content.Intent;

import cn.welravia.wisdom.lorritor.module.frame.browser.service.LoginLogService;

/**
 * Starts and stops LoginLogService, which the log messages describe as uploading online time; both
 * calls target the same service class, so stopping ends what starting began.
 */
public class LoginLogManager {
	public static void startLoginLogUpload(Context context) {
		System.out.println("开始上传在线时间");
		Intent intent = new Intent(context, LoginLogService.class);
		context.startService(intent);
	}

	public static void stopLoginLogUpload(Context context) {
		System.out.println("结束上传在线时间");
		Intent intent = new Intent(context, LoginLogService.class);
		context.stopService(intent);
	}
}
