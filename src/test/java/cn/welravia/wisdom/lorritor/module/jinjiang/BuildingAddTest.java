package cn.welravia.wisdom.lorritor.module.jinjiang;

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
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.jinjiang.building.activity.BuildingAddActivity;
import cn.welravia.wisdom.lorritor.module.jinjiang.building.activity.BuildingDetailActivity;
import cn.welravia.wisdom.lorritor.module.jinjiang.building.activity.JJBuildingListActivity;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 晋江楼栋's add form (楼栋新增) as the building list opens it: refused without name, address, use and manager; with
 * the grid-level address handed back by the address picker, a use chosen in its dialog and one manager row, the
 * building is saved, listed, and its detail shows the record.
 */
@RunWith(RobolectricTestRunner.class)
public class BuildingAddTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void buildingIsRefusedUntilCompleteThenSavedListedAndShown() throws Exception {
        server.reset();
        JJBuildingListActivity empty = Robolectric.buildActivity(JJBuildingListActivity.class).setup().get();
        settleUntilRows(empty, 0);
        empty.findViewById(R.id.footerAdd).performClick();
        Intent add = shadowOf(empty).getNextStartedActivity();
        assertEquals(BuildingAddActivity.class.getName(), add.getComponent().getClassName());
        BuildingAddActivity form = Robolectric.buildActivity(BuildingAddActivity.class, add).setup().get();
        settle();
        View fields = form.findViewById(R.id.contentLayout);
        View save = form.findViewById(R.id.footer_left);
        save.performClick();
        assertEquals("楼栋名称不能为空", tipText());
        ((ExpandEditText) fields.findViewWithTag("buildingName")).setValue("晋江一号楼");
        save.performClick();
        assertEquals("楼栋地址不能为空", tipText());

        form.findViewById(R.id.addressAdd).performClick();
        settle();
        clickRow("标准地址");
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(SelectAddressActivity.class.getName(), started.intent.getComponent().getClassName());
        Intent picked = new Intent(); // all the extras SelectAddressActivity hands back
        String[][] levels = {{"sf", "35", "示例省"}, {"cs", "3501", "示例市"}, {"qx", "350102", "示例区"},
                {"jz", "350102001", "示例街道"}, {"sq", "350102001001", "东风社区"},
                {"wg", "350102001001001", "东风社区第一网格"}, {"dywg", "", ""}};
        for (String[] level : levels) {
            picked.putExtra(level[0] + "Code", level[1]);
            picked.putExtra(level[0] + "Text", level[2]);
        }
        picked.putExtra("xxText", "青阳街道8号");
        picked.putExtra("isEditAddress", true);
        picked.putExtra("x", "");
        picked.putExtra("y", "");
        shadowOf(form).receiveResult(started.intent, 1, picked);
        settle();
        ((ExpandEditText) fields.findViewWithTag("unitNumber")).setValue("2");
        save.performClick();
        assertEquals("使用性质不能为空", tipText());
        fields.findViewWithTag("useNature").findViewById(R.id.spinnerView).performClick();
        settle();
        clickRow("住宅");
        save.performClick();
        settle();
        assertEquals("至少保存一条负责人信息!", tipText());
        assertTrue(server.store().all("root.building").isEmpty());

        form.findViewById(R.id.fzrTitle).performClick(); // the 负责人 title adds a manager row
        View manager = form.findViewById(R.id.linear_charge);
        ((ExpandEditText) manager.findViewById(R.id.partyName)).setValue("张三丰");
        manager.findViewById(R.id.certType).findViewById(R.id.spinnerView).performClick();
        settle();
        clickRow("居民身份证");
        ((ExpandEditText) manager.findViewById(R.id.identityCard)).setValue("350102198001011233");
        save.performClick();
        long end = System.currentTimeMillis() + 10000;
        while (server.store().all("root.building").isEmpty() && System.currentTimeMillis() < end) {
            settle();
        }
        List<Map<String, Object>> saved = server.store().all("root.building");
        assertEquals("tip: " + tipText(), 1, saved.size());
        assertEquals("晋江一号楼", saved.get(0).get("buildingName"));
        assertEquals("2", saved.get(0).get("unitNumber"));
        assertEquals("1", saved.get(0).get("useNature"));
        assertTrue(String.valueOf(saved.get(0).get("managerInfoLists")).contains("350102198001011233"));

        JJBuildingListActivity list = Robolectric.buildActivity(JJBuildingListActivity.class).setup().get();
        ListAdapter rows = settleUntilRows(list, 1);
        assertEquals("晋江一号楼", ((Map<?, ?>) rows.getItem(0)).get("buildingName"));
        ListView listView = (ListView) list.findViewById(R.id.list_view);
        listView.performItemClick(listView.getAdapter().getView(1, null, listView), 1, 1);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(BuildingDetailActivity.class.getName(), opened.getComponent().getClassName());
        BuildingDetailActivity detail = Robolectric.buildActivity(BuildingDetailActivity.class, opened).setup().get();
        ExpandText units = (ExpandText) detail.findViewById(R.id.baseLayout).findViewWithTag("unitNumber");
        end = System.currentTimeMillis() + 10000;
        while (units.getValue().isEmpty() && System.currentTimeMillis() < end) {
            settle();
        }
        assertEquals("2个", units.getValue());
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

    private static ListAdapter settleUntilRows(JJBuildingListActivity activity, int n) throws Exception {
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
