/*
 * Builds an ApiRequest for one of several fixed API names and runs it through the task machinery
 * inherited from TaskManager. Each public submit variant only chooses an API name from ApiConfig
 * and hands off to submitRequest. submitRequest attaches user info taken from the context, copies
 * the caller's parameters into the request and starts the task with the given ResultCallback. The
 * context given to the constructor must be an Activity, because submitRequest casts it to one.
 */
package app.request;

import app.async.TaskManager;
import app.session.UserParams;
import app.wisdom.ApiConfig;
import api.ApiRequest;
import net.rallalin.ResultCallback;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

public class RequestSender extends TaskManager {
    public RequestSender(Context context) {
        super(context);
    }

    /**
     * 开始使用网络请求
     */
    public void submit(Map<String, String> paramMap,
                       ResultCallback listener){
        submitRequest(paramMap,listener, ApiConfig.SUBMIT_API);
    }

    /**
     * 开始使用第二份网络请求
     */
    public void submitSecond(Map<String, String> paramMap,
                             ResultCallback listener){
        submitRequest(paramMap,listener,ApiConfig.SUBMIT_SECOND_API);
    }

    public void submitThird(Map<String, String> paramMap,
                            ResultCallback listener){
        submitRequest(paramMap, listener, ApiConfig.SUBMIT_THIRD_API);
    }

    public void submitByFlag(Map<String, String> paramMap,
                            ResultCallback listener,
                            int flag){
        String apiName;
        // Only a flag of exactly 1 selects FLAG_ONE_API; every other value, such as 0, 2 or -1,
        // falls to FLAG_OTHER_API.
        if(flag == 1){
            apiName = ApiConfig.FLAG_ONE_API;
        }else{
            apiName = ApiConfig.FLAG_OTHER_API;
        }
        submitRequest(paramMap, listener, apiName);
    }

    public void submitFourth(Map<String, String> paramMap,
                             ResultCallback listener){
        submitRequest(paramMap, listener, ApiConfig.SUBMIT_FOURTH_API);
    }

    public void submitFifth(Map<String, String> paramMap,
                            ResultCallback listener){
        submitRequest(paramMap, listener, ApiConfig.SUBMIT_FIFTH_API);
    }

    /**
     * 封装ApiRequest的请求方法
     */
    public void submitRequest(Map<String, String> paramMap,
                              ResultCallback listener,
                              String apiName){

        ApiRequest request = null ;
        // The context from the superclass is cast to Activity on the next call, so a sender built
        // with an Application or Service context throws ClassCastException here before any
        // parameter is added.
        request = new ApiRequest(apiName);

        // 封装用户信息
        UserParams.putUserInfo(request, (Activity)context);

        // With a null map the request carries only the user info.
        if(paramMap != null){
            for (String key : paramMap.keySet()) {

                // A non-empty attaIds value is split on commas into repeated attIdList entries, so
                // "a,b,c" adds three attIdList values and no attaIds parameter. An empty or null
                // attaIds value goes through the else branch unchanged.
                if(key.equals("attaIds")&&!TextUtils.isEmpty(paramMap.get(key))){
                    String[] attas = paramMap.get(key).split(",");
                    for(int j=0;j<attas.length;j++){
                        request.addListParam("attIdList",attas[j]);
                    }
                }else{
                    request.addParam(key, paramMap.get(key));
                }
            }
        }

        // The task is created and started once per call, so each submit sends exactly one request.
        startTask(request, listener).execute();
    }
}
