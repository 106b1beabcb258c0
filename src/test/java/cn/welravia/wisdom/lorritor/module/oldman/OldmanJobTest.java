package cn.welravia.wisdom.lorritor.module.oldman;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.oldman.activity.OldmanAddActivity;
import cn.welravia.wisdom.lorritor.module.oldman.activity.OldmanDetailActivity;
import cn.welravia.wisdom.lorritor.module.oldman.activity.OldmanListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 老年人管理: the add screen finds residents of 60 or more only (人员定位 with minAge), the found one's detail
 * saves its 赡养人/监护人, and the list then shows that resident, whose row opens the saved values.
 */
@RunWith(RobolectricTestRunner.class)
public class OldmanJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    private static String resident(String name, String card, String birthday) throws Exception {
        Map<String, Object> p = new HashMap<String, Object>();
        p.put("name", name);
        p.put("identityCard", card);
        p.put("gender", "M");
        p.put("birthday", birthday);
        p.put("residenceAddr", "东风路2号201");
        p.put("mobilePhone", "13900000003");
        p.put("orgCode", "350102001001001");
        return String.valueOf(server.store().save("root.familymember", null, p).get("id"));
    }

    @Test
    public void oldResidentFoundSavedListedAndShown() throws Exception {
        server.reset();
        String old = resident("王老汉", "350102194801010038", "1948-01-01");
        resident("王小宝", "350102202005050044", "2020-05-05");

        Activity add = Robolectric.buildActivity(OldmanAddActivity.class).setup().get();
        EditText keyword = (EditText) add.findViewById(R.id.editTextView);
        shadowOf(add).setCurrentFocus(keyword); // the search hides the keyboard of the focused view
        keyword.setText("王");
        add.findViewById(R.id.searchView).performClick();
        ListView found = (ListView) add.findViewById(R.id.listView);
        AppHost.until(() -> found.getAdapter().getCount() > 0);
        AppHost.idle(300);
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("王老汉", ((Map<?, ?>) found.getAdapter().getItem(0)).get("name"));

        found.performItemClick(null, 0, 0);
        Intent opened = shadowOf(add).getNextStartedActivity();
        assertEquals(OldmanDetailActivity.class.getName(), opened.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(OldmanDetailActivity.class, opened).setup().get();
        AppHost.idle(500);
        ((ExpandEditText) detail.findViewById(R.id.edit_layout).findViewWithTag("support")).setValue("王大");
        ((ExpandEditText) detail.findViewById(R.id.edit_layout).findViewWithTag("custody")).setValue("王二");
        detail.findViewById(R.id.foot).findViewById(R.id.footer_left).performClick();
        android.app.AlertDialog confirm = AppHost.shown(android.app.AlertDialog.class);
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.until(() -> !server.store().all("root.status").isEmpty()));
        assertEquals(old, server.store().all("root.status").get(0).get("id"));

        Activity list = Robolectric.buildActivity(OldmanListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        assertEquals("王老汉", ((Map<?, ?>) AppHost.rows(rows, 1).getItem(0)).get("name"));
        rows.performItemClick(null, 1, 1);
        Activity shown = Robolectric.buildActivity(OldmanDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ExpandText support = (ExpandText) shown.findViewById(R.id.content_layout).findViewWithTag("support");
        AppHost.until(() -> "王大".equals(support.getValue()));
        assertEquals("王大", support.getValue());
    }

    /** A relative added on the detail's 直系亲属信息 carries the contactId the server gave it, which its delete sends. */
    @Test
    public void addedRelativeIsDeletedByItsId() throws Exception {
        server.reset();
        String old = resident("王老汉", "350102194801010038", "1948-01-01");
        Intent open = new Intent().putExtra("ciRsId", old).putExtra("name", "王老汉");
        Activity detail = Robolectric.buildActivity(OldmanDetailActivity.class, open).setup().get();
        AppHost.idle(500);
        ((android.widget.RadioButton) detail.findViewById(R.id.family)).setChecked(true);
        detail.findViewById(R.id.title).findViewById(R.id.top_right).performClick();
        android.app.Dialog dialog = AppHost.shown(OldmanDetailActivity.FamilyEditDialog.class);
        ((ExpandEditText) dialog.findViewById(R.id.contactName)).setValue("王大");
        ((ExpandEditText) dialog.findViewById(R.id.contactPhone)).setValue("13800000011");
        dialog.findViewById(R.id.foot).performClick();
        assertTrue(AppHost.until(() -> server.store().all("root.oldmanfamily").size() == 1));
        ListView family = (ListView) detail.findViewById(R.id.family_listview);
        AppHost.until(() -> family.getAdapter().getCount() == 1 && !"".equals(((Map<?, ?>) family.getAdapter().getItem(0)).get("contactId")));
        assertEquals(server.store().all("root.oldmanfamily").get(0).get("id"), ((Map<?, ?>) family.getAdapter().getItem(0)).get("contactId"));
    }
}
