package cn.welravia.xm.stat;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import cn.welravia.wisdom.lorritor.appcation.CommunityApplication;
import cn.welravia.xm.stat.conf.Constant;
import cn.welravia.xm.stat.exception.CrashHandler;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stat start-up and crash handler that CommunityApplication starts: a crash is reported to the
 * stat server's error address and then handed on to the handler that was there before.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    private Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
    private HttpServer statServer;

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
        Constant.APP_STAT_OPEN = false;
        Constant.SERVER_HOST = "";
        Constant.APP_KEY = "";
        Constant.SERVER_APP_STAT_URL = "";
        Constant.SERVER_APP_ERROR_URL = "";
        if (statServer != null) {
            statServer.stop(0);
        }
    }

    @Test
    public void applicationStartInstallsTheCrashHandler() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CommunityApplication);
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void crashIsReportedToTheStatServerThenHandedOn() throws Exception {
        final BlockingQueue<String> posts = new ArrayBlockingQueue<String>(4);
        statServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        statServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) {
                try {
                    InputStream in = ex.getRequestBody();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] b = new byte[4096];
                    int n;
                    while ((n = in.read(b)) != -1) {
                        body.write(b, 0, n);
                    }
                    posts.add(ex.getRequestURI().getPath() + "?" + URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
                    byte[] ok = "{}".getBytes("UTF-8");
                    ex.sendResponseHeaders(200, ok.length);
                    OutputStream out = ex.getResponseBody();
                    out.write(ok);
                    out.close();
                } catch (Exception e) {
                    ex.close();
                }
            }
        });
        statServer.start();
        // what AppUtils.getHostAndKey sets when the app names a stat host (string app_host) and a
        // key (manifest meta-data FFCS_APPKEY)
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString(Constant.FFCS_APPKEY, "test-key");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        String host = "127.0.0.1:" + statServer.getAddress().getPort();
        Constant.SERVER_HOST = host;
        Constant.APP_KEY = "test-key";
        Constant.APP_STAT_OPEN = true;
        Constant.SERVER_APP_STAT_URL = "http://" + host + Constant.SERVER_URL;
        Constant.SERVER_APP_ERROR_URL = "http://" + host + Constant.SERVER_ERROR_URL;

        final Throwable[] handedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                handedOn[0] = e;
            }
        });
        CrashHandler.getInstance().init(app);

        // the screen the user is on when it crashes, as the system's task list gives it
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = screen.getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));

        IllegalStateException crash = new IllegalStateException("网格数据为空");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertSame(crash, handedOn[0]);
        String post = posts.poll(10, TimeUnit.SECONDS);
        assertNotNull("the error reaches the stat server", post);
        assertTrue(post, post.startsWith(Constant.SERVER_ERROR_URL + "?"));
        assertTrue(post, post.contains("appKey=test-key") && post.contains("className=" + screen.getClass().getName()) && post.contains("errorType=" + crash.toString()));
    }
}
