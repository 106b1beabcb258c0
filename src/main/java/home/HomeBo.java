/*
 * Wraps the home-screen endpoints as methods on a BaseBo. Most methods share one pattern: build an
 * HttpRequest for a fixed URL, set any method-specific parameters, add the shared ones through
 * RequestHelper.addCommonParams, then start the task from getAsyncHttpTask with the caller's
 * ResultCallback. Three loaders (loadHomeData, loadHomeMenu and loadItemList) take no callback.
 * Instead they parse the body themselves, close the loading dialog and push the result into the
 * singletons HomeDataHolder, MenuListHolder and JsonListHolder. Screens then read from those
 * holders rather than from a callback.
 */
package home;

import android.content.Context;

import app.config.ApiUrls;
import app.config.AppConstants;
import app.dialog.DialogHelper;
import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.po.FrameHomeInfoResp;
import cn.welravia.wisdom.lorritor.po.HomeMenuResp;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import home.cache.HomeDataHolder;
import home.cache.JsonListHolder;
import home.cache.MenuListHolder;

import http2.ResponseCallback;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页服务
 */
public class HomeBo extends BaseBo {

    public HomeBo(Context context) {
        super(context);
    }

    /**
     * Sends only the common parameters and hands the raw reply to the callback.
     */
    public void queryConfig(ResultCallback callback) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.QUERY_CONFIG_URL);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).start();
    }

    /**
     * The caller's map is attached with setParams, and the reply goes to the callback.
     */
    public void queryWithParams(ResultCallback callback, Map<String, String> params) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.QUERY_WITH_PARAMS_URL);
        RequestHelper.addCommonParams(httpRequest, mContext);
        httpRequest.setParams(params);
        getAsyncHttpTask(httpRequest, callback).start();
    }

    /**
     * Sends the message id under the key "msgId". The same key is used by deleteMessage and
     * getMessageDetail.
     */
    public void readMessage(ResultCallback callback, String msgId) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.READ_MESSAGE_URL);
        httpRequest.setParam("msgId", msgId);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).start();
    }

    public void deleteMessage(ResultCallback callback, String msgId) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.DELETE_MESSAGE_URL);
        httpRequest.setParam("msgId", msgId);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).start();
    }

    public void queryUnread(ResultCallback callback) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.QUERY_UNREAD_URL);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).start();
    }

    public void getMessageDetail(ResultCallback callback, String msgId) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.MESSAGE_DETAIL_URL);
        httpRequest.setParam("msgId", msgId);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).start();
    }

    //加载数据
    public void loadHomeData() {
        HttpRequest request = new HttpRequest(ApiUrls.HOME_DATA_URL);
        // When this preference flag is true, the request built above is discarded and the
        // new-event endpoint is used instead.
        boolean isNewEvent = PreferenceHelper.getBoolean5(mContext, "isNewEvent");
        if (isNewEvent) {
            request = new HttpRequest(ApiUrls.NEW_EVENT_HOME_DATA_URL);
        }
        // This runs after the endpoint choice, so kType lands on whichever request is finally
        // sent. It is only added when regionJiangxi equals Region.JIANGXI.
        if (AppConstants.regionJiangxi == AppConstants.Region.JIANGXI) {
            request.setParam("kType", "精神障碍患者");
        }
        // Common parameters are added last so they also land on the final request object, not on
        // the discarded one.
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, new ResponseCallback(mContext) {

            @Override
            protected void onSuccess2(String response) {
                try {
                    // The dialog is dismissed before parsing, so it closes even when parsing or
                    // storing throws.
                    DialogHelper.dismissLoading(mContext);
                    Type type = new TypeToken<FrameHomeInfoResp>() {
                    }.getType();
                    Gson gson = new Gson();
                    FrameHomeInfoResp loginEntity = gson.fromJson(response, type);
                    // Any exception here, including a null body, is caught and logged, and the
                    // holder keeps its previous data.
                    HomeDataHolder.getInstance().setHomeData(loginEntity.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取区域信息
     */
    public void queryRegionInfo(String regionCode, ResultCallback callback) {
        // Region info and region menu both send the same "regionCode" key to their own URLs.
        HttpRequest httpRequest = new HttpRequest(ApiUrls.REGION_INFO_URL);
        httpRequest.setParam("regionCode", regionCode);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).start();
    }

    public void queryRegionMenu(String regionCode, ResultCallback callback) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.REGION_MENU_URL);
        httpRequest.setParam("regionCode", regionCode);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).start();
    }

    /**
     * 加载首页菜单信息
     */
    public void loadHomeMenu() {
        // Posts to the menu endpoint. The parsed list goes to MenuListHolder rather than to a
        // callback.
        HttpRequest request = new HttpRequest(ApiUrls.HOME_MENU_URL, "post");
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, new ResponseCallback(mContext) {
            @Override
            public void onSuccess2(String response) {
                try {
                    // Dismissing first closes the dialog even if the body fails to parse.
                    DialogHelper.dismissLoading(mContext);
                    Type type = new TypeToken<HomeMenuResp>() {
                    }.getType();
                    Gson gson = new Gson();
                    HomeMenuResp homeMenu = gson.fromJson(response, type);
                    // The data list of the reply replaces whatever MenuListHolder held. A
                    // JsonSyntaxException skips this and leaves the old menus in place.
                    MenuListHolder.getInstance().setMenus(homeMenu.getData());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 加载信息列表
     */
    public void loadItemList() {
        // Posts to the item-list endpoint. Each element of data.itemList is stored as a raw
        // JSONObject, not mapped to a model.
        HttpRequest request = new HttpRequest(ApiUrls.ITEM_LIST_URL, "post");
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, new ResponseCallback(mContext) {


            @Override
            public void onSuccess2(String response) {
                try {
                    DialogHelper.dismissLoading(mContext);
                    // For a body like {"data":{"itemList":[{"a":1},{"a":2}]}}, the loop below
                    // builds a list of two JSONObjects. If "data" or "itemList" is missing,
                    // JSONException is thrown and caught by the generic catch, and the holder is
                    // left unchanged.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    JSONArray itemJson1 = dataJson.getJSONArray("itemList");
                    int length = itemJson1.length();
                    ArrayList<JSONObject> list = new ArrayList<JSONObject>();
                    for (int i = 0; i < length; i++) {
                        // An element that is not a JSON object fails this cast. The generic catch
                        // handles it, and nothing is stored.
                        list.add((JSONObject) itemJson1.get(i));
                    }
                    // The holder is updated only after the whole array has been copied, so a
                    // partly built list is never published.
                    JsonListHolder.getInstance().setJsonList(list);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 查询列表
     */
    public void queryItems(ResultCallback callback, Map<String, String> params) {
        // Uses the same URL as loadItemList, built with the one-argument constructor instead of
        // "post". The reply goes to the callback, not to JsonListHolder.
        HttpRequest httpRequest = new HttpRequest(ApiUrls.ITEM_LIST_URL);
        httpRequest.setParams(params);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).start();
    }

    /**
     * 查询公告详情
     */
    public void queryNoticeDetail(ResultCallback callback, String noticeId) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.NOTICE_DETAIL_URL);
        // The notice id is sent under the key "noticeId".
        httpRequest.setParam("noticeId", noticeId);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).start();
    }

    /**
     * Sends the caller's form map as the request parameters, followed by the common ones.
     */
    public void submitForm(ResultCallback callback, Map<String, String> params) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.SUBMIT_FORM_URL);
        httpRequest.setParams(params);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).start();
    }

    /**
     * 查询信息详情
     */
    public void queryInfoDetail(ResultCallback callback, String infoOpenId) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.INFO_DETAIL_URL);
        // The id is sent under the key "infoOpenId".
        httpRequest.setParam("infoOpenId", infoOpenId);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).start();
    }
}
