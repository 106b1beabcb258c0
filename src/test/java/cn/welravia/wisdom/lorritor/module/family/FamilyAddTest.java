package cn.welravia.wisdom.lorritor.module.family;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.family.activity.FamilyAddActivity;
import cn.welravia.wisdom.lorritor.module.family.activity.FamilyDetailActivity;
import cn.welravia.wisdom.lorritor.module.family.activity.FamilyListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 家庭管理: the add button opens 家庭信息, which refuses a form without grid and then without family number; a
 * family with grid (tree dialog), number and phone is saved to the stand-in, listed, and its row opens the detail;
 * a resident who joins it from 人口管理's edit is listed among its members.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyAddTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void familyIsRefusedWithoutGridAndNumberThenSavedListedAndShown() throws Exception {
        server.reset();
        PreferenceHelper.putString(RuntimeEnvironment.getApplication(), "userOrgCode", "350102001001");
        FamilyListActivity empty = Robolectric.buildActivity(FamilyListActivity.class).setup().get();
        settleUntilRows(empty, 0);
        empty.findViewById(R.id.footerAdd).performClick();
        Intent add = shadowOf(empty).getNextStartedActivity();
        assertEquals(FamilyAddActivity.class.getName(), add.getComponent().getClassName());
        FamilyAddActivity form = Robolectric.buildActivity(FamilyAddActivity.class, add).setup().get();
        View save = form.findViewById(R.id.todoLayout).findViewById(R.id.footer_left);
        save.performClick();
        settle();
        assertEquals("请选择网格", tipText());

        form.findViewById(R.id.grid_expet).findViewById(R.id.spinnerView).performClick();
        settleUntilShown("东风社区");
        ((View) byText(top(), "东风社区").getParent()).findViewById(R.id.arrlayout).performClick();
        settleUntilShown("东风社区第一网格");
        byText(top(), "东风社区第一网格").performClick();
        settle();
        save.performClick();
        settle();
        assertEquals("家庭编号不能为空", tipText());
        assertTrue(server.store().all("root.family").isEmpty());

        ((ExpandEditText) form.findViewById(R.id.familySn)).setValue("JT-0001");
        ((ExpandEditText) form.findViewById(R.id.familyPhone)).setValue("0591-87654321");
        save.performClick();
        long end = System.currentTimeMillis() + 10000;
        while (server.store().all("root.family").isEmpty() && System.currentTimeMillis() < end) {
            settle();
        }
        List<Map<String, Object>> saved = server.store().all("root.family");
        assertEquals("tip: " + tipText(), 1, saved.size());
        assertEquals("JT-0001", saved.get(0).get("familySn"));
        assertEquals("0591-87654321", saved.get(0).get("familyPhone"));
        assertEquals("350102001001001", saved.get(0).get("orgCode"));

        FamilyListActivity list = Robolectric.buildActivity(FamilyListActivity.class).setup().get();
        ListAdapter rows = settleUntilRows(list, 1);
        assertEquals("1", ((TextView) list.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("JT-0001", ((Map<?, ?>) rows.getItem(0)).get("familySn"));
        ListView listView = (ListView) list.findViewById(R.id.list_view);
        View row = listView.getAdapter().getView(1, null, listView);
        listView.performItemClick(row, 1, 1);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(FamilyDetailActivity.class.getName(), opened.getComponent().getClassName());
        FamilyDetailActivity detail = Robolectric.buildActivity(FamilyDetailActivity.class, opened).setup().get();
        settle();
        View fields = detail.findViewById(R.id.LinearView);
        assertEquals("JT-0001", ((ExpandText) fields.findViewWithTag("familySn")).getValue());
        assertEquals("0591-87654321", ((ExpandText) fields.findViewWithTag("familyPhone")).getValue());
    }

    /**
     * A resident joins a family from 人口管理's edit (家庭编号 picked in 家庭选择, 与户主关系 户主, after the check that
     * the family has no 户主 yet), and the family's detail lists the member.
     */
    @Test
    public void residentJoinsFamilyAndIsListedAsMember() throws Exception {
        server.reset();
        Map<String, Object> family = new java.util.HashMap<String, Object>(); // as 家庭信息's add keeps it
        family.put("id", "100401");
        family.put("familyId", "100401");
        family.put("familySn", "JT-0101");
        family.put("familyPhone", "0591-83451234");
        family.put("orgCode", "350102001001001");
        server.store().save("root.family", null, family);
        Map<String, Object> person = new java.util.HashMap<String, Object>(); // as 人口管理's add keeps it
        person.put("id", "100501");
        person.put("ciRsId", "100501");
        person.put("name", "林秀英");
        person.put("identityCard", "350102198503202419");
        person.put("gender", "F");
        person.put("birthday", "1985-03-20");
        person.put("nation", "01");
        person.put("type", "1");
        person.put("residence", "东风路28号");
        person.put("residenceAddr", "东风路28号");
        person.put("orgCode", "350102001001001");
        server.store().save("root.familymember", null, person);
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String s : ("click top_left|click 网格管理|wait 800|click 人口管理|wait 2500|item 1|wait 2500|click top_right|wait 2500|"
                + "click 家庭编号").split("\\|")) {
            host.step(s);
        }
        assertTrue(AppHost.until(() -> host.find("listView1") != null && ((ListView) host.find("listView1")).getCount() == 1));
        for (String s : "item 0|click 与户主关系|wait 500|click 户主|click footer_right|wait 2500".split("\\|")) {
            host.step(s);
        }
        Map<String, Object> saved = server.store().all("root.familymember").get(0);
        assertEquals("100401", saved.get("familyId"));
        assertEquals("01", saved.get("householderRelation"));
        for (String s : "back|back|click 业务功能|wait 800|click 家庭管理|wait 2500|item 1|wait 2500".split("\\|")) {
            host.step(s);
        }
        assertTrue(host.current() instanceof FamilyDetailActivity);
        assertEquals("林秀英", ((TextView) host.find("name")).getText().toString());
        assertEquals("户主", ((TextView) host.find("holderRelative")).getText().toString());
        View header = host.current().findViewById(R.id.LinearView); // 户主 and 所属网格 from the list row
        assertEquals("林秀英 东风社区第一网格", ((ExpandText) header.findViewWithTag("houseHoldName")).getValue() + " "
                + ((ExpandText) header.findViewWithTag("gridName")).getValue());
    }

    /** The latest showing dialog. */
    private static View top() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && byText(shown.get(i).getWindow().getDecorView(), "东风社区") != null) {
                return shown.get(i).getWindow().getDecorView();
            }
        }
        return null;
    }

    private static void settleUntilShown(String text) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        do {
            settle();
        } while ((top() == null || byText(top(), text) == null) && System.currentTimeMillis() < end);
    }

    private static View byText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static ListAdapter settleUntilRows(FamilyListActivity activity, int n) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        Adapter rows;
        do {
            settle();
            ListAdapter adapter = ((ListView) activity.findViewById(R.id.list_view)).getAdapter();
            rows = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        } while (rows.getCount() != n && System.currentTimeMillis() < end);
        return (ListAdapter) rows;
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The text of the last tip toast (TipsToast shows its text in its own view). */
    private static String tipText() {
        View view = ShadowToast.getLatestToast().getView();
        if (view == null || view.findViewById(R.id.tips_msg) == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) view.findViewById(R.id.tips_msg)).getText().toString();
    }
}
