package cn.welravia.wisdom.lorritor.module.lowinsured;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.lowinsured.activity.LowInsuredDetailActivity;
import cn.welravia.wisdom.lorritor.module.lowinsured.activity.LowInsuredHelpAddActivity;
import cn.welravia.wisdom.lorritor.common.widget.ComEditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 低保户: the detail's 同一低保 lists the people of the same 低保证号 (names from the residents), and 历年定补 takes
 * one subsidy a year: a second one for the same year is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class LowInsuredJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    private static String poorResident(String name, String gender, String card, String relation) throws Exception {
        Map<String, Object> p = new HashMap<String, Object>();
        p.put("name", name);
        p.put("gender", gender);
        p.put("orgCode", "350102001001001");
        String id = String.valueOf(server.store().save("root.familymember", null, p).get("id"));
        Map<String, Object> poor = new HashMap<String, Object>();
        poor.put("ciRsId", id);
        poor.put("poorCard", card);
        poor.put("poorRelation", relation);
        server.store().save("root.poor", null, poor);
        return id;
    }

    @Test
    public void sameHouseholdListedAndOneSubsidyAYear() throws Exception {
        server.reset();
        String li = poorResident("李梅", "F", "DB2026001", "户主");
        poorResident("王老汉", "M", "DB2026001", "父亲");
        poorResident("张三", "M", "DB2026002", "户主");

        Activity detail = Robolectric.buildActivity(LowInsuredDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LowInsuredDetailActivity.class)
                        .putExtra("ciRsId", li).putExtra("name", "李梅")).setup().get();
        ListView same = (ListView) detail.findViewById(R.id.same_listview);
        assertTrue(AppHost.until(() -> same.getAdapter().getCount() == 2));
        String names = ((Map<?, ?>) same.getAdapter().getItem(0)).get("I_NAME") + "," + ((Map<?, ?>) same.getAdapter().getItem(1)).get("I_NAME");
        assertTrue(names, names.contains("李梅") && names.contains("王老汉"));

        subsidy(li, "500");
        assertTrue(AppHost.until(() -> server.store().all("root.fixedsubsidy").size() == 1));
        subsidy(li, "300");
        assertTrue(AppHost.until(() -> "该年份补助信息已存在！".equals(AppHost.toastText())));
        assertEquals(1, server.store().all("root.fixedsubsidy").size());
        assertEquals("500", server.store().all("root.fixedsubsidy").get(0).get("subsidyAmount"));
    }

    /** 历年定补's add: the year 2025 and an amount, saved. */
    private static void subsidy(String ciRsId, String amount) {
        Activity add = Robolectric.buildActivity(LowInsuredHelpAddActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LowInsuredHelpAddActivity.class)
                        .putExtra("ciRsId", ciRsId)).setup().get();
        ((EditText) add.findViewById(R.id.datePickerView)).setText("2025");
        ((ComEditText) add.findViewById(R.id.addMoney)).setValue(amount);
        add.findViewById(R.id.addFoot).findViewById(R.id.footer_left).performClick();
    }
}
