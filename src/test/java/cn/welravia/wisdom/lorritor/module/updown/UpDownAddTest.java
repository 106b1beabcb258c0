package cn.welravia.wisdom.lorritor.module.updown;

import android.content.Intent;
import cn.welravia.wisdom.lorritor.module.updown.activity.UpDownDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import java.util.LinkedHashMap;
import org.robolectric.shadows.ShadowDialog;
import android.widget.ListView;
import android.widget.HeaderViewListAdapter;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.module.updown.activity.UpDownAddActivity;
import cn.welravia.wisdom.lorritor.module.updown.activity.UpDownListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 上传下达任务 (home menu entry, UpDownListActivity) against the server stand-in: the add menu's 工作任务 opens
 * the form, which refuses an empty title before anything is sent; filled in and saved as a draft (保存) it is
 * kept on the stand-in with the task type and the form closes; submitted (提交) to a group it is refused without
 * a recipient, then sent; the list shows both, the sent one opens the detail and the draft the edit form.
 */
@RunWith(RobolectricTestRunner.class)
public class UpDownAddTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void addFormRefusesEmptyTitleThenSavesTheDraft() throws Exception {
        server.reset();
        UpDownListActivity list = Robolectric.buildActivity(UpDownListActivity.class).setup().get();
        AppHost.idle(300);
        list.findViewById(R.id.list_footer_right).performClick();
        View item = shadowOf(list.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_btn_item);
        assertEquals("工作任务", ((TextView) item).getText().toString());
        item.performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(UpDownAddActivity.class.getName(), opened.getComponent().getClassName());
        UpDownAddActivity add = Robolectric.buildActivity(UpDownAddActivity.class, opened).setup().get();
        AppHost.idle(100);

        add.findViewById(R.id.footer_left).performClick();
        assertEquals("标题不能为空", AppHost.toastText());
        assertTrue(server.store().all("submitbo.doc").isEmpty());

        ((ExpandEditText) add.findViewById(R.id.title)).setValue("本周网格巡查安排");
        ((ExpandEditText) add.findViewById(R.id.content)).setValue("各网格员周三前完成辖区巡查并上报");
        add.findViewById(R.id.footer_left).performClick();
        AppHost.until(() -> add.isFinishing());
        assertTrue(add.isFinishing());
        List<Map<String, Object>> saved = server.store().all("submitbo.doc");
        assertEquals(1, saved.size());
        assertEquals("本周网格巡查安排", saved.get(0).get("title"));
        assertEquals("各网格员周三前完成辖区巡查并上报", saved.get(0).get("content"));
        assertEquals("01", saved.get(0).get("taskType"));
        assertEquals("1", saved.get(0).get("commitType"));
        assertEquals("2", saved.get(0).get("docLevel"));
        assertEquals("004", saved.get(0).get("state")); // the stand-in's flow: 保存 → 草稿

        // a second task submitted (提交) to a 阅办群组 picked in the group dialog
        Map<String, Object> group = new LinkedHashMap<String, Object>();
        group.put("groupName", "东风社区网格员群组");
        String groupId = String.valueOf(server.store().save("root.docgroup", null, group).get("id"));
        list.findViewById(R.id.list_footer_right).performClick();
        shadowOf(list.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_btn_item).performClick();
        UpDownAddActivity submit = Robolectric.buildActivity(UpDownAddActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        AppHost.idle(100);
        ((ExpandEditText) submit.findViewById(R.id.title)).setValue("春节安全检查");
        ((ExpandEditText) submit.findViewById(R.id.content)).setValue("各网格排查出租屋燃气隐患");
        submit.findViewById(R.id.footer_right).performClick();
        assertEquals("阅办人与阅办群组至少选择一项", AppHost.toastText());
        submit.findViewById(R.id.groupNamesText).performClick();
        Dialog groups = ShadowDialog.getLatestDialog();
        AppHost.until(() -> groups.findViewById(R.id.checkButton) != null);
        groups.findViewById(R.id.checkButton).performClick();
        groups.findViewById(R.id.top_right).performClick();
        submit.findViewById(R.id.footer_right).performClick();
        AppHost.until(() -> submit.isFinishing());
        assertTrue(submit.isFinishing());
        saved = server.store().all("submitbo.doc");
        assertEquals(2, saved.size());
        Map<String, Object> sent = "春节安全检查".equals(saved.get(0).get("title")) ? saved.get(0) : saved.get(1);
        assertEquals(groupId, sent.get("recvGroupIds"));
        assertEquals("001", sent.get("state"));

        // the list shows both, newest first; the sent one opens the detail, the draft the edit form
        UpDownListActivity again = Robolectric.buildActivity(UpDownListActivity.class).setup().get();
        ListView rows = (ListView) again.findViewById(R.id.list_view);
        AppHost.until(() -> ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() >= 2);
        AppHost.idle(100);
        View first = rows.getChildAt(1);
        assertEquals("春节安全检查", ((TextView) first.findViewWithTag("docTitle")).getText().toString());
        rows.performItemClick(first, 1, 1);
        Intent detailIntent = shadowOf(again).getNextStartedActivity();
        assertEquals(UpDownDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        UpDownDetailActivity detail = Robolectric.buildActivity(UpDownDetailActivity.class, detailIntent).setup().get();
        AppHost.idle(3000);
        View shown = detail.findViewById(R.id.mScrollowView);
        assertEquals("春节安全检查", ((ExpandText) shown.findViewWithTag("title")).getValue());
        assertEquals("各网格排查出租屋燃气隐患", ((ExpandText) shown.findViewWithTag("content")).getValue());
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        assertEquals(UpDownAddActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
