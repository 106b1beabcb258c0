package cn.welravia.common_business.ui.apk_download;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.welravia.common_business.R;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The download screen fetches a file the server stand-in holds (FileDownload) and says when it is done;
 * a file the server does not have is reported as missing.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0, new File("stubs/server/data"), Files.createTempDirectory("apk").toFile());
        System.setProperty("server.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Puts a file on the stand-in as the app's uploads do, and gives back where it is served. */
    private static String uploadToServer(String name, byte[] content) throws Exception {
        String boundary = "----test" + System.nanoTime();
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api/v4/fileUpload.json").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = c.getOutputStream();
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        out.write(content);
        out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        String path = new JSONObject(buf.toString("UTF-8")).getJSONObject("data")
                .getJSONArray("filePaths").getString(0);
        return server.baseUrl() + (path.startsWith("/") ? path.substring(1) : path);
    }

    private static String settleUntilMessage(ApkDownloadActivity activity) throws InterruptedException {
        TextView message = (TextView) activity.findViewById(R.id.download_message);
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && message.getText().length() == 0) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return message.getText().toString();
    }

    @Test
    public void fileOnTheServerIsDownloadedWhole() throws Exception {
        byte[] content = new byte[20000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31);
        }
        String url = uploadToServer("grid.apk", content);
        File dir = Files.createTempDirectory("download").toFile();

        Intent start = new Intent().putExtra("fileName", "grid.apk").putExtra("filePath", url)
                .putExtra("fileLocalPath", dir.getPath() + "/").putExtra("autoOpen", false);
        ApkDownloadActivity activity = Robolectric.buildActivity(ApkDownloadActivity.class, start).setup().get();

        assertEquals("附件下载完成！", settleUntilMessage(activity));
        assertTrue(Arrays.equals(content, Files.readAllBytes(new File(dir, "grid.apk").toPath())));
    }

    @Test
    public void fileTheServerDoesNotHaveIsReportedMissing() throws Exception {
        File dir = Files.createTempDirectory("download").toFile();
        Intent start = new Intent().putExtra("fileName", "none.apk")
                .putExtra("filePath", server.baseUrl() + "files/none-such.apk")
                .putExtra("fileLocalPath", dir.getPath() + "/");
        ApkDownloadActivity activity = Robolectric.buildActivity(ApkDownloadActivity.class, start).setup().get();

        assertEquals("附件不存在，请联系管理员!", settleUntilMessage(activity));
    }
}
