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
import cn.welravia.wisdom.lorritor.module.jinjiang.corp.activity.CorpAddActivity;
import cn.welravia.wisdom.lorritor.module.jinjiang.corp.activity.CorpDetailActivity;
import cn.welravia.wisdom.lorritor.module.jinjiang.corp.activity.JJCorpListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 晋江企业's add form as the company list opens it: refused without name, then without registered address, then
 * without building; with the address handed back by the address picker and a stored building chosen in
 * 选择房屋, the company is saved, listed, and its detail shows the name, address and building.
 */
@RunWith(RobolectricTestRunner.class)
public class CorpAddTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void companyIsRefusedUntilComplete() throws Exception {
        server.reset();
        Map<String, Object> building = new LinkedHashMap<String, Object>();
        building.put("id", "200001");
        building.put("buildingId", "200001");
        building.put("buildingName", "晋江一号楼");
        building.put("buildingAddress", "青阳街道8号");
        server.store().save("root.building", null, building);

        JJCorpListActivity empty = Robolectric.buildActivity(JJCorpListActivity.class).setup().get();
        settleUntilRows(empty, 0);
        empty.findViewById(R.id.footerAdd).performClick();
        Intent add = shadowOf(empty).getNextStartedActivity();
        assertEquals(CorpAddActivity.class.getName(), add.getComponent().getClassName());
        CorpAddActivity form = Robolectric.buildActivity(CorpAddActivity.class, add).setup().get();
        settle();
        View save = form.findViewById(R.id.footer_left);
        save.performClick();
        assertEquals("机构名称不能为空", tipText());
        ((ExpandEditText) form.findViewById(R.id.baseLayout).findViewWithTag("corName")).setValue("晋江鞋业有限公司");
        save.performClick();
        assertEquals("请选择注册地址", tipText());

        form.findViewById(R.id.addressAdd).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(SelectAddressActivity.class.getName(), started.intent.getComponent().getClassName());
        Intent picked = new Intent();
        picked.putExtra("sfText", "示例省");
        picked.putExtra("csText", "示例市");
        picked.putExtra("qxText", "示例区");
        picked.putExtra("jzText", "示例街道");
        picked.putExtra("sqText", "东风社区");
        picked.putExtra("xxText", "青阳街道9号");
        shadowOf(form).receiveResult(started.intent, 1, picked);
        settle();
        save.performClick();
        assertEquals("请选择所在楼宇", tipText());
        assertTrue(server.store().all("root.jjcorp").isEmpty());

        form.findViewById(R.id.placeLayout).findViewWithTag("buildingName").performClick();
        long end = System.currentTimeMillis() + 10000;
        while (row("晋江一号楼") == null && System.currentTimeMillis() < end) {
            settle();
        }
        View row = row("晋江一号楼");
        AdapterView<?> rows = (AdapterView<?>) row.getParent();
        int pos = rows.getPositionForView(row);
        rows.performItemClick(row, pos, rows.getItemIdAtPosition(pos));
        settle();
        save.performClick();
        end = System.currentTimeMillis() + 10000;
        while (server.store().all("root.jjcorp").isEmpty() && System.currentTimeMillis() < end) {
            settle();
        }
        List<Map<String, Object>> saved = server.store().all("root.jjcorp");
        assertEquals(1, saved.size());
        assertEquals("晋江鞋业有限公司", saved.get(0).get("corName"));
        assertEquals("200001", saved.get(0).get("buildingIds"));
        assertTrue(String.valueOf(saved.get(0).get("registrationAddr")).endsWith("青阳街道9号"));

        JJCorpListActivity list = Robolectric.buildActivity(JJCorpListActivity.class).setup().get();
        ListAdapter listed = settleUntilRows(list, 1);
        assertEquals("晋江鞋业有限公司", ((Map<?, ?>) listed.getItem(0)).get("corName"));
        ((ListView) list.findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(CorpDetailActivity.class.getName(), opened.getComponent().getClassName());
        CorpDetailActivity detail = Robolectric.buildActivity(CorpDetailActivity.class, opened).setup().get();
        ExpandText place = (ExpandText) detail.findViewById(R.id.placeLayout).findViewWithTag("buildingName");
        end = System.currentTimeMillis() + 10000;
        while (place.getValue().isEmpty() && System.currentTimeMillis() < end) {
            settle();
        }
        assertEquals("晋江一号楼", place.getValue());
    }

    /** The row of the building dialog's list that shows the text. */
    private static View row(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).isShowing() ? byText(shown.get(i).getWindow().getDecorView(), text) : null;
            while (v != null && !(v.getParent() instanceof AdapterView)) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            if (v != null) {
                return v;
            }
        }
        return null;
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

    private static ListAdapter settleUntilRows(JJCorpListActivity activity, int n) throws Exception {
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
