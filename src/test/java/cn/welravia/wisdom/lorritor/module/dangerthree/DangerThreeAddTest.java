package cn.welravia.wisdom.lorritor.module.dangerthree;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.dangerthree.activity.DangerThreeAddActivity;
import cn.welravia.wisdom.lorritor.module.dangerthree.activity.DangerThreeDetailActivity;
import cn.welravia.wisdom.lorritor.module.dangerthree.activity.DangerThreeListActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 三防隐患管理: 新增三防隐患信息 refuses an empty name and nothing is sent; a filled form is saved with what was typed
 * and chosen, and the screen closes with the list flagged for refresh; the list's row opens 三防隐患详情, which shows
 * the hazard with its type's name, and its 检查记录 tab lists the check records of that hazard only.
 */
@RunWith(RobolectricTestRunner.class)
public class DangerThreeAddTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void hazardIsRefusedWithoutANameThenSavedListedAndShownWithItsChecks() throws Exception {
        server.reset();
        Map<String, Object> other = new LinkedHashMap<String, Object>();
        other.put("name", "北门广告牌"); // as the add form saves a hazard (the server stamps publishDate)
        other.put("type", "2");
        other.put("address", "北门路");
        other.put("zerenOrg", "城建局");
        other.put("zerenPer", "李强");
        other.put("remark", "");
        other.put("photoUrl", "");
        other.put("publishDate", "2026-06-01 10:00:00");
        check(String.valueOf(server.store().save("root.relation", null, other).get("id")), "赵检查");
        DataMgr.getInstance().setRefreshList(false);
        DangerThreeAddActivity form = Robolectric.buildActivity(DangerThreeAddActivity.class).setup().get();
        ViewGroup fields = (ViewGroup) form.findViewById(R.id.edit_layout);
        View save = form.findViewById(R.id.foot).findViewById(R.id.footer_left);

        save.performClick();
        AppHost.idle(0);
        assertEquals("请填写名称", AppHost.toastText());
        assertEquals(1, server.store().all("root.relation").size());

        ((ExpandEditText) fields.findViewWithTag("name")).setValue("东风路下穿通道");
        ((ExpandSpinner) form.findViewById(R.id.type)).setSelectedByValue("1");
        ((ExpandEditText) fields.findViewWithTag("address")).setValue("东风路88号");
        ((ExpandEditText) fields.findViewWithTag("zerenPer")).setValue("张三");
        save.performClick();
        assertTrue(AppHost.until(form::isFinishing));
        assertTrue(DataMgr.getInstance().isRefreshList());
        List<Map<String, Object>> saved = server.store().all("root.relation");
        assertEquals(2, saved.size());
        Map<String, Object> hazard = saved.get(0).get("name").equals("北门广告牌") ? saved.get(1) : saved.get(0);
        assertEquals("东风路下穿通道", hazard.get("name"));
        assertEquals("1", hazard.get("type"));
        assertEquals("东风路88号", hazard.get("address"));
        assertEquals("张三", hazard.get("zerenPer"));
        String id = String.valueOf(hazard.get("id"));
        check(id, "王检查"); // as the detail's 新增检查记录 dialog saves it

        DangerThreeListActivity list = Robolectric.buildActivity(DangerThreeListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        assertTrue(AppHost.until(() -> AppHost.rows(rows).getCount() == 2));
        rows.performItemClick(null, 1, 0); // row 0 is the pull-to-refresh header; the newest hazard comes first
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(DangerThreeDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getStringExtra("id"));

        DangerThreeDetailActivity detail = Robolectric.buildActivity(DangerThreeDetailActivity.class, open).setup().get();
        ViewGroup info = (ViewGroup) detail.findViewById(R.id.content_layout);
        ListView checks = (ListView) detail.findViewById(R.id.check_listview);
        assertTrue(AppHost.until(() -> checks.getCount() > 0 && !value(info, "name").isEmpty()));
        assertEquals("东风路下穿通道", value(info, "name"));
        assertEquals("低洼地", value(info, "type"));
        assertEquals(1, checks.getAdapter().getCount());
        ViewGroup row = (ViewGroup) checks.getAdapter().getView(0, null, checks);
        assertEquals("王检查", ((TextView) row.findViewWithTag("visitor")).getText().toString());
        assertEquals("一般隐患", ((TextView) row.findViewWithTag("dangerLev")).getText().toString());
    }

    private static String value(ViewGroup layout, String tag) {
        return ((ExpandText) layout.findViewWithTag(tag)).getValue();
    }

    private static void check(String dangerId, String visitor) throws Exception {
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        c.put("dangerId", dangerId);
        c.put("visitor", visitor);
        c.put("type", "1");
        c.put("dangerLev", "2");
        c.put("visitDate", "2026-06-02");
        server.store().save("root.dangercheck", null, c);
    }
}
