/*
 * Sends user feedback to the server. Each method builds an HttpRequest for one ApiUrls endpoint
 * with "post" and "utf-8", applies the shared headers from RequestHelper using the inherited
 * mContext, and sets its parameters. It then starts the task from getAsyncHttpTask, so the outcome
 * reaches only the given ResultCallback. No state is kept between calls, so the methods can be
 * called in any order.
 */
package feedback.submit;

import android.content.Context;

import app.config.ApiUrls;
import app.http.HttpRequest;
import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.List;
import java.util.Map;

/**
 * 功能描述：意见反馈类<br/>
 */
public class FeedbackBo extends BaseBo {

    public FeedbackBo(Context context) {
        super(context);
    }

    /**
     * 提交反馈内容
     *
     * @param params   参数集合
     * @param callback 回调
     */
    public void submitFeedback(Map<String, String> params, ResultCallback callback) {
        HttpRequest httpPost = new HttpRequest(ApiUrls.FEEDBACK_SUBMIT, "post", "utf-8");
        RequestHelper.applyHeaders(httpPost, mContext);
        httpPost.setParams(params);

        getAsyncHttpTask(httpPost, callback).start();
    }

    /**
     * 加载反馈类型
     *
     * @param errId    errId
     * @param callback 回调
     */
    public void loadFeedbackError(String errId, ResultCallback callback) {
        // Unlike submitFeedback, no caller map is used: errId is the only parameter this request
        // carries.
        HttpRequest httpPost = new HttpRequest(ApiUrls.FEEDBACK_ERROR, "post", "utf-8");
        RequestHelper.applyHeaders(httpPost, mContext);
        httpPost.setParam("errId", errId);

        getAsyncHttpTask(httpPost, callback).start();
    }

    /**
     * 根据反馈ID加载反馈记录
     *
     * @param idStr    反馈ID
     * @param callback 回调
     */
    public void loadFeedbackById(String idStr, ResultCallback callback) {
        HttpRequest httpPost = new HttpRequest(ApiUrls.FEEDBACK_DETAIL, "post", "utf-8");
        RequestHelper.applyHeaders(httpPost, mContext);
        httpPost.setParam("idStr", idStr);

        getAsyncHttpTask(httpPost, callback).start();
    }

    /**
     * 提交反馈内容
     *
     * @param params         参数集合
     * @param callback       回调
     * @param attachmentList 图片attachmentId集合
     */
    public void submitFeedbackWithAttachments(Map<String, String> params, ResultCallback callback, List<String> attachmentList) {
        HttpRequest httpPost = new HttpRequest(ApiUrls.FEEDBACK_SUBMIT_WITH_ATTACHMENTS, "post", "utf-8");
        RequestHelper.applyHeaders(httpPost, mContext);

        // 添加附件IDs
        if (attachmentList.size() > 0) {
            for (String id : attachmentList) {
                // Every id goes under the same attachmentId key, in list order, so three ids mean
                // three addParam calls.
                httpPost.addParam("attachmentId", id);
            }
        }

        // The caller's map is applied only after the attachment ids have been added.
        httpPost.setParams(params);
        getAsyncHttpTask(httpPost, callback).start();
    }

}
