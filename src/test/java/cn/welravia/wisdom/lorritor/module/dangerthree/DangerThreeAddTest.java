package cn.welravia.wisdom.lorritor.module.dangerthree;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.module.dangerthree.activity.DangerThreeAddActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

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
 * 新增三防隐患信息 (opened by the add button of 三防隐患管理): an empty name is refused and nothing is
 * sent; a filled form is saved on the server with what was typed and chosen, and the screen closes
 * with the list flagged for refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class DangerThreeAddTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        if (System.getProperty("server.url") == null) {
            System.setProperty("server.url", server.baseUrl());
        }
    }

    @Test
    public void emptyNameIsRefusedAndAFilledFormIsSaved() throws Exception {
        server.reset();
        DataMgr.getInstance().setRefreshList(false);
        DangerThreeAddActivity form = Robolectric.buildActivity(DangerThreeAddActivity.class).setup().get();
        ViewGroup fields = (ViewGroup) form.findViewById(R.id.edit_layout);
        View save = form.findViewById(R.id.foot).findViewById(R.id.footer_left);

        save.performClick();
        idle();
        assertEquals("请填写名称", tipText());
        assertEquals(0, server.store().all("root.relation").size());

        ((ExpandEditText) fields.findViewWithTag("name")).setValue("东风路下穿通道");
        ((ExpandSpinner) form.findViewById(R.id.type)).setSelectedByValue("1");
        ((ExpandEditText) fields.findViewWithTag("address")).setValue("东风路88号");
        ((ExpandEditText) fields.findViewWithTag("zerenPer")).setValue("张三");
        save.performClick();

        long end = System.currentTimeMillis() + 10000;
        while (!form.isFinishing() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(form.isFinishing());
        assertTrue(DataMgr.getInstance().isRefreshList());
        List<Map<String, Object>> saved = server.store().all("root.relation");
        assertEquals(1, saved.size());
        assertEquals("东风路下穿通道", saved.get(0).get("name"));
        assertEquals("1", saved.get(0).get("type"));
        assertEquals("东风路88号", saved.get(0).get("address"));
        assertEquals("张三", saved.get(0).get("zerenPer"));
    }

    /** The text of the last tip toast (TipsToast shows its text in its own view). */
    private static String tipText() {
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(R.id.tips_msg)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
