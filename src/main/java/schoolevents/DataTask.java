package schoolevents;

import android.content.Context;

import app.config.ApiUrls;
import app.http.HttpRequest;
import callback2.ResultCallback;
import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

/**
 * 涉校事件：列表查询与详情（按 reId）。
 */
public class DataTask extends BaseBo {

    public DataTask(Context context) {
        super(context);
    }

    public void getEventList(Map<String, String> params, ResultCallback callback) {
        send(ApiUrls.SCHOOL_EVENT_LIST, params, callback);
    }

    public void getEventDetail(Map<String, String> params, ResultCallback callback) {
        send(ApiUrls.SCHOOL_EVENT_DETAIL, params, callback);
    }

    private void send(String url, Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(url, "post");
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }
}
