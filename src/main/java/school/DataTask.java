package school;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

/**
 * 学校及周边: 学校列表、考评列表 (详情见 api.SchoolApi).
 */
public class DataTask extends BaseBo {

    public static final String SCHOOL_LIST = ApiUrls.getZhsqBaseUrl() + "api/v4/school/list.json";
    public static final String SCHOOL_KP_LIST = ApiUrls.getZhsqBaseUrl() + "api/v4/school/kpList.json";

    public DataTask(Context context) {
        super(context);
    }

    public void getSchoolList(Map<String, String> params, ResultCallback callback) {
        send(SCHOOL_LIST, params, callback);
    }

    public void getSchoolKpList(Map<String, String> params, ResultCallback callback) {
        send(SCHOOL_KP_LIST, params, callback);
    }

    private void send(String url, Map<String, String> params, ResultCallback callback) {
        HttpRequest httpRequest = new HttpRequest(url, "post", "utf-8");
        RequestHelper.addCommonParams(httpRequest, mContext);
        httpRequest.setParams(params);
        getAsyncHttpTask(httpRequest, callback).start();
    }
}
