package cn.welravia.wisdom.lorritor.module.jinjiang;

import android.app.Activity;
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

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.SelectAddressActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.jinjiang.jjPopulation.activity.PopuAddActivity;
import cn.welravia.wisdom.lorritor.module.jinjiang.jjPopulation.activity.PopuDetailActivity;
import cn.welravia.wisdom.lorritor.module.jinjiang.population.activity.JJPopuListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 晋江人口's add form (人员新增) as the population list opens it: refused field by field in the code's order; with
 * the person typed and chosen in the dialogs, the household address and one residence handed back by the address
 * picker, the person is saved, listed, and the detail shows the record.
 */
@RunWith(RobolectricTestRunner.class)
public class JJPopuAddTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void personIsRefusedUntilCompleteThenSavedListedAndShown() throws Exception {
        server.reset();
        JJPopuListActivity empty = Robolectric.buildActivity(JJPopuListActivity.class).setup().get();
        settleUntilRows(empty, 0);
        empty.findViewById(R.id.footerAdd).performClick();
        Intent add = shadowOf(empty).getNextStartedActivity();
        assertEquals(PopuAddActivity.class.getName(), add.getComponent().getClassName());
        PopuAddActivity form = Robolectric.buildActivity(PopuAddActivity.class, add).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end - 8000) {
            settle(); // the form's dictionaries come from the stand-in (jjPopuListB)
        }
        View save = form.findViewById(R.id.foot).findViewById(R.id.footer_left);
        View person = form.findViewById(R.id.ll_cont); // the person's fields (the residence row repeats some ids)
        save.performClick();
        assertEquals("姓名不能为空!", tipText());
        ((ExpandEditText) person.findViewById(R.id.name)).setValue("王五");
        person.findViewById(R.id.certType).findViewById(R.id.spinnerView).performClick();
        settle();
        clickRow("居民身份证");
        ((ExpandEditText) person.findViewById(R.id.identityCard)).setValue("350102199003031235");
        save.performClick();
        assertEquals("性别不能为空!", tipText());
        person.findViewById(R.id.gender).findViewById(R.id.spinnerView).performClick();
        settle();
        clickRow("男");
        ((ExpandDatePicker) person.findViewById(R.id.birthday)).setValue("1990-03-03");
        save.performClick();
        assertEquals("户籍地址不能为空!", tipText());
        form.findViewById(R.id.addressAdd).performClick();
        pickAddress(form, "青阳街道10号");
        save.performClick();
        assertEquals("现住地不能为空!", tipText());
        form.findViewById(R.id.item_addressAdd).performClick();
        pickAddress(form, "青阳街道10号");
        save.performClick();
        assertEquals(" 流入原因不能为空!", tipText());
        assertEquals(0, server.store().all("root.jjpopu").size());
        form.findViewById(R.id.flowReason).findViewById(R.id.spinnerView).performClick();
        settle();
        clickRow("务工");
        save.performClick();
        end = System.currentTimeMillis() + 10000;
        while (server.store().all("root.jjpopu").isEmpty() && System.currentTimeMillis() < end) {
            settle();
        }
        List<Map<String, Object>> saved = server.store().all("root.jjpopu");
        assertEquals("tip: " + tipText(), 1, saved.size());
        assertEquals("王五", saved.get(0).get("partyName"));
        assertEquals("350102199003031235", saved.get(0).get("identityCard"));
        assertEquals("M", saved.get(0).get("gender"));
        assertEquals("1990-03-03", saved.get(0).get("birthday"));

        JJPopuListActivity list = Robolectric.buildActivity(JJPopuListActivity.class).setup().get();
        ListAdapter rows = settleUntilRows(list, 1);
        assertEquals("王五", ((Map<?, ?>) rows.getItem(0)).get("name"));
        ListView listView = (ListView) list.findViewById(R.id.list_view);
        listView.performItemClick(listView.getAdapter().getView(1, null, listView), 1, 1);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(PopuDetailActivity.class.getName(), opened.getComponent().getClassName());
        PopuDetailActivity detail = Robolectric.buildActivity(PopuDetailActivity.class, opened).setup().get();
        ExpandText name = (ExpandText) detail.findViewById(R.id.jjPopuLayout).findViewWithTag("partyName");
        end = System.currentTimeMillis() + 10000;
        while (name.getValue().isEmpty() && System.currentTimeMillis() < end) {
            settle();
        }
        assertEquals("王五", name.getValue());
    }

    /** Hands back what SelectAddressActivity returns for 东风社区第一网格 and the typed detail. */
    private static void pickAddress(Activity form, String detail) throws Exception {
        ShadowActivity.IntentForResult started = null;
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) { // the picker opens once the number's duplicate check answers
            settle();
            started = shadowOf(form).getNextStartedActivityForResult();
            if (started != null && SelectAddressActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
                break;
            }
        }
        assertEquals(SelectAddressActivity.class.getName(), started.intent.getComponent().getClassName());
        Intent picked = new Intent();
        String[][] levels = {{"sf", "35", "示例省"}, {"cs", "3501", "示例市"}, {"qx", "350102", "示例区"},
                {"jz", "350102001", "示例街道"}, {"sq", "350102001001", "东风社区"},
                {"wg", "350102001001001", "东风社区第一网格"}, {"dywg", "", ""}};
        for (String[] level : levels) {
            picked.putExtra(level[0] + "Code", level[1]);
            picked.putExtra(level[0] + "Text", level[2]);
        }
        picked.putExtra("xxText", detail);
        picked.putExtra("isEditAddress", true);
        picked.putExtra("x", "");
        picked.putExtra("y", "");
        shadowOf(form).receiveResult(started.intent, 1, picked);
        settle();
    }

    /** Clicks the row showing the text in the latest dialog that shows it. */
    private static void clickRow(String text) throws Exception {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).isShowing() ? byText(shown.get(i).getWindow().getDecorView(), text) : null;
            View hit = v;
            while (v != null && !(v.getParent() instanceof AdapterView)) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            if (v == null && hit != null) {
                while (!hit.isClickable() && hit.getParent() instanceof View) {
                    hit = (View) hit.getParent();
                }
                hit.performClick();
                settle();
                return;
            }
            if (v != null) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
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

    private static ListAdapter settleUntilRows(JJPopuListActivity activity, int n) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        Adapter rows;
        do {
            settle();
            ListAdapter adapter = ((ListView) activity.findViewById(R.id.list_view)).getAdapter();
            rows = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        } while (rows.getCount() != n && System.currentTimeMillis() < end);
        return (ListAdapter) rows;
    }

    /** The text of the last tip toast (TipsToast shows its text in its own view). */
    private static String tipText() {
        View view = ShadowToast.getLatestToast().getView();
        if (view == null || view.findViewById(R.id.tips_msg) == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) view.findViewById(R.id.tips_msg)).getText().toString();
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
