package cn.welravia.wisdom.lorritor.module.jinjiang;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.jinjiang.corp.activity.CorpPopuAddActivity;
import cn.welravia.wisdom.lorritor.module.jinjiang.corp.activity.CorpPopuListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.building.dialog.PersonSearchPopup;
import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Jinjiang company staff form: opened empty (from the staff list) it refuses a missing name;
 * opened on a stored staff record (the staff detail's edit button) it shows that person and saves
 * the edited duty to the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CorpPopuAddTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void emptyNameIsRefused() throws Exception {
        server.reset();
        Intent add = new Intent(RuntimeEnvironment.getApplication(), CorpPopuAddActivity.class);
        add.putExtra("cbiId", "C-1");
        CorpPopuAddActivity form = Robolectric.buildActivity(CorpPopuAddActivity.class, add).setup().get();
        settle();
        form.findViewById(R.id.footerbar).findViewById(R.id.footer_left).performClick();
        settle();
        assertEquals("姓名不能为空", tipText());
        assertTrue(server.store().all("root.jjcorppopu").isEmpty());
    }

    @Test
    public void storedStaffIsShownAndTheEditIsSaved() throws Exception {
        server.reset();
        Map<String, Object> staff = new LinkedHashMap<String, Object>();
        staff.put("corpCiRsId", "CP-1");
        staff.put("cbiId", "C-1");
        staff.put("ciRsId", "RS-7");
        staff.put("career", "保安");
        Map<String, Object> pop = new LinkedHashMap<String, Object>();
        pop.put("partyName", "陈小明");
        pop.put("certTypeCN", "居民身份证");
        pop.put("identityCard", "11010519491231002X");
        pop.put("mobilePhone", "13912345678");
        staff.put("pop", pop);
        server.store().save("root.jjcorppopu", null, staff);

        CorpPopuAddActivity form = openEdit();
        View content = form.findViewById(R.id.contentLayout);
        assertEquals("陈小明", ((TextView) form.findViewById(R.id.corSec)).getText().toString());
        assertEquals("13912345678", ((ExpandText) content.findViewWithTag("residentMobile")).getValue());
        assertEquals("保安", ((ExpandEditText) content.findViewWithTag("career")).getValue());

        ((ExpandEditText) content.findViewWithTag("career")).setValue("保安队长");
        form.findViewById(R.id.footerbar).findViewById(R.id.footer_left).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (server.store().all("root.jjcorppopu").size() < 2 && System.currentTimeMillis() < end) {
            settle();
        }
        settle();
        List<Map<String, Object>> saved = server.store().all("root.jjcorppopu");
        Map<String, Object> sent = saved.get(0).containsKey("pop") ? saved.get(1) : saved.get(0);
        assertEquals("保安队长", sent.get("career"));
        assertEquals("陈小明", sent.get("name"));
        assertEquals("CP-1", sent.get("corpCiRsId"));
        assertEquals("C-1", sent.get("corpId"));
        assertEquals(CorpPopuListActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editSavesThePartyOfTheStoredStaff() throws Exception {
        server.reset();
        Map<String, Object> staff = new LinkedHashMap<String, Object>();
        staff.put("corpCiRsId", "CP-1");
        staff.put("ciRsId", "RS-7");
        staff.put("partyId", "P-7");
        Map<String, Object> pop = new LinkedHashMap<String, Object>();
        pop.put("partyName", "陈小明");
        staff.put("pop", pop);
        server.store().save("root.jjcorppopu", null, staff);

        CorpPopuAddActivity form = openEdit();
        form.findViewById(R.id.footerbar).findViewById(R.id.footer_left).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (server.store().all("root.jjcorppopu").size() < 2 && System.currentTimeMillis() < end) {
            settle();
        }
        List<Map<String, Object>> saved = server.store().all("root.jjcorppopu");
        Map<String, Object> sent = saved.get(0).containsKey("pop") ? saved.get(1) : saved.get(0);
        assertEquals("RS-7", sent.get("ciRsId"));
        assertEquals("P-7", sent.get("partyId"));
    }

    @Test
    public void editRepickingTheSamePersonSaves() throws Exception {
        server.reset();
        Map<String, Object> person = new LinkedHashMap<String, Object>();
        person.put("id", "P-7");
        person.put("name", "陈小明");
        person.put("identityCard", "11010519491231002X");
        server.store().save("root.familymember", null, person);
        Map<String, Object> staff = new LinkedHashMap<String, Object>();
        staff.put("corpCiRsId", "CP-1");
        staff.put("corpId", "C-1");
        staff.put("ciRsId", "P-7");
        staff.put("partyId", "P-7");
        staff.put("career", "保安");
        Map<String, Object> pop = new LinkedHashMap<String, Object>();
        pop.put("partyName", "陈小明");
        staff.put("pop", pop);
        server.store().save("root.jjcorppopu", null, staff);

        CorpPopuAddActivity form = openEdit();
        // 姓名: the same person picked again from 选择人员
        form.findViewById(R.id.corSec).performClick();
        PersonSearchPopup popup = AppHost.shown(PersonSearchPopup.class);
        popup.findViewById(R.id.searchBtn).performClick();
        ListView list = (ListView) popup.findViewById(R.id.list_view);
        AppHost.rows(list, 1);
        list.performItemClick(null, 1, 1);
        form.findViewById(R.id.footerbar).findViewById(R.id.footer_left).performClick();
        assertTrue(AppHost.until(() -> server.store().all("root.jjcorppopu").size() == 2));
        assertEquals("保存成功", tipText());
    }

    @Test
    public void deleteReopensTheListOfTheSameCompany() throws Exception {
        server.reset();
        for (String[] s : new String[][]{{"CP-1", "C-1", "陈小明"}, {"CP-2", "C-1", "林小红"}, {"CP-3", "C-2", "王其他"}}) {
            Map<String, Object> staff = new LinkedHashMap<String, Object>();
            staff.put("id", s[0]);
            staff.put("corpCiRsId", s[0]);
            staff.put("corpId", s[1]);
            staff.put("name", s[2]);
            staff.put("gender", "男");
            server.store().save("root.jjcorppopu", null, staff);
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CorpPopuListActivity.class);
        open.putExtra("cbiId", "C-1");
        CorpPopuListActivity list = Robolectric.buildActivity(CorpPopuListActivity.class, open).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.list_view);
        long end = System.currentTimeMillis() + 10000;
        while (((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter().getCount() < 2
                && System.currentTimeMillis() < end) {
            settle();
        }
        listView.getOnItemLongClickListener().onItemLongClick(listView, null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        end = System.currentTimeMillis() + 10000;
        while (server.store().all("root.jjcorppopu").size() > 2 && System.currentTimeMillis() < end) {
            settle();
        }
        settle();
        assertEquals(2, server.store().all("root.jjcorppopu").size());
        Intent reopened = shadowOf(list).getNextStartedActivity();
        assertEquals(CorpPopuListActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals("C-1", reopened.getStringExtra("cbiId"));
        assertTrue(list.isFinishing());
    }

    /** The edit of company C-1's staff link CP-1, as its staff list opens it. */
    private static CorpPopuAddActivity openEdit() throws Exception {
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), CorpPopuAddActivity.class);
        edit.putExtra("cbiId", "C-1");
        edit.putExtra("corpCiRsId", "CP-1");
        CorpPopuAddActivity form = Robolectric.buildActivity(CorpPopuAddActivity.class, edit).setup().get();
        settle();
        return form;
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    /** The text of the last tip toast (TipsToast shows its text in its own view). */
    private static String tipText() {
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(R.id.tips_msg)).getText().toString();
    }
}
