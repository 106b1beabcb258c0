/*
 * Becomes the process-wide handler for uncaught exceptions. It writes each crash's stack trace to
 * a timestamped file under appLog/log on external storage, then passes the crash to the handler it
 * replaced, or kills the process if there was none. On a later call, uploadCrashLogs reads every
 * file in that folder, wraps the text with app and device details in JSON and posts it to the
 * server. A file is deleted only from the request's data callback. init must run first, because it
 * sets defaultHandler and the appContext that buildDeviceInfo reads.
 */
package cn.welravia.wisdom.lorritor.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;

import app.config.ApiUrls;
import app.request2.RequestSender;
import app.request3.LoadingResponseHandler;
import net.jalrenix.MapMultipartParams;

/**
 * Crash日志捕捉类
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /** 这是debug模式 */
    public static final boolean DEBUG = true;

    /**
     * File names are this prefix, the "yyyy-MM-dd HH-mm-ss" time and ".trace", joined with no
     * separator.
     */
    public static final String CRASH_FILE_PREFIX = "crash";

    private static final String TAG = "CrashHandler";
    private static final String TRACE_SUFFIX = ".trace";
    /**
     * Computed once at class load; it ends in a separator so file names can be appended directly.
     */
    private static final String LOG_DIR = Environment.getExternalStorageDirectory()
            .getPath() + File.separator + "appLog" + File.separator + "log"
            + File.separator;

    /**
     * Created eagerly at class load, so getInstance needs no null check.
     */
    private static CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context appContext;

    private CrashHandler() {}

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 通过本方法完成crashhandler的注册
     */
    public void init(Context context) {
        // The previous handler is read before this one is installed; reading it afterwards would
        // return this handler and make uncaughtException forward to itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        // The application context is kept rather than the caller's, and buildDeviceInfo later
        // reads package details from it.
        appContext = context.getApplicationContext();
    }

    /**
     * 收集出错信息, 收集完成后退出程序
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // DEBUG is a constant true, so the dump always runs. An IOException from it is only
        // printed and does not stop the crash from being forwarded.
        if (DEBUG) {
            try {
                dumpException(ex);
            } catch (IOException e) {
                e.printStackTrace();
            }
            ex.printStackTrace();
        }
        // Forwarding comes last so the trace file is written before the previous handler runs.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * 将错误信息存入trace文件
     */
    private void dumpException(Throwable exception) throws IOException {
        // Nothing is written without mounted external storage, and the crash is still forwarded.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log.w(TAG, "sdcard unmounted,skip dump exception");
            return;
        }

        File dir = new File(LOG_DIR);
        if (!dir.exists()) {
            // The result of mkdirs is not checked. If the folder can't be made, opening the
            // FileWriter fails and is caught below.
            dir.mkdirs();
        }

        long current = System.currentTimeMillis();
        // Hyphens replace colons so the time can be part of a file name. Two crashes within the
        // same second get the same name, and the later one overwrites the earlier.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        String time = formatter.format(new Date(current));

        // 保存异常栈信息
        File traceFile = new File(LOG_DIR + CRASH_FILE_PREFIX + time + TRACE_SUFFIX);
        try {
            JSONObject info = new JSONObject();
            info.put("time", time);
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(
                    traceFile)));
            // File layout: the time, a blank line, then the full stack trace including causes.
            pw.println(time);
            pw.println();
            exception.printStackTrace(pw);
            pw.close();
        } catch (Exception e) {
            // Any failure while writing, including opening the file, is only logged, so the
            // declared IOException is not thrown from this block.
            Log.e(TAG, "dump crash info failed");
        }
    }

    /**
     * 返回设备信息
     */
    private JSONObject buildDeviceInfo() throws Exception {
        JSONObject deviceInfo = new JSONObject();

        PackageInfo info = appContext.getPackageManager().getPackageInfo(
                appContext.getPackageName(), PackageManager.GET_ACTIVITIES);
        // Joined as name and number, e.g. versionName "2.1" with versionCode 15 gives "2.1_15".
        deviceInfo.put("appVersion", info.versionName + "_" + info.versionCode);
        deviceInfo.put("OSVersion", Build.VERSION.RELEASE + "_"
                + Build.VERSION.SDK_INT);
        deviceInfo.put("Vendor", Build.MANUFACTURER);
        deviceInfo.put("Model", Build.MODEL);

        // SUPPORTED_ABIS exists from API 21 and lists every ABI; older systems only have the
        // single CPU_ABI string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            deviceInfo.put("CPU ABI", Arrays.toString(Build.SUPPORTED_ABIS));
        } else {
            deviceInfo.put("CPU ABI", Build.CPU_ABI);
        }
        return deviceInfo;
    }

    /**
     * 上传崩溃的日志
     */
    public void uploadCrashLogs(Context context) {
        // One exception, from reading a file or building device info, ends the loop for all
        // remaining files and is only printed.
        try {
            File dir = new File(LOG_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            for (final File logFile : dir.listFiles()) {
                String crashLog = "";
                // Device info is rebuilt for each file, and each file becomes its own request
                // carrying "errorDetail".
                JSONObject deviceInfo = buildDeviceInfo();
                InputStream is = new FileInputStream(logFile);
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader reader = new BufferedReader(isr);
                String line = "";
                while ((line = reader.readLine()) != null) {
                    // Lines are rejoined with "\n" whatever the file's original line endings were.
                    crashLog += line + "\n";
                }
                is.close();
                deviceInfo.put("errorDetail", crashLog);
                RequestSender rSender = new RequestSender(context);
                MapMultipartParams params = new MapMultipartParams();
                params.put("data", deviceInfo.toString());
                // The post is asynchronous, and logFile is final so the callback deletes the file
                // that was sent. Only handleData deletes it, so a file whose upload never reaches
                // that callback stays for the next call.
                rSender.postWithCallback(
                        ApiUrls.getBaseUrl()
                                + "v4/common/appErrorLog.json", params, new LoadingResponseHandler(
                                context, false) {
                            @Override
                            protected void handleData(String data) {
                                logFile.delete();
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
