/*
 * Bridges a web-page request to a screenless photo capture, taking the identity data from the
 * request itself. handler parses the JSON data string into ParamFaceDiscern with Gson, keeps the
 * callback, and starts FaceDiscernNoViewActivity with request code 10002. uploadCertification then
 * compresses the returned photo into the cache dir, deletes the original, and posts name, idNo and
 * the photo as a multipart request. Both outcomes delete the compressed file and pass the response
 * body or error code to the saved callback, without a toast.
 */
package cn.welravia.common_business.ui.face_discern;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;

import app.request2.RequestSender;
import cn.welravia.wisdom.base.tools.BitmapUtils;
import app.wisdom.ApiConfig;

import net.jalrenix.ListMultipartParams;

import cn.welravia.common_business.data.bean.param.ParamFaceDiscern;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.CallBackFunction;

import com.android.volley.manager.RequestManager;
import com.google.gson.Gson;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

/**
 * 无界面的活体检测认证
 */
public class FaceDiscernNoViewHandler implements BridgeHandler {

    private Context context;

    private Fragment fragment;

    private CallBackFunction callback;

    private RequestSender apiClient;

    /**
     * Set by handler and read by uploadCertification for name and idNo, so handler must run before
     * an upload.
     */
    private ParamFaceDiscern params;


    public FaceDiscernNoViewHandler(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        callback = function;
        Gson gson = new Gson();
        // Gson maps JSON keys onto the bean's fields by name, for example {"name":"…","idNo":"…"}.
        params = gson.fromJson(data, ParamFaceDiscern.class);
        Intent intent = new Intent(context, FaceDiscernNoViewActivity.class);
        fragment.startActivityForResult(intent, 10002);
    }

    /**
     * Drops the result when no handler call has stored a callback.
     */
    private void sendResult(String data) {
        if (callback == null) {
            return;
        }
        callback.onCallBack(data);
    }

    /**
     * Decodes with the argument 1000 and compresses with 50, then saves a millis_random .png under
     * the cache dir plus "/<package>/".
     */
    private File compressPhoto(String photoPath) {
        byte[] photoBytes = BitmapUtils.compressToByteArray(
                BitmapUtils.decodeSampledFile(photoPath, 1000), 50);
        String packageName = "/" + context.getPackageName() + "/";
        String SD_CARD_DIR = context.getCacheDir().getAbsolutePath()
                + packageName;
        String timeStamp = Calendar.getInstance().getTimeInMillis()
                + "_"
                + ((int) (Math.random() * 1000d));
        return BitmapUtils.saveBytesToFile(photoBytes, SD_CARD_DIR, timeStamp + ".png");
    }

    public void uploadCertification(Intent data) {
        // A null result intent means no upload and no callback.
        if (data == null) {
            return;
        }
        String photoPath = data.getStringExtra("EXTRA_PHOTO_PATH");
        final File photoFile = compressPhoto(photoPath);
        // The original capture is removed at once; only the compressed copy lives until the
        // request ends.
        new File(photoPath).delete();

        if (apiClient == null) {
            apiClient = new RequestSender(context);
        }
        ListMultipartParams params = new ListMultipartParams();
        // The local params shadows the field, so the parsed request has to be read through
        // this.params.
        params.addTextParam("name", this.params.name);
        params.addTextParam("idNo", this.params.idNo);
        params.put("livePhoto", photoFile);
        // A fixed host is used only for one package name; all other packages use
        // ApiConfig.getBaseUrl() with this endpoint path.
        String baseUrl = "cn.welravia.wisdom.xiongan.gz".equals(context.getPackageName())
                ? "http://203.0.113.10:10034/" : ApiConfig.getBaseUrl();
        apiClient.postListWithUserInfo(baseUrl + "ctbase/ctid/v1/certification.jhtml",
                params, new RequestManager.RequestListener() {
                    @Override
                    public void onRequest() {

                    }

                    @Override
                    public void onSuccess(String response, Map<String, String> headers,
                            String optCode, int optNo) {
                        // Cleanup comes before reporting, so the compressed file is removed
                        // whether the page gets the response body or the error code.
                        if (photoFile != null) {
                            photoFile.delete();
                        }
                        sendResult(response);
                    }

                    @Override
                    public void onError(String code, String msg, int optNo) {
                        if (photoFile != null) {
                            photoFile.delete();
                        }
                        sendResult(code);
                    }
                });
    }
}
