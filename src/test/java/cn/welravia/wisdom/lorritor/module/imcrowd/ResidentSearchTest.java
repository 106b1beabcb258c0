package cn.welravia.wisdom.lorritor.module.imcrowd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.imcrowd.activity.CrowdDetailActivity;
import cn.welravia.wisdom.lorritor.module.imcrowd.activity.CrowdListActivity;
import cn.welravia.wisdom.lorritor.module.imcrowd.activity.ResidentSearchActivity;
import cn.welravia.wisdom.lorritor.po.CrowdResidentResp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import callback2.ResultCallback;
import crowd2.CrowdService;
import host.AppHost;
import net.RequestError;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 重点人群's 居民选择 lists the residents to pick from; its list's long-press delete removes a crowd. */
@RunWith(RobolectricTestRunner.class)
public class ResidentSearchTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @Test
    public void listsTheResidents() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        Map<String, Object> r = new HashMap<String, Object>();
        r.put("name", "李梅");
        r.put("gender", "F");
        r.put("birthday", "1990-06-20");
        r.put("residenceAddr", "东风路1号102");
        r.put("orgCode", "350102001001001");
        server.store().save("root.familymember", null, r);
        Activity search = Robolectric.buildActivity(ResidentSearchActivity.class).setup().get();
        ListView rows = (ListView) search.findViewById(R.id.listView);
        assertTrue(AppHost.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1));
        assertEquals("李梅", ((CrowdResidentResp.Resident) rows.getAdapter().getItem(0)).getI_NAME());
    }

    /** A crowd saved as 新增重点人群 saves it, long-pressed in 重点人群 and the delete confirmed, leaves the store. */
    @Test
    public void longPressedCrowdIsDeleted() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        saveCrowd();
        Activity list = Robolectric.buildActivity(CrowdListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        AppHost.rows(rows, 1);
        AppHost.idle(300);
        rows.getChildAt(1).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.until(() -> "删除成功！".equals(AppHost.toastText())));
        assertTrue(server.store().all("root.crowd").isEmpty());
    }

    /** A crowd's row tapped in 重点人群 opens its detail, which lists the crowd's visit records. */
    @Test
    public void tappedCrowdShowsItsVisits() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        saveCrowd();
        Map<String, Object> visit = new HashMap<String, Object>();
        visit.put("importId", server.store().all("root.crowd").get(0).get("importId"));
        visit.put("visitName", "王网格");
        visit.put("visitTimeStr", "2026-12-18 10:00:00");
        visit.put("visitForm", "02");
        visit.put("visitEffect", "002");
        visit.put("recentState", "001");
        visit.put("criminalFacts", "情绪稳定");
        server.store().save("root.crowdvisit", null, visit);
        Activity list = Robolectric.buildActivity(CrowdListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        AppHost.rows(rows, 1);
        rows.getChildAt(1).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(CrowdDetailActivity.class, open).setup().get();
        ListView visits = (ListView) detail.findViewById(R.id.listView);
        assertTrue(AppHost.until(() -> visits.getAdapter() != null && visits.getAdapter().getCount() == 1));
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_count)).getText().toString());
        AppHost.idle(300);
        assertEquals("王网格", ((ExpandText) visits.getChildAt(0).findViewById(R.id.vistorName)).getValue());
        assertEquals("电话走访", ((ExpandText) visits.getChildAt(0).findViewById(R.id.visitForm)).getValue());
    }

    /** Saves 李梅 as a crowd, as 新增重点人群 does. */
    private static void saveCrowd() throws Exception {
        CrowdResidentResp.Resident resident = new CrowdResidentResp().new Resident();
        resident.setCI_RS_ID(100002);
        resident.setI_NAME("李梅");
        resident.setOrgType("4");
        resident.setCrowdLevel("1");
        resident.setCrowdkind("1");
        AtomicBoolean saved = new AtomicBoolean();
        new CrowdService(RuntimeEnvironment.getApplication()).saveResident(resident, new ResultCallback() {
            @Override
            public void onError(RequestError e) {
            }

            @Override
            public void onSuccess(String response) {
                saved.set(true);
            }
        });
        assertTrue(AppHost.until(saved::get));
    }
}
