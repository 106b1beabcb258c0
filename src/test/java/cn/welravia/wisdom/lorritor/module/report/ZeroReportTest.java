package cn.welravia.wisdom.lorritor.module.report;

import android.widget.ListView;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.report.activity.ZeroReportActivity;

import host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * 零报告 (ZeroReportActivity) over the disputes the stand-in keeps: it opens on yesterday and counts the zero
 * reports made then, the org's own first, then its grids'.
 */
@RunWith(RobolectricTestRunner.class)
public class ZeroReportTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void countsYesterdaysZeroReports() throws Exception {
        server.reset();
        AppContextUtil.setValue(RuntimeEnvironment.getApplication(), "userName", "test");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String yesterday = f.format(new Date(System.currentTimeMillis() - 86400000L));
        dispute("0000", yesterday);
        dispute("0101", yesterday);
        dispute("0000", f.format(new Date()));

        final ZeroReportActivity report = Robolectric.buildActivity(ZeroReportActivity.class).setup().get();
        final ListView table = (ListView) report.findViewById(R.id.eventTable).findViewById(R.id.lv_data);
        AppHost.until(() -> table.getAdapter() != null && table.getAdapter().getCount() > 0);
        Map<?, ?> own = (Map<?, ?>) table.getAdapter().getItem(0);
        assertEquals("东风社区", own.get("name"));
        assertEquals("1", own.get("v1"));
        assertEquals("0", ((Map<?, ?>) table.getAdapter().getItem(1)).get("v1"));
    }

    private static void dispute(String type, String acceptedDate) throws Exception {
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("userOrgCode", "350102001001");
        d.put("disputeType2", type);
        d.put("acceptedDate", acceptedDate);
        server.store().save("root.dispute", null, d);
    }
}
