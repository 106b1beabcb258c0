package cn.welravia.wisdom.lorritor.module.deformity;

import android.content.DialogInterface;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.deformity.activity.DeformityDetailActivity;
import cn.welravia.wisdom.lorritor.module.deformity.activity.DeformityListActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import host.AppHost;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 残疾人管理 from the start: a new resident from the add button gets a disability record (refused with a malformed
 * guardian phone), is listed, and the row opens the record with its category and grade.
 */
@RunWith(RobolectricTestRunner.class)
public class DeformityJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @After
    public void noLatency() {
        System.clearProperty("stub.delay");
    }

    @Test
    public void disabilityRecordIsSavedListedAndShown() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        System.setProperty("stub.delay", "80"); // the grid tree's loading dialog comes up before the answer, as on a device
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String s : ("click top_left|click 业务功能|wait 800|click 残疾人管理|wait 2000|click footerAdd|wait 2000|click add|wait 2000|"
                + "click spinnerView|wait 1000|click arrImg|wait 1000|click 东风社区第一网格|type name 黄建华|"
                + "type identityCard 350102197002021463|click residenceAddr|wait 1500|type xxTv 东风路16号|click sureBtn|"
                + "click residence|wait 1500|type xxTv 西湖路9号|click sureBtn|click 人口类型|click 户籍人口|"
                + "click minzu_expet|click 汉族|click footer_left|wait 3000|select idsDeformityType 4|select deformityClass 2|"
                + "type 残疾证号 CJ35010219700202|type 监护人电话 12345|click footer_left").split("\\|")) {
            host.step(s);
        }
        assertEquals("监护人手机号格式不正确！", AppHost.toastText());
        assertTrue(server.store().all("root.deformity").isEmpty());
        for (String s : "type 监护人电话 13905910001|click footer_left|click 确认|wait 2500".split("\\|")) {
            host.step(s);
        }
        List<Map<String, Object>> saved = server.store().all("root.deformity");
        assertEquals(1, saved.size());
        assertEquals(server.store().all("root.familymember").get(0).get("id"), saved.get(0).get("ciRsId"));
        assertEquals("4", saved.get(0).get("idsDeformityType"));

        assertTrue(host.current() instanceof DeformityListActivity);
        assertEquals("1", ((TextView) host.find("tv_count")).getText().toString());
        host.step("item 1");
        host.step("wait 2500");
        assertTrue(host.current() instanceof DeformityDetailActivity);
        assertNotNull(host.find("肢体残疾"));
        assertNotNull(host.find("CJ35010219700202"));
    }

    /** 删除人员 on a long-pressed row deletes the resident (groupRelationQueryDetail.json), and the row leaves the list. */
    @Test
    public void deletedPersonLeavesTheList() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        Map<String, Object> resident = new LinkedHashMap<String, Object>(); // as 人口管理 saves one
        resident.put("name", "黄建华");
        resident.put("identityCard", "350102197002021463");
        String ciRsId = String.valueOf(server.store().save("root.familymember", null, resident).get("id"));
        Map<String, Object> deformity = new LinkedHashMap<String, Object>(); // as the detail's 保存 keeps one
        deformity.put("ciRsId", ciRsId);
        deformity.put("idsDeformityType", "4");
        server.store().save("root.deformity", null, deformity);
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String s : "click top_left|click 业务功能|wait 800|click 残疾人管理|wait 2000|longitem 1|click 删除人员|wait 2000".split("\\|")) {
            host.step(s);
        }
        assertEquals("删除人员成功！", AppHost.toastText());
        assertTrue(server.store().all("root.familymember").isEmpty());
        assertEquals("0", ((TextView) host.find("tv_count")).getText().toString());
    }

    /** A row deleted (删除特征信息) after 加载更多: the list comes back from its first page, without it. */
    @Test
    public void deleteAfterLoadMoreShowsEachRemainingPersonOnce() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        DataMgr.getInstance().setRefreshList(false);
        for (int i = 1; i <= 21; i++) { // one more than a page (BaseListActivity's pageSize 20)
            Map<String, Object> resident = new LinkedHashMap<String, Object>();
            resident.put("name", "残疾人" + i);
            Map<String, Object> deformity = new LinkedHashMap<String, Object>();
            deformity.put("ciRsId", server.store().save("root.familymember", null, resident).get("id"));
            server.store().save("root.deformity", null, deformity);
        }

        DeformityListActivity list = Robolectric.buildActivity(DeformityListActivity.class).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.list_view);
        AppHost.rows(listView, 20);
        list.findViewById(R.id.list_more).performClick();
        Adapter rows = AppHost.rows(listView, 21);
        String deleted = (String) ((Map<?, ?>) rows.getItem(0)).get("name");

        listView.getOnItemLongClickListener().onItemLongClick(listView, null, 1, 1); // row 0 is the list header
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        rows = AppHost.rows(listView, 20);
        Set<String> shown = new HashSet<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            shown.add((String) ((Map<?, ?>) rows.getItem(i)).get("name"));
        }
        assertEquals(20, shown.size());
        assertFalse(shown.contains(deleted));
    }
}
