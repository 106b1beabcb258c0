/*
 * Posts form maps to four staged rectify endpoints and a suspect-list endpoint, each through the
 * shared postForm. postForm casts mContext to Activity, so an instance must be built with an
 * Activity context, or every call throws a ClassCastException. Unlike CheckApi, postForm prepares
 * the request before setting its parameters.
 */
package weldelor;

import android.app.Activity;
import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

public class WeldeLor extends BaseBo {
        public WeldeLor(Context context) {
            super(context);
        }

    public void submitFirst(Map<String, String> map,ResultCallback callback){
        postForm(map, callback, ApiUrls.RECTIFY_FIRST_URL);
    }

    public void submitSecond(Map<String, String> map, ResultCallback callback) {
        postForm(map, callback, ApiUrls.RECTIFY_SECOND_URL);
    }

    public void submitThird(Map<String, String> map, ResultCallback callback) {
        postForm(map, callback, ApiUrls.RECTIFY_THIRD_URL);
    }

    public void submitFourth(Map<String, String> map, ResultCallback callback) {
        postForm(map, callback, ApiUrls.RECTIFY_FOURTH_URL);
    }

    public void postForm(Map<String, String> map, ResultCallback callback, String url) {
        HttpRequest request = new HttpRequest(url);
        // The cast needs an Activity as mContext; an application or service context fails here
        // before any request is sent.
        RequestHelper.prepare(request, (Activity) mContext);
        request.setParams(map);
        getAsyncHttpTask(request, callback).execute();
    }

    // 涉案人员
    public void getInvolvedPeople(Map<String, String> params, ResultCallback callback) {
        // Uses the same form-post path as the submit methods, with the params map as the query
        // fields.
        postForm(params, callback, ApiUrls.HOMICIDE_CASE_SUSPECT_LIST);
    }
}
