package cn.welravia.wisdom.lorritor.module.drugevent;

import cn.welravia.wisdom.lorritor.module.drugevent.activity.DrugEventAddActivity;
import cn.welravia.wisdom.lorritor.module.drugevent.activity.DrugEventDetailActivity;
import cn.welravia.wisdom.lorritor.module.drugevent.activity.DrugEventListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 禁毒事件 from the start: the add form (opened from the 草稿 tab) refuses a save without a person, takes the drug
 * person picked (searched by the name typed, handed back to the waiting form, a singleTask screen), saves the draft;
 * the 草稿 row opens the detail, which shows the person, the contact and the needs ticked; a draft's long press
 * deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class DrugEventAddTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @Test
    public void draftIsSavedListedAndShown() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        Map<String, Object> resident = new LinkedHashMap<String, Object>(); // as the population form saves one
        resident.put("id", "9001");
        resident.put("name", "李四");
        resident.put("identityCard", "350102199002022345");
        resident.put("orgCode", "350102001001001"); // its grid's code only, named by the list and the detail
        server.store().save("root.familymember", null, resident);
        Map<String, Object> drugPerson = new LinkedHashMap<String, Object>(); // as 吸毒人员管理's add form saves one
        drugPerson.put("id", "9002");
        drugPerson.put("drId", "9002");
        drugPerson.put("ciRsId", "9001");
        drugPerson.put("idcard", "350102199002022345");
        drugPerson.put("gridName", "东风社区第一网格");
        server.store().save("requestapi.drug", null, drugPerson);
        Map<String, Object> other = new LinkedHashMap<String, Object>();
        other.put("id", "9003");
        other.put("name", "王五");
        other.put("identityCard", "350102198804043456");
        server.store().save("root.familymember", null, other);
        Map<String, Object> otherDrugPerson = new LinkedHashMap<String, Object>();
        otherDrugPerson.put("id", "9004");
        otherDrugPerson.put("drId", "9004");
        otherDrugPerson.put("ciRsId", "9003");
        server.store().save("requestapi.drug", null, otherDrugPerson);

        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("业务功能");
        host.click("禁毒事件");
        host.settle(2000);
        host.click("draftLayout");
        host.settle(1500);
        host.click("footerAdd");
        host.settle(2000);
        assertEquals(DrugEventAddActivity.class, host.current().getClass());
        host.click("save");
        assertEquals("姓名不能为空", AppHost.toastText());

        host.click("addictName");
        host.settle(2000);
        assertNotNull(host.find("王五"));
        host.type("etName", "李四"); // the picker's search lists the persons of the name typed
        host.click("searchBtn");
        assertTrue(AppHost.until(() -> host.find("王五") == null));
        host.item(0);
        host.settle(1000);
        assertEquals(DrugEventAddActivity.class, host.current().getClass());
        host.click("就业安置");
        host.click("drugSocialSituation");
        host.click("在家");
        host.type("contactUser", "王社工");
        host.click("save");
        host.settle(2500);

        List<Map<String, Object>> saved = server.store().all("root.drugevent");
        assertEquals(1, saved.size());
        assertEquals("9001", saved.get(0).get("ciRsId"));
        assertEquals("9002", saved.get(0).get("drugId"));
        assertEquals(",01,", saved.get(0).get("content"));
        assertEquals(DrugEventListActivity.class, host.current().getClass());
        assertTrue(AppHost.until(() -> host.find("身份号码:350102199002022345") != null));
        assertNotNull(host.find("场所:东风社区第一网格"));
        host.click("李四");
        host.settle(2000);
        assertEquals(DrugEventDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("王社工"));
        assertNotNull(host.find("在家"));
        assertNotNull(host.find("东风社区第一网格"));
        assertNotNull(host.find("需要"));
    }

    @Test
    public void draftIsDeletedByLongPress() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        Map<String, Object> resident = new LinkedHashMap<String, Object>();
        resident.put("id", "9201");
        resident.put("name", "孙七");
        resident.put("identityCard", "350102199104045678");
        server.store().save("root.familymember", null, resident);
        Map<String, Object> draft = new LinkedHashMap<String, Object>(); // as 保存 keeps a draft
        draft.put("id", "9202");
        draft.put("daldeNixId", "9202");
        draft.put("ciRsId", "9201");
        draft.put("status", "draft");
        server.store().save("root.drugevent", null, draft);

        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("业务功能");
        host.click("禁毒事件");
        host.settle(2000);
        host.click("draftLayout");
        host.settle(1500);
        host.longClick("孙七");
        host.click("确定");
        assertTrue(AppHost.until(() -> "删除成功".equals(AppHost.toastText())));
        assertTrue(server.store().all("root.drugevent").isEmpty());
        assertTrue(AppHost.until(() -> host.find("孙七") == null));
    }

    /** 提交 starts the flow (上报, held by the reporter), 办理 sends it to 处置; its 待办 detail shows the step and
     *  归档 as the next one, which ends it. */
    @Test
    public void submittedEventIsHandledAndArchived() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        Map<String, Object> resident = new LinkedHashMap<String, Object>();
        resident.put("id", "9101");
        resident.put("name", "赵六");
        resident.put("identityCard", "350102199003033456");
        server.store().save("root.familymember", null, resident);
        Map<String, Object> drugPerson = new LinkedHashMap<String, Object>();
        drugPerson.put("id", "9102");
        drugPerson.put("drId", "9102");
        drugPerson.put("ciRsId", "9101");
        server.store().save("requestapi.drug", null, drugPerson);

        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("业务功能");
        host.click("禁毒事件");
        host.settle(2000);
        host.click("draftLayout");
        host.settle(1500);
        host.click("footerAdd");
        host.settle(2000);
        host.click("addictName");
        host.settle(2000);
        host.click("赵六");
        host.settle(1000);
        host.type("contactUser", "钱社工");
        host.click("submit");
        assertTrue(AppHost.until(() -> host.find("测试网格员") != null));
        host.type("tip", "请社区处置");
        host.click("handleSubmit");
        assertTrue(AppHost.until(() -> "办理成功".equals(AppHost.toastText())));
        assertEquals("drugHandle", server.store().all("root.drugevent").get(0).get("curNodeName"));

        host.back();
        host.click("禁毒事件");
        host.settle(2000);
        host.click("赵六");
        assertTrue(AppHost.until(() -> host.find("处置|测试网格员") != null));
        assertNotNull(host.find("归档"));
        host.type("tip", "已处置归档");
        host.click("submit");
        assertTrue(AppHost.until(() -> "归档成功".equals(AppHost.toastText())));
        assertEquals("archived", server.store().all("root.drugevent").get(0).get("status"));
    }
}
