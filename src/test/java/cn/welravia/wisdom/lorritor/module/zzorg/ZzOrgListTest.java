package cn.welravia.wisdom.lorritor.module.zzorg;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.areacheck.activity.AreaCheckDetailActivity;
import cn.welravia.wisdom.lorritor.module.areacheck.activity.AreaCheckListActivity;
import cn.welravia.wisdom.lorritor.module.leaderDuty.activity.LeaderDutyListActivity;
import cn.welravia.wisdom.lorritor.module.mixedgrid.activty.MixedGridInfoDetailActivity;
import cn.welravia.wisdom.lorritor.module.mixedgrid.activty.MixedGridInfoListActivity;
import cn.welravia.wisdom.lorritor.module.wlreport.activity.WlReportDetailActivity;
import cn.welravia.wisdom.lorritor.module.wlreport.activity.WlReportListActivity;
import cn.welravia.wisdom.lorritor.module.zzorg.activity.ZzOrgDetailActivity;
import cn.welravia.wisdom.lorritor.module.zzorg.activity.ZzOrgListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 综治机构 (ZzOrgListActivity): the organisations the server holds (kept by the back office in the stand-in's data
 * files, no form in the app) are listed with level, type, grid and unit; a row opens ZzOrgDetailActivity with the organisation.
 * Other lists only the back office fills, from the same data files: 工作日志上报 (its detail confirms the report) and
 * 重点地区整治排查 (found by the filters of its search), 综治领导责任制 (found by its 区域层级), and 网格化建设, whose search
 * lists the grids under the grid picked and opens one with its parent, 网格管理员 and households.
 */
@RunWith(RobolectricTestRunner.class)
public class ZzOrgListTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void listShowsTheOrganisationsAndARowOpensTheDetail() throws Exception {
        server.reset(); // the organisations of the stand-in's data files root.zzorg.json and root.zzorgmember.json

        ZzOrgListActivity list = Robolectric.buildActivity(ZzOrgListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        AppHost.until(() -> wrapped(rows).getCount() >= 2);
        assertEquals(2, wrapped(rows).getCount());
        Map<?, ?> row = (Map<?, ?>) wrapped(rows).getItem(0);
        assertEquals("东风社区综治工作站", row.get("name"));
        assertEquals("社区级 - 综治工作站", row.get("orgAttr"));

        rows.performItemClick(null, 1, 1);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ZzOrgDetailActivity.class.getName(), opened.getComponent().getClassName());
        ZzOrgDetailActivity detail = Robolectric.buildActivity(ZzOrgDetailActivity.class, opened).setup().get();
        View shown = detail.findViewById(R.id.contentLayout);
        AppHost.until(() -> "东风社区综治工作站".equals(((ExpandText) shown.findViewWithTag("name")).getValue()));
        assertEquals("矛盾纠纷排查化解、治安防控", ((ExpandText) shown.findViewWithTag("mainFunc")).getValue());
    }

    @Test
    public void workLogReportOpensItsRowsAndIsConfirmed() throws Exception {
        server.reset(); // the reports of the stand-in's data file attachmentbo.report.json
        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("业务功能");
        host.click("工作日志上报");
        host.settle(2000);
        assertEquals(WlReportListActivity.class, host.current().getClass());
        assertNotNull(host.find("东风社区第一网格12月第一周工作日志"));

        host.item(2);
        host.settle(2000);
        assertEquals(WlReportDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("上报类型:工作日志"));
        assertNotNull(host.find("入户核查出租房屋5户"));

        host.click("top_right");
        host.click("确认");
        host.settle(2000);
        assertEquals("保存成功", AppHost.toastText());
        assertEquals(WlReportListActivity.class, host.current().getClass());
    }

    @Test
    public void areaCheckIsFoundByItsProblemAndOpensItsDetail() throws Exception {
        server.reset(); // the checks of the stand-in's data file root.areacheck.json
        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("检查巡查");
        host.click("重点地区整治排查");
        host.settle(2000);
        assertEquals(AreaCheckListActivity.class, host.current().getClass());
        // the first page asks what 综治领导责任制's list asks (submitDefault.json, same parameters); a chosen filter
        // tells the two apart
        host.click("top_right");
        host.click("问题类型");
        host.click("治安混乱");
        host.click("slide_footer_right");
        host.settle(2000);
        assertNotNull(host.find("东风路农贸市场周边"));
        assertNotNull(host.find("所属网格:东风社区第一网格"));
        assertNull(host.find("西湖路夜市周边"));

        host.item(1);
        host.settle(2000);
        assertEquals(AreaCheckDetailActivity.class, host.current().getClass());
        View shown = host.current().findViewById(R.id.contentLayout);
        assertEquals("是", ((ExpandText) shown.findViewWithTag("remediationFlag")).getValue());
        assertEquals("3 (件)", ((ExpandText) shown.findViewWithTag("remediationCriminalNum")).getValue());
        assertEquals(View.VISIBLE, shown.findViewWithTag("remediationProgress").getVisibility());
    }

    @Test
    public void leaderDutyIsFoundByItsRegionLevel() throws Exception {
        server.reset(); // the records of the stand-in's data file root.leaderduty.json
        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("业务功能");
        host.click("综治领导责任制");
        host.settle(2000);
        assertEquals(LeaderDutyListActivity.class, host.current().getClass());
        host.click("top_right");
        host.click("区域层级");
        host.click("社区级");
        host.click("slide_footer_right");
        host.settle(2000);
        assertNotNull(host.find("东风社区党委"));
        assertNull(host.find("思明街道党工委"));
    }

    @Test
    public void mixedGridListsTheGridsUnderThePickedOneAndOpensOne() throws Exception {
        server.reset(); // the grids of orgs.json, the 网格管理员 of root.gridadmin.json
        Map<String, Object> family = new LinkedHashMap<String, Object>(); // as 家庭管理 saves one in 东风社区第二网格
        family.put("familySn", "F2026001");
        family.put("orgCode", "350102001001002");
        server.store().save("root.family", null, family);
        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("业务功能");
        host.click("网格化建设");
        host.settle(2000);
        assertEquals(MixedGridInfoListActivity.class, host.current().getClass());
        host.click("top_right");
        System.setProperty("stub.delay", "300"); // the grid tree shows its loading box a frame after it asks, as on a network
        try {
            host.click("spinnerView"); // 网格: the grid tree dialog
            AppHost.until(() -> host.find("东风社区") != null);
            host.click("东风社区");
        } finally {
            System.clearProperty("stub.delay");
        }
        host.click("slide_footer_right");
        host.settle(2000);
        assertNotNull(host.find("东风社区第二网格"));
        assertNotNull(host.find("东风社区第一网格"));
        assertNotNull(host.find("基础网格数量：1"));

        host.item(1);
        host.settle(2000);
        assertEquals(MixedGridInfoDetailActivity.class, host.current().getClass());
        View info = host.current().findViewById(R.id.gridInfolayout);
        assertEquals("东风社区第二网格", ((ExpandText) info.findViewWithTag("gridName")).getValue());
        assertEquals("东风社区", ((ExpandText) info.findViewWithTag("parentgridName")).getValue());
        assertEquals("1", ((ExpandText) info.findViewWithTag("gridAdminCount")).getValue());
        assertEquals("1", ((ExpandText) info.findViewWithTag("homeNum")).getValue());
        View admin = host.current().findViewById(R.id.gridAdminLayout);
        assertEquals("许丽娟", ((ExpandText) admin.findViewWithTag("partyName")).getValue());
    }

    private static ListAdapter wrapped(ListView rows) {
        return ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
    }
}
