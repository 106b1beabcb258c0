package cn.welravia.wisdom.lorritor.module.executor;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.executor.activity.ExecutorAddActivity;
import cn.welravia.wisdom.lorritor.module.executor.activity.ExecutorDetailActivity;
import cn.welravia.wisdom.lorritor.module.executor.activity.ExecutorListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 被执行人: the add form refuses an empty court, saves what was typed; the list shows the person and its row opens
 * the detail, which shows the case and the person with the grid's name.
 */
@RunWith(RobolectricTestRunner.class)
public class ExecutorAddTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        if (System.getProperty("server.url") == null) {
            System.setProperty("server.url", server.baseUrl());
        }
    }

    @Test
    public void savedPersonShowsInTheListAndItsDetail() throws Exception {
        server.reset();
        ExecutorListActivity list = Robolectric.buildActivity(ExecutorListActivity.class).setup().get();
        settle();
        list.findViewById(R.id.footerAdd).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(ExecutorAddActivity.class.getName(), add.getComponent().getClassName());

        ExecutorAddActivity form = Robolectric.buildActivity(ExecutorAddActivity.class, add).setup().get();
        settle();
        form.findViewById(R.id.footer_left).performClick();
        settle();
        assertEquals("执行法院不能为空", tipText());
        assertTrue(server.store().all("root.exec").isEmpty());

        ViewGroup base = (ViewGroup) form.findViewById(R.id.baseLayout);
        ViewGroup person = (ViewGroup) form.findViewById(R.id.personLayout);
        ((ExpandEditText) base.findViewWithTag("execCourt")).setValue("示例区人民法院");
        ((ExpandEditText) base.findViewWithTag("execCaseNo")).setValue("(2026)闽0102执123号");
        ((ExpandEditText) base.findViewWithTag("execMoney")).setValue("50000");
        ((ExpandEditText) person.findViewWithTag("name")).setValue("周七");
        ((ExpandEditText) person.findViewWithTag("idcard")).setValue("11010519491231002X");
        ((ExpandDialogSpinner) person.findViewWithTag("sex")).setSelectedByText("男");
        // the grid as the grid tree hands it back (GridSelectDialog's listener)
        ExpandGridSpinner grid = (ExpandGridSpinner) person.findViewWithTag("regionCode");
        grid.setInfoOrgCode("350102001001001");
        grid.setText("东风社区第一网格");
        form.findViewById(R.id.footer_left).performClick();
        List<Map<String, Object>> saved = settleUntilSaved("root.exec");
        assertEquals(1, saved.size());
        assertEquals("示例区人民法院", saved.get(0).get("execCourt"));
        assertEquals("周七", saved.get(0).get("name"));
        assertEquals("350102001001001", saved.get(0).get("regionCode"));

        list = Robolectric.buildActivity(ExecutorListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        for (long end = System.currentTimeMillis() + 10000; rowCount(rows) < 1 && System.currentTimeMillis() < end; ) {
            settle();
        }
        rows.performItemClick(null, 1, 0); // row 0 is the pull-to-refresh header
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ExecutorDetailActivity.class.getName(), open.getComponent().getClassName());

        ExecutorDetailActivity detail = Robolectric.buildActivity(ExecutorDetailActivity.class, open).setup().get();
        ViewGroup caseFields = (ViewGroup) detail.findViewById(R.id.baseLayout);
        ViewGroup personFields = (ViewGroup) detail.findViewById(R.id.personLayout);
        for (long end = System.currentTimeMillis() + 10000;
                value(caseFields, "execCourt").isEmpty() && System.currentTimeMillis() < end; ) {
            settle();
        }
        assertEquals("示例区人民法院", value(caseFields, "execCourt"));
        assertEquals("(2026)闽0102执123号", value(caseFields, "execCaseNo"));
        assertEquals("周七", value(personFields, "name"));
        assertEquals("东风社区第一网格", value(personFields, "gridName"));
    }

    private static String tipText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tips_msg)).getText().toString();
    }

    private static String value(ViewGroup layout, String tag) {
        return ((ExpandText) layout.findViewWithTag(tag)).getValue();
    }

    private static int rowCount(ListView rows) {
        return rows.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() : rows.getCount();
    }

    private static List<Map<String, Object>> settleUntilSaved(String resource) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (server.store().all(resource).isEmpty() && System.currentTimeMillis() < end) {
            settle();
        }
        settle();
        return server.store().all(resource);
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }
}
