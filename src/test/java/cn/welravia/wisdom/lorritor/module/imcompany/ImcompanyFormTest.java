package cn.welravia.wisdom.lorritor.module.imcompany;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.module.imcompany.activity.ImcompanyAddActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.activity.ImcompanyListActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.ZdqyResp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The key-unit form, built from the common form widgets (select tree, spinner, edit texts): an
 * empty required field is refused with the form's message and nothing is sent; the filled form
 * is sent to the server stand-in with the typed and chosen values.
 */
@RunWith(RobolectricTestRunner.class)
public class ImcompanyFormTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void emptyRequiredFieldIsRefusedAndFilledFormIsSaved() throws Exception {
        server.reset();
        // The unit types the list screen stores from its first page (ImcompanyListActivity.onDataLoaded).
        List<ZdqyResp.UnitType> types = new ArrayList<ZdqyResp.UnitType>();
        ZdqyResp.UnitType type = new ZdqyResp.UnitType();
        type.setName("危险化学品单位");
        type.setValue("2");
        types.add(type);
        DataMgr.getInstance().setUnitTypes(types);

        ImcompanyAddActivity activity = Robolectric.buildActivity(ImcompanyAddActivity.class).setup().get();
        ExpendSelectTree org = (ExpendSelectTree) activity.findViewById(R.id.orgType);
        org.setText("东风社区");
        org.setValue("350102001001");
        ((ExpandSpinner) activity.findViewById(R.id.type)).setSelectedByText("危险化学品单位");
        type(activity, R.id.address, "东风路1号");
        type(activity, R.id.mainProduct, "液化气");
        type(activity, R.id.approval, "区应急局");
        type(activity, R.id.safetyMeasure, "每日巡查");

        View save = activity.findViewById(R.id.foot).findViewById(R.id.footer_left);
        save.performClick();
        assertEquals("单位名称不能为空", AppHost.toastText());
        assertTrue(server.store().all("root.enterprise").isEmpty());

        type(activity, R.id.enterpriseName, "东风燃气站");
        save.performClick();
        assertTrue("the form closes after the server saved it", AppHost.until(activity::isFinishing));
        List<Map<String, Object>> saved = server.store().all("root.enterprise");
        assertEquals(1, saved.size());
        Map<String, Object> record = saved.get(0);
        assertEquals("东风燃气站", record.get("enterpriseName"));
        assertEquals("2", record.get("type"));
        assertEquals("350102001001", record.get("orgId"));
        assertEquals("东风路1号", record.get("address"));
        assertTrue(DataMgr.getInstance().isRefreshList());
    }

    @Test
    public void addedUnitIsListedWithItsTypeAndItsDetailNamesTheOrg() throws Exception {
        server.reset();
        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("业务功能");
        host.click("重点单位");
        host.settle(2000);
        host.click("footerAdd");
        host.settle(1000);
        host.click("orgType");
        host.settle(1500);
        host.click("东风社区");
        host.select("type", 1);
        host.type("enterpriseName", "红星化工仓库");
        host.type("address", "红星路8号");
        host.type("mainProduct", "油漆涂料");
        host.type("approval", "区应急管理局");
        host.type("safetyMeasure", "配备灭火器和监控");
        host.click("footer_left");
        host.settle(3000);
        // the unit types are the list's own (typeDC), the row and detail name the type and the org
        assertTrue(host.find("类型：危险化学品单位") != null);
        host.item(1);
        host.settle(1000);
        assertTrue(host.find("东风社区") != null);
        assertTrue(host.find("危险化学品单位") != null);
        assertTrue(host.find("红星化工仓库") != null);
    }

    /** A unit's row, long-pressed and the delete confirmed, leaves the store (enterpriseByUnit.json, the list's delete). */
    @Test
    public void longPressedUnitIsDeleted() throws Exception {
        server.reset();
        Map<String, Object> unit = new HashMap<String, Object>(); // as enterpriseSave.json keeps one (its importUnitId its id)
        String id = server.store().nextId();
        unit.put("id", id);
        unit.put("importUnitId", id);
        unit.put("orgId", "4");
        unit.put("type", "1");
        unit.put("enterpriseName", "东风燃气站");
        unit.put("address", "东风路1号");
        server.store().save("root.enterprise", null, unit);
        ImcompanyListActivity list = Robolectric.buildActivity(ImcompanyListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        AppHost.rows(rows, 1);
        AppHost.idle(300);
        rows.getChildAt(1).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.until(() -> "删除成功！".equals(AppHost.toastText())));
        assertTrue(server.store().all("root.enterprise").isEmpty());
    }

    private static void type(ImcompanyAddActivity activity, int id, String text) {
        ((ExpandEditText) activity.findViewById(id)).getEditText().setText(text);
    }
}
