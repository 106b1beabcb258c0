package cn.welravia.wisdom.lorritor.module.updown;

import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 上传下达任务 (home menu entry, UpDownListActivity) against the server stand-in: the add menu's 工作任务 opens
 * the form, which refuses an empty title before anything is sent; filled in and saved as a draft (保存) it is
 * kept on the stand-in with the task type and the form closes.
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
        settle(300);
        list.findViewById(R.id.list_footer_right).performClick();
        View item = shadowOf(list.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_btn_item);
        assertEquals("工作任务", ((TextView) item).getText().toString());
        item.performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(UpDownAddActivity.class.getName(), opened.getComponent().getClassName());
        UpDownAddActivity add = Robolectric.buildActivity(UpDownAddActivity.class, opened).setup().get();
        settle(100);

        add.findViewById(R.id.footer_left).performClick();
        assertEquals("标题不能为空", latestToastText());
        assertTrue(server.store().all("submitbo.doc").isEmpty());

        ((ExpandEditText) add.findViewById(R.id.title)).setValue("本周网格巡查安排");
        ((ExpandEditText) add.findViewById(R.id.content)).setValue("各网格员周三前完成辖区巡查并上报");
        add.findViewById(R.id.footer_left).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!add.isFinishing() && System.currentTimeMillis() < end) {
            settle(20);
        }
        assertTrue(add.isFinishing());
        List<Map<String, Object>> saved = server.store().all("submitbo.doc");
        assertEquals(1, saved.size());
        assertEquals("本周网格巡查安排", saved.get(0).get("title"));
        assertEquals("各网格员周三前完成辖区巡查并上报", saved.get(0).get("content"));
        assertEquals("01", saved.get(0).get("taskType"));
        assertEquals("1", saved.get(0).get("commitType"));
        assertEquals("2", saved.get(0).get("docLevel"));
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
