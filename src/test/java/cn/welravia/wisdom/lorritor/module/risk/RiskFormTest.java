package cn.welravia.wisdom.lorritor.module.risk;

import android.content.Intent;
import android.view.View;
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

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 风险评估 (home menu entry): the add form (the list's right footer button) refuses a form without a unit and saves
 * a filled one on the stand-in; the list shows the project and its row opens the detail with the record.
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
    public void projectIsRefusedWithoutAUnitThenSavedListedAndShown() throws Exception {
        server.reset();
        DataMgr.getInstance().setRefreshList(false);
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), RiskAddActivity.class);
        RiskAddActivity form = Robolectric.buildActivity(RiskAddActivity.class, opened).setup().get();
        View save = form.findViewById(R.id.todoLayout).findViewById(R.id.footer_left);

        save.performClick();
        AppHost.idle(0);
        assertEquals("单位不能为空", AppHost.toastText());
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

        assertTrue(AppHost.until(form::isFinishing));
        assertTrue(DataMgr.getInstance().isRefreshList());
        List<Map<String, Object>> saved = server.store().all("root.riskproject");
        assertEquals(1, saved.size());
        assertEquals("东风路改造", saved.get(0).get("projectName"));
        assertEquals("350102001001", saved.get(0).get("orgId"));
        assertEquals("120", saved.get(0).get("relateHousehold"));
        assertEquals("东风路1号", saved.get(0).get("projectAddress"));

        RiskListActivity list = Robolectric.buildActivity(RiskListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        assertTrue(AppHost.until(() -> AppHost.rows(rows).getCount() == 1));
        View row = AppHost.rows(rows).getView(0, null, rows);
        assertEquals("东风路改造", ((TextView) row.findViewById(R.id.projectName)).getText().toString());
        assertEquals("实施地点：东风路1号", ((TextView) row.findViewById(R.id.projectAddress)).getText().toString());
        row.performClick();
        Intent shown = shadowOf(list).getNextStartedActivity();
        assertEquals(RiskDetailActivity.class.getName(), shown.getComponent().getClassName());

        RiskDetailActivity detail = Robolectric.buildActivity(RiskDetailActivity.class, shown).setup().get();
        AppHost.idle(0);
        View fields = detail.findViewById(R.id.linearView);
        assertEquals("东风路改造", ((ExpandText) fields.findViewWithTag("projectName")).getValue());
        assertEquals("东风路1号", ((ExpandText) fields.findViewWithTag("projectAddress")).getValue());
        assertEquals("补偿争议", ((ExpandText) fields.findViewWithTag("unstableFact")).getValue());
    }

    private static void type(RiskAddActivity form, int id, String text) {
        ((ExpandEditText) form.findViewById(id)).setValue(text);
    }
}
