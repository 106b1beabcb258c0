package cn.welravia.wisdom.lorritor.module.report;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.report.activity.PopReportActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 人口报表 (PopReportActivity) over the residents the stand-in keeps: the user's org is offered as the area,
 * and the table view counts 户籍 (type 1) and the others per grid, with the org's total first.
 */
@RunWith(RobolectricTestRunner.class)
public class PopReportTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void tableCountsTheResidentsPerGrid() throws Exception {
        server.reset();
        AppContextUtil.setValue(RuntimeEnvironment.getApplication(), "userName", "test");
        resident("陈丽", "F", "1990-02-02", "1", "350102001001001");
        resident("刘强", "M", "1985-03-03", "2", "350102001001002");
        resident("王芳", "F", "1970-05-05", "1", "350102001001002");

        PopReportActivity report = Robolectric.buildActivity(PopReportActivity.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (((TextView) report.findViewById(R.id.area)).getText().length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("东风社区", ((TextView) report.findViewById(R.id.area)).getText().toString());

        report.findViewById(R.id.type).performClick(); // chart → table
        ListAdapter rows = ((ListView) report.findViewById(R.id.popTable).findViewById(R.id.lv_data)).getAdapter();
        Map<?, ?> total = (Map<?, ?>) rows.getItem(0);
        assertEquals("东风社区", total.get("gridName"));
        assertEquals("2", total.get("hj"));
        assertEquals("1", total.get("ld"));
        assertEquals("3", total.get("zj"));
        Map<String, String> perGrid = new LinkedHashMap<String, String>();
        for (int i = 1; i < rows.getCount(); i++) {
            Map<?, ?> row = (Map<?, ?>) rows.getItem(i);
            perGrid.put(String.valueOf(row.get("gridName")), row.get("hj") + "/" + row.get("ld") + "/" + row.get("zj"));
        }
        assertEquals("1/0/1", perGrid.get("东风社区第一网格"));
        assertEquals("1/1/2", perGrid.get("东风社区第二网格"));
    }

    private static void resident(String name, String gender, String birthday, String type, String orgCode)
            throws Exception {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("name", name);
        r.put("gender", gender);
        r.put("birthday", birthday);
        r.put("type", type);
        r.put("orgCode", orgCode);
        server.store().save("root.familymember", null, r);
    }
}
