package cn.welravia.common_base.util;

import android.app.Application;

/**
 * 公共库初始化：在 Application.onCreate 中调用。
 */
public class BaseInitializer {

    public static void init(Application application) {
        AppContextHolder.setContext(application);
    }
}
