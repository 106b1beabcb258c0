package cn.welravia.wisdom.lorritor.module.norrira;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.norrira.activity.NorriRaXcListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 晋江食药监管 from the start: the company picked brings its licence, the check is saved and reloaded, the list
 * names the company; its detail's 巡查记录 takes a patrol, listed for that company.
 */
@RunWith(RobolectricTestRunner.class)
public class NorriRaCheckTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @Test
    public void checkOfACompanyIsSavedListedAndItsPatrolListed() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        Map<String, Object> legal = new LinkedHashMap<String, Object>(); // as 晋江法人 saves one, with its licence
        legal.put("id", "9501");
        legal.put("legalId", "9501");
        legal.put("legalName", "晋江食安超市");
        legal.put("regAddr", "东风路18号");
        legal.put("legalDocmanageLists", "[{\"certType\":\"5\",\"certCode\":\"JY35058200001\","
                + "\"effectiveStartTimeStr\":\"2025-01-01\",\"effectiveEndTimeStr\":\"2029-12-31\"}]");
        server.store().save("root.legal", null, legal);
        Map<String, Object> elsewhere = new LinkedHashMap<String, Object>(); // another company's patrol
        elsewhere.put("patrolObjectId", "9602");
        elsewhere.put("patrolUser", "林网格员");
        elsewhere.put("patrolContent", "消防通道畅通");
        server.store().save("root.patrol", null, elsewhere);

        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("检查巡查");
        host.click("晋江食药监管");
        host.settle(1500);
        host.click("footerAdd");
        host.settle(1500);
        host.click("selectTextView#1");
        host.settle(1500);
        host.click("晋江食安超市");
        assertTrue(AppHost.until(() -> host.find("JY35058200001") != null));
        host.click("spinnerView");
        host.click("有证有亮");
        host.click("save");
        assertTrue(AppHost.until(() -> "保存成功".equals(AppHost.toastText())));
        List<Map<String, Object>> saved = server.store().all("root.norrira");
        assertEquals(1, saved.size());
        assertEquals("9501", saved.get(0).get("checkObjectId"));

        host.back();
        assertTrue(AppHost.until(() -> host.find("地点:东风路18号") != null));
        host.click("晋江食安超市");
        host.settle(1500);
        host.click("top_right");
        host.click("巡查记录");
        host.settle(1500);
        host.click("footerAdd");
        host.settle(1500);
        host.type("editTextView", "巡查发现过期食品两件");
        host.click("spinnerView");
        host.click("有证无亮");
        host.click("否");
        File photo = File.createTempFile("patrol", ".png"); // the 巡查记录 page's picture
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(8, 6, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        for (String s : ("click addImage|click 相册|file " + photo.getPath() + "|wait 500|click sc|wait 2000").split("\\|")) {
            host.step(s);
        }
        host.find("footer_left").performClick();
        assertTrue(AppHost.until(() -> server.store().all("root.patrol").size() == 2));
        assertEquals("9501", server.store().all("root.patrol").get(0).get("patrolObjectId"));
        // The saved form starts the list with FLAG_ACTIVITY_CLEAR_TOP. The list's launch mode is standard, so a
        // device finishes the stacked list and makes a new one from this intent (the host would reuse the old one).
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(AppHost.until(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent restart = shadowOf(app).getNextStartedActivity();
        NorriRaXcListActivity patrols = Robolectric.buildActivity(NorriRaXcListActivity.class, restart).setup().get();
        Map<?, ?> row = (Map<?, ?>) AppHost.rows((ListView) patrols.findViewById(R.id.list_view), 1).getItem(0);
        assertEquals("晋江食安超市", row.get("corName"));
        assertEquals("巡查人员:测试网格员", row.get("patrolUser"));
    }
}
