package cn.welravia.wisdom.lorritor.module.corpenv;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.SelectAddressActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.corpenv.activity.CorpenvAddActivity;
import cn.welravia.wisdom.lorritor.module.corpenv.activity.CorpenvDetailActivity;
import cn.welravia.wisdom.lorritor.module.corpenv.activity.CorpenvListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import app.dialog.ListPickerDialog;
import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 环保企业: the add form refuses an empty grid, takes the address from 地址选择 and the assessment type from
 * its list, saves what was typed; the list shows the company and its row opens the detail.
 */
@RunWith(RobolectricTestRunner.class)
public class CorpenvAddTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        if (System.getProperty("server.url") == null) {
            System.setProperty("server.url", server.baseUrl());
        }
    }

    @Test
    public void savedCompanyShowsInTheListAndItsDetail() throws Exception {
        server.reset();
        CorpenvListActivity list = Robolectric.buildActivity(CorpenvListActivity.class).setup().get();
        AppHost.idle(300);
        list.findViewById(R.id.footerAdd).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(CorpenvAddActivity.class.getName(), add.getComponent().getClassName());

        CorpenvAddActivity form = Robolectric.buildActivity(CorpenvAddActivity.class, add).setup().get();
        AppHost.idle(300);
        ViewGroup base = (ViewGroup) form.findViewById(R.id.baseLayout);
        form.findViewById(R.id.footer_left).performClick();
        AppHost.idle(300);
        assertEquals("所属网格不能为空", AppHost.toastText());
        assertTrue(server.store().all("root.corpenv").isEmpty());

        // the grid as the grid tree hands it back (GridSelectDialog's listener)
        ExpandGridSpinner grid = (ExpandGridSpinner) base.findViewWithTag("gridId");
        grid.setGridId("6");
        grid.setText("东风社区第一网格");
        ((ExpandEditText) base.findViewWithTag("corName")).setValue("东风电镀厂");
        base.findViewWithTag("corAddr").performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(SelectAddressActivity.class.getName(), pick.getComponent().getClassName());
        Intent address = new Intent().putExtra("sfText", "示例省").putExtra("csText", "示例市")
                .putExtra("qxText", "示例区").putExtra("jzText", "示例街道").putExtra("sqText", "东风社区")
                .putExtra("sqCode", "350102001001").putExtra("wgText", "").putExtra("dywgText", "")
                .putExtra("xxText", "东风路99号");
        shadowOf(form).receiveResult(pick, 1, address);
        assertEquals("示例省示例市示例区示例街道东风社区东风路99号",
                ((ExpandSelectText) base.findViewWithTag("corAddr")).getTextValue());
        base.findViewWithTag("eiaType").findViewById(R.id.spinnerView).performClick();
        ListView types = (ListView) AppHost.shown(ListPickerDialog.class).findViewById(R.id.list_view);
        types.performItemClick(types.getChildAt(1), 1, 1); // 环境影响报告表
        form.findViewById(R.id.footer_left).performClick();
        assertTrue(AppHost.until(() -> !server.store().all("root.corpenv").isEmpty()));
        AppHost.idle(300);
        List<Map<String, Object>> saved = server.store().all("root.corpenv");
        assertEquals(1, saved.size());
        assertEquals("东风电镀厂", saved.get(0).get("corName"));
        assertEquals("6", saved.get(0).get("gridId"));
        assertEquals("2", saved.get(0).get("eiaType"));

        list = Robolectric.buildActivity(CorpenvListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        AppHost.until(() -> AppHost.rows(rows).getCount() >= 1);
        assertEquals("环评类型:环境影响报告表", ((Map<?, ?>) AppHost.rows(rows).getItem(0)).get("eiaType"));
        rows.performItemClick(null, 1, 0); // row 0 is the pull-to-refresh header
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(CorpenvDetailActivity.class.getName(), open.getComponent().getClassName());

        CorpenvDetailActivity detail = Robolectric.buildActivity(CorpenvDetailActivity.class, open).setup().get();
        ViewGroup fields = (ViewGroup) detail.findViewById(R.id.baseLayout);
        AppHost.until(() -> !value(fields, "corName").isEmpty());
        assertEquals("东风电镀厂", value(fields, "corName"));
        assertEquals("示例省示例市示例区示例街道东风社区东风路99号", value(fields, "corAddr"));
        assertEquals("环境影响报告表", value(fields, "eiaTypeCN"));
    }

    private static String value(ViewGroup layout, String tag) {
        return ((ExpandText) layout.findViewWithTag(tag)).getValue();
    }
}
