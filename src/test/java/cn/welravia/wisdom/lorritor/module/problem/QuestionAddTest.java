package cn.welravia.wisdom.lorritor.module.problem;

import android.app.AlertDialog;
import org.robolectric.shadows.ShadowDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.module.problem.activity.QuestionAddActivity;
import cn.welravia.wisdom.lorritor.module.problem.activity.QuestionDetailActivity;
import cn.welravia.wisdom.lorritor.module.problem.activity.QuestionListActivity;
import cn.welravia.wisdom.lorritor.tools.DataManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 意见反馈 (设置 tab, QuestionListActivity) against the server stand-in: the list's add button opens the
 * form, which refuses an empty title before anything is sent; filled in (types from the list's errType
 * dictionary) it is saved on the stand-in and the form closes; the list shows it, its row opens the detail, and a
 * confirmed long press deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionAddTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void addFormRefusesEmptyTitleThenSaves() throws Exception {
        server.reset();
        QuestionListActivity list = Robolectric.buildActivity(QuestionListActivity.class).setup().get();
        // the list's answer carries the errType dictionary the form's type spinner offers
        long end = System.currentTimeMillis() + 10000;
        while (DataManager.getInstance().getErrType().isEmpty() && System.currentTimeMillis() < end) {
            settle(20);
        }
        list.findViewById(R.id.footerAdd).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(QuestionAddActivity.class.getName(), opened.getComponent().getClassName());
        QuestionAddActivity add = Robolectric.buildActivity(QuestionAddActivity.class, opened).setup().get();
        settle(100);
        View form = add.findViewById(R.id.content_layout);

        add.findViewById(R.id.footer_left).performClick();
        assertEquals("请填写标题!", latestToastText());
        assertTrue(server.store().all("root.feedback").isEmpty());

        ((ExpandEditText) form.findViewWithTag("title")).setValue("路灯不亮");
        ((ExpandSpinner) add.findViewById(R.id.errType)).setSelectedByValue("1");
        ((ExpandSpinner) add.findViewById(R.id.priorityType)).setSelectedByValue("3");
        ((ExpandEditText) add.findViewById(R.id.feedbackUserId)).setValue("测试网格员");
        ((ExpandEditText) add.findViewById(R.id.feedbackUserTel)).setValue("13800000000");
        ((ExpandEditText) add.findViewById(R.id.errDesc)).setValue("东风社区3号路灯晚上不亮");
        add.findViewById(R.id.footer_left).performClick();
        end = System.currentTimeMillis() + 10000;
        while (!add.isFinishing() && System.currentTimeMillis() < end) {
            settle(20);
        }
        assertTrue(add.isFinishing());
        List<Map<String, Object>> saved = server.store().all("root.feedback");
        assertEquals(1, saved.size());
        assertEquals("路灯不亮", saved.get(0).get("title"));
        assertEquals("1", saved.get(0).get("errType"));
        assertEquals("3", saved.get(0).get("priorityType"));
        assertEquals("东风社区3号路灯晚上不亮", saved.get(0).get("errDesc"));
        assertEquals("0", saved.get(0).get("status"));

        // the list shows it (type as text) and its row opens the detail with the record
        QuestionListActivity again = Robolectric.buildActivity(QuestionListActivity.class).setup().get();
        ListView rows = (ListView) again.findViewById(R.id.list_view);
        end = System.currentTimeMillis() + 10000;
        while (((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() < 1
                && System.currentTimeMillis() < end) {
            settle(20);
        }
        Map<?, ?> row = (Map<?, ?>) ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getItem(0);
        assertEquals("路灯不亮", row.get("title"));
        assertEquals("功能问题", row.get("errTypeStr"));
        rows.performItemClick(null, 1, 1);
        Intent detailIntent = shadowOf(again).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, detailIntent).setup().get();
        end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            settle(20);
        }
        View shown = detail.findViewById(R.id.content_layout);
        assertEquals("路灯不亮", ((ExpandText) shown.findViewWithTag("title")).getValue());
        assertEquals("功能问题", ((ExpandText) shown.findViewWithTag("errType")).getValue());
        assertEquals("高", ((ExpandText) shown.findViewWithTag("priorityType")).getValue());
        assertEquals("东风社区3号路灯晚上不亮", ((ExpandText) shown.findViewWithTag("errDesc")).getValue());

        // a long press on the row asks, and 确认 deletes it on the stand-in
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        end = System.currentTimeMillis() + 10000;
        while (!server.store().all("root.feedback").isEmpty() && System.currentTimeMillis() < end) {
            settle(20);
        }
        assertTrue(server.store().all("root.feedback").isEmpty());
        settle(100);
        assertEquals("删除成功！", latestToastText());
    }

    private static void settle(long ms) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String latestToastText() {
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(R.id.tips_msg)).getText().toString();
    }
}
