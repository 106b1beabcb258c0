package cn.welravia.wisdom.lorritor.module.wlrs;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.wlrs.activity.WlrsAddActivity;
import cn.welravia.wisdom.lorritor.module.wlrs.activity.WlrsDetailActivity;
import cn.welravia.wisdom.lorritor.module.wlrs.activity.WlrsListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 民情日志 (home menu entry, WlrsListActivity) against the server stand-in: the list's add button opens the
 * form, which refuses a missing date before anything is sent; filled in (date, type from the list's type_
 * dictionary, a family picked in the family dialog, its householder as the visited person, title, content) it is
 * saved and shows up in the list; the row opens the detail with the family and the visited person.
 */
@RunWith(RobolectricTestRunner.class)
public class WlrsAddTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void addFormRefusesEmptyDateThenSavesAndTheListShowsIt() throws Exception {
        server.reset();
        Map<String, Object> family = new LinkedHashMap<String, Object>();
        family.put("familySn", "DF-0001");
        family.put("familyAddress", "东风社区3号楼101");
        family.put("lowIncomeCN", "");
        String familyId = String.valueOf(server.store().save("root.family", null, family).get("id"));
        Map<String, Object> holder = new LinkedHashMap<String, Object>();
        holder.put("familyId", familyId);
        holder.put("name", "王大明");
        holder.put("householderRelation", "01");
        holder.put("mobile", "13800000011");
        String holderId = String.valueOf(server.store().save("root.familymember", null, holder).get("id"));

        WlrsListActivity list = Robolectric.buildActivity(WlrsListActivity.class).setup().get();
        AppHost.rows((ListView) list.findViewById(R.id.list_view), 0);
        list.findViewById(R.id.footerAdd).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(WlrsAddActivity.class.getName(), opened.getComponent().getClassName());
        WlrsAddActivity add = Robolectric.buildActivity(WlrsAddActivity.class, opened).setup().get();
        AppHost.idle(0);

        // nothing filled: the first check refuses, nothing is saved
        add.findViewById(R.id.footer_save).performClick();
        assertEquals("请选择填报日期", AppHost.toastText());
        assertTrue(server.store().all("wlrsbo.wlr").isEmpty());

        ((ExpandDatePicker) add.findViewById(R.id.fillTime)).setValue("2026-12-15");
        Map<String, String> type = new LinkedHashMap<String, String>();
        type.put("1", "走访慰问");
        ((ExpandSelectText) add.findViewById(R.id.sel_type)).setSelectNValue(type);
        ((ExpandEditText) add.findViewById(R.id.wlrsTitle)).setValue("走访东风社区困难户");
        ((ExpandEditText) add.findViewById(R.id.overview)).setValue("了解家庭近况，送去慰问品");

        // the family comes from the family dialog (the families the stand-in holds)
        add.findViewById(R.id.familyAddress).findViewById(R.id.txtTreeNode).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView families = (ListView) dialog.findViewById(R.id.list_view);
        AppHost.until(() -> AppHost.rows(families).getCount() >= 1);
        families.performItemClick(null, 1, 1);
        AppHost.idle(1000);

        // the visited person: the picked family's members, the householder ticked in the picker
        add.findViewById(R.id.sel_pop).performClick();
        Dialog people = ShadowDialog.getLatestDialog();
        AppHost.idle(0);
        people.findViewById(R.id.checkButton).performClick();
        people.findViewById(R.id.foot).performClick();
        AppHost.idle(0);

        add.findViewById(R.id.footer_save).performClick();
        AppHost.until(() -> add.isFinishing());
        assertTrue(add.isFinishing());
        List<Map<String, Object>> saved = server.store().all("wlrsbo.wlr");
        assertEquals(1, saved.size());
        assertEquals("走访东风社区困难户", saved.get(0).get("title"));
        assertEquals("1", saved.get(0).get("type_"));
        assertEquals("2026-12-15", saved.get(0).get("fillTimeStr"));
        assertEquals(familyId, saved.get(0).get("familyId"));
        assertEquals("王大明", saved.get(0).get("rsNameStr"));
        assertEquals(holderId, saved.get(0).get("rsIdStr"));

        WlrsListActivity again = Robolectric.buildActivity(WlrsListActivity.class).setup().get();
        ListAdapter rows = AppHost.rows((ListView) again.findViewById(R.id.list_view), 1);
        assertEquals("走访东风社区困难户", ((Map<?, ?>) rows.getItem(0)).get("title"));
        assertEquals("走访慰问 ", ((Map<?, ?>) rows.getItem(0)).get("type_"));

        // the row opens the detail: the record with its family (address, householder) and the visited person
        ((ListView) again.findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        Intent detailIntent = shadowOf(again).getNextStartedActivity();
        assertEquals(WlrsDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        WlrsDetailActivity detail = Robolectric.buildActivity(WlrsDetailActivity.class, detailIntent).setup().get();
        AppHost.idle(1500);
        View content = detail.findViewById(R.id.content);
        assertEquals("走访东风社区困难户", ((ExpandText) content.findViewWithTag("title")).getValue());
        assertEquals("东风社区3号楼101", ((ExpandText) content.findViewWithTag("familyAddress")).getValue());
        assertEquals("王大明", ((ExpandText) content.findViewWithTag("houseHoldName")).getValue());
        assertEquals("王大明", ((ExpandText) content.findViewWithTag("rsNameStr")).getValue());
    }
}
