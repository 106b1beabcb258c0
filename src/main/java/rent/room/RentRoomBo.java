/*
 * Posts rental-room requests. submitRentRoom sends the caller's map, and cancelRentRoom sends only
 * rentRoomId; each attaches the shared headers and starts an async task whose result goes to the
 * callback.
 */
package rent.room;

import android.content.Context;

import app.config.ApiUrls;
import app.http.HttpRequest;
import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

public class RentRoomBo extends BaseBo {

    public RentRoomBo(Context context) {
        super(context);
    }

    /**
     * 提交出租房
     *
     * @param params   参数
     * @param callback 结果回调函数
     */
    public void submitRentRoom(Map<String, String> params, ResultCallback callback) {
        HttpRequest httpPost = new HttpRequest(ApiUrls.RENT_ROOM_SUBMIT, "post");
        httpPost.setParams(params);

        RequestHelper.applyHeaders(httpPost, mContext);

        getAsyncHttpTask(httpPost, callback).start();
    }

    /**
     * 取消出租房
     *
     * @param rentRoomId 出租房ID
     * @param callback   结果回调函数
     */
    public void cancelRentRoom(String rentRoomId, ResultCallback callback) {
        HttpRequest httpPost = new HttpRequest(ApiUrls.RENT_ROOM_CANCEL, "post");
        // rentRoomId is the sole parameter, so the cancel request is identified by that value
        // alone.
        httpPost.setParam("rentRoomId", rentRoomId);

        RequestHelper.applyHeaders(httpPost, mContext);

        getAsyncHttpTask(httpPost, callback).start();
    }
}
