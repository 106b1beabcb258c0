package cn.welravia.wisdom.lorritor.module.safe;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.module.safe.activity.SafeAddActivity;
import cn.welravia.wisdom.lorritor.module.safe.activity.SafeDetailActivity;
import cn.welravia.wisdom.lorritor.module.safe.activity.SafeListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 安全隐患排查 (list → 新增安全隐患): the form refuses a hazard without its unit, saves a filled one on the
 * stand-in (保存), the list shows it with its 隐患项目 and its row opens the detail, which shows what was typed.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeEventAddTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void aHazardIsRefusedWithoutAUnitThenSavedListedAndShown() throws Exception {
        server.reset();
        SafeAddActivity form = Robolectric.buildActivity(SafeAddActivity.class).setup().get();
        View save = form.findViewById(R.id.footer_left);
        save.performClick();
        idle();
        assertEquals("单位不能为空", tipText());
        assertTrue(server.store().all("root.safeevent").isEmpty());

        // the unit as the org picker sets it, then the typed fields
        ExpendSelectTree unit = (ExpendSelectTree) form.findViewById(R.id.orgType);
        unit.setText("东风社区");
        unit.setValue("4");
        type(form, R.id.enterpriseName, "东风五金厂");
        type(form, R.id.leader, "赵六");
        type(form, R.id.address, "东风路8号");
        ((ExpandDatePicker) form.findViewById(R.id.createTime)).setValue("2026-12-14");
        ((ExpandDatePicker) form.findViewById(R.id.invDayStr)).setValue("2026-12-15");
        type(form, R.id.mainSafetyRisk, "电线老化");
        type(form, R.id.safetySupervior, "李四");
        type(form, R.id.mainProple, "王五");
        ExpandSpinner project = (ExpandSpinner) form.findViewById(R.id.projectLabel);
        waitFor(() -> project.getSpinnerItemList().size() > 1);
        project.setSelectedByValue("02");
        save.performClick();
        waitFor(() -> server.store().all("root.safeevent").size() == 1);
        Map<String, Object> saved = server.store().all("root.safeevent").get(0);
        assertEquals("东风五金厂", saved.get("enterpriseName"));
        assertEquals("电线老化", saved.get("mainSafetyRisk"));
        assertEquals("4", saved.get("orgId"));
        assertEquals("1", saved.get("commitType"));

        SafeListActivity list = Robolectric.buildActivity(SafeListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        waitFor(() -> unwrap(rows).getCount() == 1);
        View row = unwrap(rows).getView(0, null, rows);
        assertEquals("东风五金厂", ((TextView) row.findViewById(R.id.enterpriseName)).getText().toString());
        assertEquals("负责人：王五", ((TextView) row.findViewById(R.id.mainProple)).getText().toString());
        assertEquals("隐患项目：用电隐患", ((TextView) row.findViewById(R.id.projectLabel)).getText().toString());
        row.performClick();
        Intent shown = shadowOf(list).getNextStartedActivity();
        assertEquals(SafeDetailActivity.class.getName(), shown.getComponent().getClassName());

        SafeDetailActivity detail = Robolectric.buildActivity(SafeDetailActivity.class, shown).setup().get();
        ExpandEditText risk = (ExpandEditText) detail.findViewById(R.id.mainSafetyRisk);
        waitFor(() -> "电线老化".equals(risk.getValue()));
        assertEquals("东风五金厂", ((ExpandEditText) detail.findViewById(R.id.enterpriseName)).getValue());
    }

    private static void type(SafeAddActivity form, int id, String text) {
        ((ExpandEditText) form.findViewById(id)).setValue(text);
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
