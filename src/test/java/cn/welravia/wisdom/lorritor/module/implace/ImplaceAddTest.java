package cn.welravia.wisdom.lorritor.module.implace;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.implace.activity.ImplaceAddActivity;
import cn.welravia.wisdom.lorritor.module.implace.activity.ImplaceDetailActivity;
import cn.welravia.wisdom.lorritor.module.implace.activity.ImplaceListActivity;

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

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 黑点整治: the list (with its level/kind dictionaries) opens the add form, which refuses a form without community
 * and then without deadline; the filled form is saved to the stand-in, listed, and its row opens the detail.
 */
@RunWith(RobolectricTestRunner.class)
public class ImplaceAddTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void blackSpotIsRefusedThenSavedListedAndShown() throws Exception {
        server.reset();
        PreferenceHelper.putString(RuntimeEnvironment.getApplication(), "userOrgCode", "350102001001");
        ImplaceListActivity empty = Robolectric.buildActivity(ImplaceListActivity.class).setup().get();
        settleUntilCount(empty, "0");
        empty.findViewById(R.id.footerAdd).performClick();
        Intent add = shadowOf(empty).getNextStartedActivity();
        assertEquals(ImplaceAddActivity.class.getName(), add.getComponent().getClassName());
        ImplaceAddActivity form = Robolectric.buildActivity(ImplaceAddActivity.class, add).setup().get();
        View save = form.findViewById(R.id.foot).findViewById(R.id.footer_left);
        save.performClick();
        settle();
        assertEquals("所属社区不能为空", tipText());

        form.findViewById(R.id.txtTreeNode).performClick();
        View node = null;
        long end = System.currentTimeMillis() + 10000;
        while (node == null && System.currentTimeMillis() < end) {
            settle();
            node = top() == null ? null : byText(top(), "东风社区");
        }
        while (!node.isClickable()) {
            node = (View) node.getParent();
        }
        node.performClick();
        settle();
        ((ExpandEditText) form.findViewById(R.id.balckName)).setValue("东风路口");
        save.performClick();
        settle();
        assertEquals("整治期限不能为空", tipText());
        assertTrue(server.store().all("root.black").isEmpty());

        ((ExpandDatePicker) form.findViewById(R.id.deadlineStr)).setValue("2027-06-30");
        ((ExpandSpinner) form.findViewById(R.id.blackLevelLabel)).setSelectedByText("二级");
        ((ExpandSpinner) form.findViewById(R.id.blackKindLabel)).setSelectedByText("交通黑点");
        ((ExpandSpinner) form.findViewById(R.id.eventType)).setSelectedByText("治安隐患");
        int[] ids = {R.id.department, R.id.first_leader_name, R.id.first_leader_duty, R.id.second_leader_name,
                R.id.second_leader_duty, R.id.job_header, R.id.job_header_duty, R.id.main_problem, R.id.basicSituation};
        String[] typed = {"东风街道城管科", "李明", "科长", "王强", "副科长", "赵刚", "队长", "路口夜间照明不足", "已加装路灯两盏"};
        for (int i = 0; i < ids.length; i++) {
            ((ExpandEditText) form.findViewById(ids[i])).setValue(typed[i]);
        }
        save.performClick();
        end = System.currentTimeMillis() + 10000;
        while (server.store().all("root.black").isEmpty() && System.currentTimeMillis() < end) {
            settle();
        }
        List<Map<String, Object>> saved = server.store().all("root.black");
        assertEquals("tip: " + tipText(), 1, saved.size());
        assertEquals("东风路口", saved.get(0).get("blackName"));
        assertEquals("2", saved.get(0).get("blackLevel"));
        assertEquals("2027-06-30", saved.get(0).get("deadline"));

        ImplaceListActivity list = Robolectric.buildActivity(ImplaceListActivity.class).setup().get();
        settleUntilCount(list, "1");
        ListView listView = (ListView) list.findViewById(R.id.list_view);
        View row = listView.getAdapter().getView(1, null, listView);
        assertEquals("东风路口", ((TextView) row.findViewById(R.id.unitName)).getText().toString());
        assertEquals("类别：交通黑点", ((TextView) row.findViewById(R.id.type)).getText().toString());
        row.performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ImplaceDetailActivity.class.getName(), opened.getComponent().getClassName());
        ImplaceDetailActivity detail = Robolectric.buildActivity(ImplaceDetailActivity.class, opened).setup().get();
        settle();
        View fields = detail.findViewById(R.id.linearView);
        assertEquals("东风路口", ((ExpandText) fields.findViewWithTag("blackName")).getValue());
        assertEquals("东风社区", ((ExpandText) fields.findViewWithTag("orgName")).getValue());
        assertEquals("2027-06-30", ((ExpandText) fields.findViewWithTag("deadlineStr")).getValue());
    }

    private static View top() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i).getWindow().getDecorView();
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

    private static void settleUntilCount(ImplaceListActivity activity, String count) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        do {
            settle();
        } while (!count.equals(((TextView) activity.findViewById(R.id.tv_count)).getText().toString())
                && System.currentTimeMillis() < end);
        settle();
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
