package cn.welravia.wisdom.lorritor.module.education;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.module.education.activity.EducationDetailActivity;
import cn.welravia.wisdom.lorritor.module.population.activity.PopulationDetailActivity;
import cn.welravia.wisdom.lorritor.module.population.widget.CiRsRelPopupWindow;
import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 九年义务教育 from the app's start: the add button hands on to the resident search (人员定位), whose row opens the
 * person's education page; an entry without a school is refused, the typed one is saved, and the list then shows the
 * person, whose detail shows the entry.
 */
@RunWith(RobolectricTestRunner.class)
public class EducationAddTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void entryOfFoundResidentIsSavedListedAndShown() throws Exception {
        server.reset();
        Map<String, Object> person = new LinkedHashMap<String, Object>(); // a resident as the population form saves one
        String id = server.store().nextId();
        person.put("id", id);
        person.put("ciRsId", id);
        person.put("name", "张三丰");
        person.put("identityCard", "350102198001011233");
        person.put("gender", "M");
        person.put("birthday", "1980-01-01");
        person.put("residenceAddr", "东风路8号");
        server.store().save("root.familymember", null, person);

        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String step : new String[]{"click top_left", "wait 500", "click 业务功能", "wait 1500", "click 九年义务教育",
                "wait 2000", "click footerAdd", "wait 1000", "type editTextView 张三丰"}) {
            host.step(step);
        }
        for (String step : new String[]{"click searchView", "wait 2000", "item 0", "wait 2000"}) {
            host.step(step);
        }
        assertEquals(EducationDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("350102198001011233"));
        host.step("click footerAdd");
        host.step("wait 500");
        host.step("click foot_save");
        assertEquals("请填写学校", AppHost.toastText());
        assertTrue(server.store().all("root.cieducation").isEmpty());

        for (String step : new String[]{"type school 东风小学", "type grade 三年级", "click foot_save", "wait 2000"}) {
            host.step(step);
        }
        List<Map<String, Object>> saved = server.store().all("root.cieducation");
        assertEquals(1, saved.size());
        assertEquals(id, saved.get(0).get("ciRsId"));
        assertEquals("东风小学", saved.get(0).get("school"));

        for (String step : new String[]{"back", "wait 1000", "back", "wait 1000", "back", "wait 1000",
                "click 九年义务教育", "wait 2000"}) {
            host.step(step);
        }
        assertNotNull(host.find("张三丰"));
        host.step("item 1");
        host.step("wait 2000");
        assertEquals(EducationDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("东风小学"));
    }

    /** The person's page (人口管理's detail) offers 九年义务教育 for a resident with an entry; a second entry is added there. */
    @Test
    public void entryIsAddedFromThePersonsPage() throws Exception {
        server.reset();
        Map<String, Object> person = new LinkedHashMap<String, Object>();
        String id = server.store().nextId();
        person.put("id", id);
        person.put("ciRsId", id);
        person.put("name", "王小明");
        person.put("identityCard", "350102201809090012");
        person.put("orgCode", "350102001001001");
        server.store().save("root.familymember", null, person);
        Map<String, Object> first = new LinkedHashMap<String, Object>();
        first.put("ciRsId", id);
        first.put("school", "东风小学");
        first.put("grade", "一年级");
        server.store().save("root.cieducation", null, first);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), PopulationDetailActivity.class)
                .putExtra("ciRsId", id).putExtra("orgCode", "350102001001001");
        PopulationDetailActivity detail = Robolectric.buildActivity(PopulationDetailActivity.class, open).setup().get();
        View relations = detail.findViewById(R.id.btn_cz);
        assertTrue(AppHost.until(() -> relations.getVisibility() == View.VISIBLE));
        relations.performClick();
        Activity popup = Robolectric.buildActivity(CiRsRelPopupWindow.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        View offer = null;
        ViewGroup buttons = (ViewGroup) popup.findViewById(R.id.pop_layout);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button b = (Button) buttons.getChildAt(i).findViewById(R.id.categoryBtn);
            if ("九年义务教育信息".equals(b.getText().toString())) offer = b;
        }
        assertNotNull(offer);
        offer.performClick();
        Intent education = shadowOf(popup).getNextStartedActivity();
        assertEquals("九年义务教育", education.getStringExtra("title"));
        Activity page = Robolectric.buildActivity(EducationDetailActivity.class, education).setup().get();
        page.findViewById(R.id.footerAdd).performClick();
        Dialog entry = AppHost.shown(EducationDetailActivity.EducationEditDialog.class);
        ((ExpandEditText) entry.findViewById(R.id.school)).setValue("东风小学");
        ((ExpandEditText) entry.findViewById(R.id.grade)).setValue("二年级");
        entry.findViewById(R.id.foot_save).performClick();
        assertTrue(AppHost.until(() -> server.store().all("root.cieducation").size() == 2));
        assertEquals(id, server.store().all("root.cieducation").get(1).get("ciRsId"));
    }
}
