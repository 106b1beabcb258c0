package cn.welravia.wisdom.lorritor.module.risk;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandLocalText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.module.risk.activity.RiskAddActivity;
import cn.welravia.wisdom.lorritor.module.risk.activity.RiskDetailActivity;
import cn.welravia.wisdom.lorritor.module.risk.activity.RiskListActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 风险评估 (home menu entry): the list shows the projects the server stand-in holds and a row opens
 * its detail; the add form (the list's right footer button) refuses a form without a unit and saves
 * a filled one on the stand-in; the detail shows the record the row hands it.
 */
@RunWith(RobolectricTestRunner.class)
public class RiskFormTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void addFormRefusesAMissingUnitAndSaves() throws Exception {
        server.reset();
        DataMgr.getInstance().setRefreshList(false);
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), RiskAddActivity.class);
        RiskAddActivity form = Robolectric.buildActivity(RiskAddActivity.class, opened).setup().get();
        View save = form.findViewById(R.id.todoLayout).findViewById(R.id.footer_left);

        save.performClick();
        idle();
        assertEquals("单位不能为空", tipText());
        assertTrue(server.store().all("root.riskproject").isEmpty());

        // the unit as the org picker sets it, then the typed fields
        ExpendSelectTree unit = (ExpendSelectTree) form.findViewById(R.id.orgType);
        unit.setText("东风社区");
        unit.setValue("350102001001");
        type(form, R.id.projectName, "东风路改造");
        ((ExpandLocalText) form.findViewById(R.id.projectAddress)).setValue("东风路1号");
        type(form, R.id.relateHousehold, "120");
        type(form, R.id.riskDesciption, "施工扰民");
        type(form, R.id.unstableFact, "补偿争议");
        type(form, R.id.remark, "无");
        save.performClick();

        long end = System.currentTimeMillis() + 10000;
        while (!form.isFinishing() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(form.isFinishing());
        assertTrue(DataMgr.getInstance().isRefreshList());
        List<Map<String, Object>> saved = server.store().all("root.riskproject");
        assertEquals(1, saved.size());
        assertEquals("东风路改造", saved.get(0).get("projectName"));
        assertEquals("350102001001", saved.get(0).get("orgId"));
        assertEquals("120", saved.get(0).get("relateHousehold"));
        assertEquals("东风路1号", saved.get(0).get("projectAddress"));
    }

    @Test
    public void listShowsTheStoredProjectsAndARowOpensItsDetail() throws Exception {
        server.reset();
        server.store().save("root.riskproject", null, project("旧城改造", "西湖路2号"));
        server.store().save("root.riskproject", null, project("东风路改造", "东风路1号"));

        RiskListActivity list = Robolectric.buildActivity(RiskListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        long end = System.currentTimeMillis() + 10000;
        while (unwrap(rows).getCount() < 2 && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        ListAdapter adapter = unwrap(rows);
        assertEquals(2, adapter.getCount());
        View first = adapter.getView(0, null, rows);
        // newest first
        assertEquals("东风路改造", ((TextView) first.findViewById(R.id.projectName)).getText().toString());
        assertEquals("实施地点：东风路1号", ((TextView) first.findViewById(R.id.projectAddress)).getText().toString());

        first.performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(RiskDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("东风路改造", new JSONObject(opened.getStringExtra("jsonString")).getString("projectName"));
    }

    @Test
    public void detailShowsTheRecordOfTheRow() throws Exception {
        JSONObject row = new JSONObject();
        row.put("projectName", "东风路改造");
        row.put("projectAddress", "东风路1号");
        row.put("relateHousehold", "120");
        row.put("riskLevelLabel", "较大风险");
        row.put("remark", "无");
        // as RiskListAdapter opens it for a tapped row
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), RiskDetailActivity.class);
        opened.putExtra("jsonString", row.toString());
        RiskDetailActivity detail = Robolectric.buildActivity(RiskDetailActivity.class, opened).setup().get();
        idle();

        View fields = detail.findViewById(R.id.linearView);
        assertEquals("东风路改造", ((ExpandText) fields.findViewWithTag("projectName")).getValue());
        assertEquals("东风路1号", ((ExpandText) fields.findViewWithTag("projectAddress")).getValue());
        assertEquals("较大风险", ((ExpandText) fields.findViewWithTag("riskLevelLabel")).getValue());
        assertEquals("", ((ExpandText) fields.findViewWithTag("unstableFact")).getValue());
    }

    private static Map<String, Object> project(String name, String address) {
        Map<String, Object> p = new LinkedHashMap<String, Object>();
        p.put("projectName", name);
        p.put("projectAddress", address);
        p.put("projectResultLabel", "准予实施");
        p.put("riskLevel", "1");
        return p;
    }

    private static ListAdapter unwrap(ListView rows) {
        ListAdapter adapter = rows.getAdapter();
        return adapter instanceof HeaderViewListAdapter
                ? (ListAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static void type(RiskAddActivity form, int id, String text) {
        ((ExpandEditText) form.findViewById(id)).setValue(text);
    }

    /** The text of the last tip toast (TipsToast shows its text in its own view). */
    private static String tipText() {
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(R.id.tips_msg)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
