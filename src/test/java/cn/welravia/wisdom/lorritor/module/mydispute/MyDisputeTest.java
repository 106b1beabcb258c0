package cn.welravia.wisdom.lorritor.module.mydispute;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.module.mydispute.activity.MyDisputeDetailActivity;
import cn.welravia.wisdom.lorritor.module.mydispute.activity.MyDisputeListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的矛盾纠纷 (home menu entry of MobileMenuBuilder): the list shows the disputes the server holds,
 * a row opens the detail, which shows the dispute with its dictionary texts and its parties (sex and nation
 * answered by name for the codes the add form sends).
 */
@RunWith(RobolectricTestRunner.class)
public class MyDisputeTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        if (System.getProperty("server.url") == null) {
            System.setProperty("server.url", server.baseUrl());
        }
    }

    @Test
    public void listShowsTheStoredDisputesAndARowOpensItsDetail() throws Exception {
        server.reset();
        DataMgr.getInstance().setRefreshList(false);
        server.store().save("root.dispute", null, dispute("8101", "邻里漏水纠纷", "2"));
        server.store().save("root.dispute", null, dispute("8102", "宅基地边界纠纷", "1"));

        MyDisputeListActivity list = Robolectric.buildActivity(MyDisputeListActivity.class).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.list_view);
        Adapter rows = AppHost.rows(listView, 2);
        View first = rows.getView(0, null, listView);
        assertEquals("宅基地边界纠纷", ((TextView) first.findViewWithTag("disputeEventName")).getText().toString());
        assertEquals("发生地点:东风路1号", ((TextView) first.findViewWithTag("happenAddr")).getText().toString());

        // row 0 is the list header: position 2 is the second dispute
        listView.performItemClick(null, 2, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(MyDisputeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("8101", next.getStringExtra("mediationId"));

        MyDisputeDetailActivity detail = Robolectric.buildActivity(MyDisputeDetailActivity.class, next).setup().get();
        ViewGroup base = (ViewGroup) detail.findViewById(R.id.baseLayout);
        ViewGroup people = (ViewGroup) detail.findViewById(R.id.personLayout);
        AppHost.until(() -> people.getChildCount() > 0);
        assertEquals("邻里漏水纠纷", ((ExpandText) base.findViewWithTag("disputeEventName")).getValue());
        assertEquals("邻里纠纷", ((ExpandText) base.findViewWithTag("disputeType2")).getValue());
        assertEquals("2019-03-15", ((ExpandText) base.findViewWithTag("acceptedDateStr")).getValue());
        assertEquals("3 (人)", ((ExpandText) base.findViewWithTag("involveNum")).getValue());
        assertEquals(1, people.getChildCount());
        assertEquals("李四", ((ExpandText) people.getChildAt(0).findViewWithTag("name")).getValue());
        assertEquals("女", ((ExpandText) people.getChildAt(0).findViewWithTag("sex")).getValue());
        assertEquals("畲族", ((ExpandText) people.getChildAt(0).findViewWithTag("nation")).getValue());
    }

    /** A row deleted (long press, 确认) after 加载更多: the list comes back from its first page, without it. */
    @Test
    public void deleteAfterLoadMoreShowsEachRemainingDisputeOnce() throws Exception {
        server.reset();
        DataMgr.getInstance().setRefreshList(false);
        for (int i = 1; i <= 21; i++) { // one more than a page (BaseListActivity's pageSize 20)
            server.store().save("root.dispute", null, dispute(String.valueOf(8200 + i), "纠纷" + i, "1"));
        }

        MyDisputeListActivity list = Robolectric.buildActivity(MyDisputeListActivity.class).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.list_view);
        AppHost.rows(listView, 20);
        list.findViewById(R.id.list_more).performClick();
        Adapter rows = AppHost.rows(listView, 21);
        String deleted = (String) ((Map<?, ?>) rows.getItem(0)).get("disputeEventName");

        listView.getOnItemLongClickListener().onItemLongClick(listView, null, 1, 1); // row 0 is the list header
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rows = AppHost.rows(listView, 20);
        Set<String> shown = new HashSet<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            shown.add((String) ((Map<?, ?>) rows.getItem(i)).get("disputeEventName"));
        }
        assertEquals(20, shown.size());
        assertFalse(shown.contains(deleted));
    }

    /** One dispute as the add form saves it (the parties grouped as the server keeps them). */
    private static Map<String, Object> dispute(String id, String name, String status) {
        Map<String, Object> person = new LinkedHashMap<String, Object>();
        person.put("name", "李四");
        person.put("sex", "F"); // the add form's codes (array_popu_sex 女//F, array_popu_nation 畲族//22)
        person.put("nation", "22");
        List<Object> people = new ArrayList<Object>();
        people.add(person);

        Map<String, Object> fields = new LinkedHashMap<String, Object>();
        fields.put("id", id);
        fields.put("mediationId", id);
        fields.put("disputeEventName", name);
        fields.put("disputeType2", "02"); // 邻里纠纷 in the server's disputeType2 dictionary
        fields.put("disputeStatus", status);
        fields.put("acceptedDateStr", "2019-03-15"); // as the add form's date picker sends it
        fields.put("involveNum", "3");
        fields.put("happenAddr", "东风路1号");
        fields.put("involvedPeople", people);
        return fields;
    }
}
