/*
 * Uploads one local file with the user's multipart parameters from RequestUtils and hands the
 * server's JSON reply to the callback. A missing file shows a toast and sends nothing. A
 * DialogUtils2 progress dialog opens before the request, and handleData closes it; handleData runs
 * only for replies whose status the LoadingResponseHandler base lets through.
 */
package app.upload;

import android.content.Context;

import app.request2.RequestSender;
import app.request3.LoadingResponseHandler;
import app.ui.DialogUtils2;
import app.ui.ToastUtil;

import cn.welravia.web.jsbridge.CallBackFunction;

import net.jalrenix.ListMultipartParams;
import net.jalrenix.RequestUtils;

import java.io.File;

import org.json.JSONObject;

public class FileUploader {

    public static void upload(String url, String filePath, final Context context, final CallBackFunction callback) {

        ListMultipartParams params = RequestUtils.createUserMultipartParams(context);
        final File file = new File(filePath);
        if (!file.exists()) {
            ToastUtil.showMessage(context, "文件已被删除!");
            return;
        }

        DialogUtils2.showProgressDialog(context, "正在上传..");
        params.put("files", file);
        RequestSender uploader = new RequestSender(context);
        uploader.postListWithListener(url, params, new LoadingResponseHandler(context, true,
                "正在上传，请稍候...") {
            @Override
            protected void handleData(String result) {
                DialogUtils2.dismissDialog(context);
                // The reply is parsed and then serialized again, so the callback receives
                // JSONObject.toString of it. An exception thrown by the callback also lands in the
                // catch below.
                try {
                    JSONObject o = new JSONObject(result);
                    String ret = o.toString();
                    callback.onCallBack(ret);
                } catch (Exception e) {
                    // Non-JSON replies containing the re-login phrase get the login toast; all
                    // others get the generic failure toast.
                    if (result.indexOf("重新登录") >= 0) {
                        ToastUtil.showMessage(context, "您尚未登录或登录超时,请登录后再试!");
                        e.printStackTrace();
                    } else {
                        ToastUtil.showMessage(context, "上传文件失败");
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
