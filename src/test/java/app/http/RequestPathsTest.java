package app.http;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.api2.RequestApi;
import app.config.ApiUrls;
import app.request.AttachmentRequester;
import app.request.RequestSender;
import app.request.TaskRequester;
import app.request3.BaseResponseHandler;
import app.request3.LoadingResponseHandler;

import callback2.ProgressUploadTask;
import callback2.ResultCallback;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.common_base.net.exception.HttpException;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import http2.ResponseCallback;

import net.RequestError;
import net.jalrenix.MapMultipartParams;
import net.melsatia.JsonResponseListener;
import net.rentarex.PostRequestTask;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A request through each of the app's request paths reaches the server stand-in through the
 * server.url setting, and its answer comes back to the caller's callback; the common envelope's
 * status "1" and "2" end in the dialogs the callbacks show.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestPathsTest {

    private static StubServer server;

    private Activity activity;

    @BeforeClass
    public static void startStandIn() throws Exception {
        // One stand-in for the whole run: the URL classes keep the address they read first.
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Before
    public void logIn() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        HttpRequest login = new HttpRequest(ApiUrls.LOGIN_URL, "post");
        login.setParam("userName", "test");
        login.setParam("passWord", "Test@1234");
        JSONObject data = new JSONObject(login.execute()).getJSONObject("data");
        AppContextUtil.setValue(activity, "userName", "test");
        AppContextUtil.setValue(activity, "userOrgCode", "350102001001");
        AppContextUtil.setValue(activity, "tokenKey", data.getString("tokenKey"));
    }

    @Test
    public void theSettingPointsEveryUrlClassAtTheStandIn() {
        String base = server.baseUrl();
        assertEquals(base + "zhsq/", ApiUrls.getBaseUrl());
        assertTrue(app.wisdom.ApiConfig.SUBMIT_API.startsWith(base + "zhsq/"));
        assertTrue(app.config2.UrlConfig.uploadLocationUrl.startsWith(base));
        assertEquals(base + "zhsq/", app.config2.UrlConfig.getZhsqBaseUrl());
    }

    @Test
    public void httpRequestTaskBringsTheSavedRecordBack() throws Exception {
        final AtomicReference<String> answer = new AtomicReference<String>();
        Map<String, String> form = new HashMap<String, String>();
        form.put("name", "张三");
        new RequestApi(activity).submitForm4(form, new ResultCallback() {
            @Override
            public void onError(RequestError e) {
                answer.set("error " + e.getCode());
            }

            @Override
            public void onSuccess(String response) {
                answer.set(response);
            }
        });
        await(answer);
        JSONObject json = new JSONObject(answer.get());
        assertEquals("0", json.getString("status"));
        assertEquals("张三", json.getJSONObject("data").getString("name"));
    }

    @Test
    public void responseCallbackShowsTheDescOfStatusOne() {
        final AtomicReference<String> passed = new AtomicReference<String>();
        // Nothing but the user's session: the stand-in refuses it with status "1".
        new RequestApi(activity).submitForm2(new HashMap<String, String>(), new ResponseCallback(activity) {
            @Override
            protected void onSuccess2(String response) {
                passed.set(response);
            }
        });
        assertTrue(texts(awaitDialog()).contains("数据交互失败,原因:提交的数据为空"));
        assertNull(passed.get());
    }

    @Test
    public void responseCallbackShowsTheLoginTimeoutOfStatusTwo() {
        AppContextUtil.setValue(activity, "tokenKey", "not-given-out");
        final AtomicReference<String> passed = new AtomicReference<String>();
        new RequestApi(activity).submitForm3(new HashMap<String, String>(), new ResponseCallback(activity) {
            @Override
            protected void onSuccess2(String response) {
                passed.set(response);
            }
        });
        assertTrue(texts(awaitDialog()).contains("登录超时,请退出重新登录"));
        assertNull(passed.get());
    }

    @Test
    public void progressUploadTaskSendsTheFileAndTheStandInKeepsIt() throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));
        HttpRequest request = new HttpRequest(ApiUrls.FILE_UPLOAD_URL);
        RequestHelper.addCommonParams(request, activity);
        request.putPart("file", photo);
        final AtomicReference<String> answer = new AtomicReference<String>();
        new ProgressUploadTask(activity, request, new ResultCallback() {
            @Override
            public void onError(RequestError e) {
                answer.set("error " + e.getCode());
            }

            @Override
            public void onSuccess(String response) {
                answer.set(response);
            }
        }).execute();
        await(answer);
        JSONObject json = new JSONObject(answer.get());
        assertEquals("0", json.getString("status"));
        assertEquals(photo.getName(), json.getString("fileName"));
        assertTrue(!server.store().all("file").isEmpty());
    }

    @Test
    public void apiRequestUploadOfAttachmentRequesterSendsTheFiles() throws Exception {
        File record = File.createTempFile("voice", ".amr");
        Files.write(record.toPath(), "amr bytes".getBytes(StandardCharsets.UTF_8));
        final AtomicReference<String> answer = new AtomicReference<String>();
        Map<String, String> form = new HashMap<String, String>();
        form.put("module", "event");
        new AttachmentRequester(activity).uploadFiles(new BaseResponseHandler(activity) {
            @Override
            protected void handleOtherStatus(String result) {
                answer.set(result);
            }
        }, form, Collections.singletonList(record));
        await(answer);
        JSONObject data = new JSONObject(answer.get()).getJSONObject("data");
        assertEquals(record.getName(), data.getString("fileName"));
        assertEquals("files", data.getString("field"));
    }

    @Test
    public void baseResponseHandlerOfTaskRequesterGetsTheRecord() throws Exception {
        final AtomicReference<String> answer = new AtomicReference<String>();
        Map<String, String> form = new HashMap<String, String>();
        form.put("content", "走访记录");
        new TaskRequester(activity).sendPu(form, new BaseResponseHandler(activity) {
            @Override
            protected void handleOtherStatus(String result) {
                answer.set(result);
            }
        });
        await(answer);
        assertEquals("走访记录", new JSONObject(answer.get()).getJSONObject("data").getString("content"));
    }

    @Test
    public void aRefusedConnectionEndsInTheNetworkErrorMessage() throws Exception {
        java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        int port = closed.getLocalPort();
        closed.close();
        HttpRequest request = new HttpRequest("http://127.0.0.1:" + port + "/zhsq/api/v4/houseList.json");
        final AtomicReference<String> passed = new AtomicReference<String>();
        new callback2.UploadTask(request, new ResponseCallback(activity) {
            @Override
            protected void onSuccess2(String response) {
                passed.set(response);
            }
        }).start();
        // The served HttpClient reports a refused connection as a plain ConnectException, an
        // IOException: code 9.
        assertTrue(texts(awaitDialog()).contains("数据读取异常"));
        assertNull(passed.get());
    }

    @Test
    public void rallalinTaskOfRequestSenderBringsTheAnswerBack() throws Exception {
        final AtomicReference<String> answer = new AtomicReference<String>();
        Map<String, String> form = new HashMap<String, String>();
        form.put("title", "路灯损坏");
        new RequestSender(activity).submit(form, new net.rallalin.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                answer.set(result);
            }

            @Override
            public void onError(HttpException e) {
                answer.set("error " + e.getCode());
            }
        });
        await(answer);
        JSONObject json = new JSONObject(answer.get());
        assertEquals("0", json.getString("status"));
        assertEquals("路灯损坏", json.getJSONObject("data").getString("title"));
    }

    @Test
    public void volleyPostOfRentarexTaskBringsTheDataBack() throws Exception {
        final AtomicReference<String> answer = new AtomicReference<String>();
        MapMultipartParams params = new MapMultipartParams();
        params.put("address", "鼓楼区1号");
        app.session.UserParams.putUserInfoToMap(params, activity);
        new PostRequestTask(activity).post2(ApiUrls.SAVE_HOUSE, params, new JsonResponseListener(activity, false) {
            @Override
            protected void onFailure(String message) {
                answer.set("failure " + message);
            }

            @Override
            protected void onDataParsed(String response) {
                answer.set(response);
            }
        });
        await(answer);
        assertEquals("0", new JSONObject(answer.get()).getString("status"));
        assertTrue(answer.get().contains("鼓楼区1号"));
    }

    @Test
    public void volleyPostOfRequest2SenderShowsTheLoginTimeout() {
        AppContextUtil.setValue(activity, "tokenKey", "not-given-out");
        final AtomicReference<String> passed = new AtomicReference<String>();
        new app.request2.RequestSender(activity).postWithUserInfo(ApiUrls.SAVE_HOUSE, new MapMultipartParams(),
                new LoadingResponseHandler(activity, false) {
                    @Override
                    protected void handleData(String respData) {
                        passed.set(respData);
                    }
                });
        assertTrue(texts(awaitDialog()).contains("登录超时,请退出重新登录"));
        assertNull(passed.get());
    }

    private static void await(AtomicReference<String> answer) {
        long end = System.currentTimeMillis() + 15000;
        while (answer.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        assertNotNull("no answer from the stand-in", answer.get());
    }

    private static Dialog awaitDialog() {
        long end = System.currentTimeMillis() + 15000;
        Dialog dialog = ShadowDialog.getLatestDialog();
        while ((dialog == null || !dialog.isShowing()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertNotNull("no dialog shown", dialog);
        return dialog;
    }

    /** The texts of a dialog's views. */
    private static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<String>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
