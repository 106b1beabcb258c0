package cn.welravia.xm.stat.exception;

import android.content.Context;
import android.util.Log;

import cn.welravia.xm.stat.utils.FFcsStat;

/**
 * 程序崩溃时的捕获器：记下并上传错误信息，再交给系统原有的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private static CrashHandler instance;

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "程序异常退出", ex);
        try {
            FFcsStat.sendAppError(context, ex);
        } catch (Throwable t) {
            Log.e(TAG, "错误信息上传失败", t);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
