/*
 * Loads the home-frame data with a loading dialog shown. It posts a request to the frame-home
 * endpoint through an UploadTask and parses the reply with Gson into a FrameHomeInfoResp, which it
 * keeps in the loginEntity field. A non-zero status shows the server's desc text as a short error
 * toast.
 */
package home;

import android.content.Context;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.config.ApiUrls;
import app.http.HttpRequest;

import callback2.UploadTask;

import http2.ResponseCallback;

import cn.welravia.wisdom.lorritor.po.FrameHomeInfoResp;
import cn.welravia.wisdom.lorritor.po.LoginEntity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 首页数据加载器
 */
public class FrameHomeLoader {

    private Context context;
    private LoginEntity loginEntity;

    public FrameHomeLoader(Context context) {
        this.context = context;
    }

    public void loadFrameHome() {

        DialogHelper.showLoading(context, "正在获取数据中...");

        HttpRequest httpRequest = new HttpRequest(ApiUrls.FRAME_HOME_URL, "post");
        new UploadTask(httpRequest, new ResponseCallback(context) {
            @Override
            public void onSuccess2(String response) {
                try {
                    Type type = new TypeToken<FrameHomeInfoResp>() {
                    }.getType();
                    Gson gson = new Gson();
                    // Each successful parse replaces the field, so it holds the latest reply. A
                    // malformed body throws JsonSyntaxException before the assignment and leaves
                    // the previous value.
                    loginEntity = gson.fromJson(response, type);
                    // Status 0 counts as success and shows nothing. Any other status shows the
                    // desc text from the response.
                    if (loginEntity.getStatus() != 0) {
                        TipsToast.showShortError(context, loginEntity.getDesc());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // This sits after the try/catch so that a malformed body, which is caught and
                // logged, still closes the dialog opened by loadFrameHome.
                DialogHelper.dismissLoading(context);
            }
        }).execute();
    }
}
