package app.support;

import android.content.Context;

import cn.welravia.m2.gps.online.GpsTraceController;

/**
 * 在线轨迹上传: 退出登录时停止.
 */
public class OnlineTimeUtil {

    public static void stopOnlineUpload(Context context) {
        GpsTraceController.stop(context);
    }
}
