package cn.welravia.wisdom.lorritor.module.imcrowd;

import android.app.Activity;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.imcrowd.activity.ResidentSearchActivity;
import cn.welravia.wisdom.lorritor.po.CrowdResidentResp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 重点人群's 居民选择 lists the residents to pick from. */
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
}
