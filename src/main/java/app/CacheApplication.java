package app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.List;

public class CacheApplication extends Application {

	public static String cachePath = "";

	@Override
	public void onCreate() {
		super.onCreate();

		// onCreate runs once in every process of the app.
		int pid = android.os.Process.myPid();

		String processName = CacheApplication.getProcessName(this, pid);

		// Only the main process, whose name equals the package name, sets cachePath. Other
		// processes keep "".
		if (processName != null) {
			boolean defaultProcess = processName.equals(this.getPackageName());
			if (defaultProcess) {

				CacheApplication.cachePath = CacheApplication.getCacheDir(this);
			}
		}
	}

	/**
	 * get cache dir.
	 *
	 * @param context
	 *            the context
	 * @return the cache dir
	 */
	public static String getCacheDir(Context context) {
		final File cacheFile;
		// Uses external cache when storage is mounted or is built in and not removable.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {
			cacheFile = context.getExternalCacheDir();
		} else {
			cacheFile = context.getCacheDir();
		}
		return (cacheFile != null ? cacheFile : context.getCacheDir()).getPath();
	}

	/**
	 * Returns the name of the process with the given pid.
	 *
	 * @param context
	 *            the context
	 * @param pid
	 *            the pid
	 * @return the process name
	 */
	public static String getProcessName(Context context, int pid) {

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am
				.getRunningAppProcesses();
		if (runningApps == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}

		// Returns null when no running process has this pid.
		return null;

	}
}
