/*
 * Sends the notice query for the current user. requestNotice builds an ApiRequest to the notice
 * endpoint, adds the session's user info using the inherited context, and starts it through
 * startTask, which passes the result to the callback.
 */
package cn.welravia.module_notice.notice_dialog;

import android.content.Context;
import app.async.TaskManager;
import net.rallalin.ResultCallback;
import app.wisdom.ApiConfig;
import app.session.UserParams;
import api.ApiRequest;

/**
 * 公告请求对象
 *
 */
public class NoticeRequest extends TaskManager {
    public NoticeRequest(Context context) {
        super(context);
    }

    /**
     * 查看是否有公告
     */
    public void requestNotice(ResultCallback callback){
        ApiRequest request = new ApiRequest(ApiConfig.NOTICE_URL);
        UserParams.putUserInfo(request,context);
        startTask(request,callback).execute();
    }
}
