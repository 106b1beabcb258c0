package cn.welravia.wisdom.lorritor.module.safeCheck;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.safeCheck.activity.SafeCheckAddActivity;
import cn.welravia.wisdom.lorritor.module.safeCheck.activity.SafeCheckDetailActivity;
import cn.welravia.wisdom.lorritor.module.safeCheck.activity.SafeCheckListActivity;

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
 * 安全检查/网格检查 (list → 新增安全检查): the form refuses a check without its content, saves a filled
 * one on the stand-in (保存并结束 ends it), and the list shows it; its row opens the detail, which shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeCheckAddTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void aCheckIsRefusedWithoutContentThenSavedAndListed() throws Exception {
        server.reset();
        SafeCheckAddActivity form = Robolectric.buildActivity(SafeCheckAddActivity.class).setup().get();
        View base = form.findViewById(R.id.baseLayout);
        form.findViewById(R.id.close).performClick();
        idle();
        assertEquals("检查内容不能为空", tipText());
        assertTrue(server.store().all("safecheck.check").isEmpty());

        ((ExpandEditText) base.findViewWithTag("checkCondition")).setValue("消防通道堆放杂物");
        form.findViewById(R.id.close).performClick();
        waitFor(() -> server.store().all("safecheck.check").size() == 1);
        Map<String, Object> saved = server.store().all("safecheck.check").get(0);
        assertEquals("消防通道堆放杂物", saved.get("checkCondition"));
        assertEquals("1", saved.get("overFlag"));
        assertEquals("002", saved.get("status"));

        SafeCheckListActivity list = Robolectric.buildActivity(SafeCheckListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        waitFor(() -> unwrap(rows).getCount() == 1);
        View row = unwrap(rows).getView(0, null, rows);
        assertEquals("检查内容：消防通道堆放杂物", ((TextView) row.findViewWithTag("checkCondition")).getText().toString());
        assertEquals("(结束)", ((TextView) row.findViewWithTag("checkType")).getText().toString());
        rows.performItemClick(row, 1, 0);
        Intent shown = shadowOf(list).getNextStartedActivity();
        assertEquals(SafeCheckDetailActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(String.valueOf(saved.get("safeCheckId")), shown.getStringExtra("safeCheckId"));

        SafeCheckDetailActivity detail = Robolectric.buildActivity(SafeCheckDetailActivity.class, shown).setup().get();
        ExpandText content = (ExpandText) detail.findViewById(R.id.baseLayout).findViewWithTag("checkCondition");
        waitFor(() -> "消防通道堆放杂物".equals(content.getValue()));
        assertEquals("是", ((ExpandText) detail.findViewById(R.id.baseLayout).findViewWithTag("isSafe")).getValue());
    }

    /** The text of the last tip toast (TipsToast shows its text in its own view). */
    private static String tipText() {
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(R.id.tips_msg)).getText().toString();
    }

    private static ListAdapter unwrap(ListView rows) {
        ListAdapter adapter = rows.getAdapter();
        return adapter instanceof HeaderViewListAdapter
                ? (ListAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
