package cn.welravia.module_notice.notice_dialog;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.welravia.module_notice.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The notice dialog the home screen opens: it asks the server stand-in for notices and shows the
 * latest one's text; with none it stays closed.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeListDialogTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // one server a run: the app fixes its server address when its URL classes first load
        server = StubServer.shared();
        server.reset();
        System.setProperty("server.url", server.baseUrl());
    }

    /** What the back office does when it publishes a notice. */
    private static void publish(String overView) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api/v4/saveNotice.json").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = c.getOutputStream();
        out.write(("overView=" + URLEncoder.encode(overView, "UTF-8")).getBytes("UTF-8"));
        out.close();
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    @Test
    public void noNoticeKeepsTheDialogClosedThenAPublishedNoticeIsShown() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        NoticeListDialog empty = new NoticeListDialog(activity);
        empty.loadNotices();
        AppHost.idle(2000); // the stand-in's answer (no notice) comes back
        assertFalse(empty.isShowing());

        publish("<b>停水通知</b>：明日8点至12点停水");
        NoticeListDialog dialog = new NoticeListDialog(activity);
        dialog.loadNotices();
        assertTrue(AppHost.until(dialog::isShowing));
        AppHost.idle(400);

        assertTrue(dialog.isShowing());
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView first = (TextView) list.getChildAt(0).findViewById(R.id.tvNotice);
        assertEquals("停水通知：明日8点至12点停水", first.getText().toString());
    }
}
