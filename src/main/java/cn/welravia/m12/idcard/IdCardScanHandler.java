/*
 * Serves a web bridge call that scans an identity card with the OCR library and answers the page
 * through the saved callback. handler parses the JSON request, keeps the callback and an optional
 * server URL, then starts the scanner from the fragment; the host must later pass the scanner's
 * result Intent to onScanResult. That method reads the recognized fields and either answers at
 * once or first uploads the portrait image and answers when the upload ends. Replies are JSON with
 * status "0" and card fields on success, or only status "1" on failure.
 */
package cn.welravia.m12.idcard;

import net.jalrenix.ListMultipartParams;
import net.jalrenix.RequestUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;

import cn.welravia.wisdom.base.tools.BitmapUtils;

import app.request2.RequestSender;

import cn.welravia.common_base.data.bean.IdCard;
import cn.welravia.common_base.util.StringUtils;
import cn.welravia.common_business.data.bean.param.ParamIdCardRead;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.CallBackFunction;

import com.android.volley.manager.RequestManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.msd.ocr.idcard.LibraryInitOCR;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONObject;


public class IdCardScanHandler implements BridgeHandler {
    private Context context;
    /**
     * Set on each handler call and used by every later reply, so a new bridge call replaces any
     * reply target still pending.
     */
    private CallBackFunction callback;
    private String serverUrl;
    private Fragment fragment;
    /**
     * Created on the first upload and reused afterwards.
     */
    private RequestSender uploader;

    public IdCardScanHandler(Context context, Fragment fragment){
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        Gson gson = new Gson();
        ParamIdCardRead param = gson.fromJson(data, ParamIdCardRead.class);
        callback = function;
        // A blank URL is stored as an empty string, which later selects the path without an
        // upload.
        if(StringUtils.isBlank(param.serverUrl)){
            serverUrl = "";
        }else{
            serverUrl = param.serverUrl;
        }
        startScan();
    }

    private void startScan(){
        // The OCR library is initialized with the context each time, before the scan is started.
        LibraryInitOCR.initOCR(context);
        Bundle bundle = new Bundle();
        bundle.putBoolean("saveImage", true);
        bundle.putInt("requestCode", 10003);
        bundle.putInt("type", 0);
        LibraryInitOCR.startScan(fragment, bundle);
    }

    public void onScanResult(Intent data){
        // A missing Intent is answered as a failure.
        if (data == null) {
            sendFailure();
            return;
        }
        String result = data.getStringExtra("OCRResult");
        // A missing or non-JSON result string, a field whose value is not a string, or an error
        // while preparing the upload all end in a failure reply.
        try {
            JSONObject o = new JSONObject(result);
            IdCard card = new IdCard();
            card.Name = (String) o.opt("name");
            card.Sex = (String) o.opt("sex");
            card.Folk = (String) o.opt("folk");
            card.Birt = (String) o.opt("birt");
            card.Addr = (String) o.opt("addr");
            card.Num = (String) o.opt("num");
            String headPath = (String) o.opt("headPath");
            // Without a server URL the recognized data is returned directly
            if(StringUtils.isBlank(serverUrl)){
                String resultStr = buildResult(card, "").toString();
                callback.onCallBack(resultStr);
            }else{
                uploadCard(card, headPath, serverUrl);
            }
        } catch (Exception e) {
            sendFailure();
        }
    }

    /**
     * Decodes the image at headPath, saves it as a new PNG in a folder named after the package on
     * external storage, and posts it as the multipart field files with the user parameters.
     */
    private void uploadCard(final IdCard card, String headPath, String uploadUrl){
        if (uploader == null) {
            uploader = new RequestSender(context);
        }
        String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/" + context.getPackageName() + "/";
        // The time in milliseconds joined to a random number from 0 to 999; a time of 1234 and a
        // draw of 42 give 1234_42.png.
        String fileName = Calendar.getInstance().getTimeInMillis() + "_" + (int)(Math.random() * 1000) + ".png";
        File file = BitmapUtils.saveBytesToFile(BitmapUtils.toBytes(BitmapUtils.decodeFile(headPath)), folderPath, fileName);
        ListMultipartParams param = RequestUtils.createUserMultipartParams(context);
        param.put("files", file);
        uploader.postListWithUserInfo(uploadUrl, param, new RequestManager.RequestListener() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onSuccess(String s, Map<String, String> map, String s1, int i) {
                // The server's response body is passed as result, next to the card fields.
                String resultStr = buildResult(card, s).toString();
                callback.onCallBack(resultStr);
            }

            @Override
            public void onError(String s, String s1, int i) {
                sendFailure();
            }
        });
    }

    /**
     * Maps IdCard fields to the keys the page reads; for example, Sex becomes gender and Folk
     * becomes nation. result is empty when no upload took place.
     */
    private JsonObject buildResult(IdCard card, String result){
        JsonObject obj = new JsonObject();
        obj.addProperty("status", "0");
        obj.addProperty("name", card.Name);
        obj.addProperty("gender", card.Sex);
        obj.addProperty("nation", card.Folk);
        obj.addProperty("birthday", card.Birt);
        obj.addProperty("residence", card.Addr);
        obj.addProperty("identityCard", card.Num);
        obj.addProperty("result", result);
        return obj;
    }

    /**
     * Needs the callback stored by an earlier handler call.
     */
    private void sendFailure(){
        JsonObject obj = new JsonObject();
        obj.addProperty("status", "1");
        callback.onCallBack(obj.toString());
    }
}
