package cn.welravia.wisdom.base.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.ApkDownloadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A screen built on BaseActivity, the download screen: its layout comes from
 * getMainContentViewId, initComponents binds the views and only then initData reads the extras,
 * shows the file name and starts the download, whose end shows on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseActivityTest {

    private HttpServer server;
    private final byte[] apk = new byte[20000];

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, apk.length);
                OutputStream out = exchange.getResponseBody();
                out.write(apk);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void downloadScreenRunsItsHooksInOrder() throws InterruptedException {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
        String dir = RuntimeEnvironment.getApplication().getCacheDir().getPath() + "/";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApkDownloadActivity.class)
                .putExtra("fileName", "app.apk")
                .putExtra("filePath", url)
                .putExtra("fileLocalPath", dir)
                .putExtra("autoOpen", false);
        ActivityController<ApkDownloadActivity> controller =
                Robolectric.buildActivity(ApkDownloadActivity.class, intent).setup();
        ApkDownloadActivity activity = controller.get();

        assertEquals("app.apk", ((TextView) activity.findViewById(R.id.file_name)).getText().toString());

        TextView message = (TextView) activity.findViewById(R.id.download_message);
        long end = System.currentTimeMillis() + 10000;
        while (!"附件下载完成！".equals(message.getText().toString()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("附件下载完成！", message.getText().toString());
        assertTrue(new java.io.File(dir + "app.apk").length() == apk.length);
    }
}
