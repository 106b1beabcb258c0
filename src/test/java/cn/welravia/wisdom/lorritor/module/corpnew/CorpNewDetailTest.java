package cn.welravia.wisdom.lorritor.module.corpnew;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.welravia.wisdom.lorritor.module.corpnew.activity.CorpNewDetailActivity;
import cn.welravia.wisdom.lorritor.module.corpnew.activity.CorpNewEditDepartmentActivity;
import cn.welravia.wisdom.lorritor.module.corpnew.activity.CorpNewWorkerListActivity;
import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 晋江法人 detail from the app's start: the list row opens the tabbed detail of the stored organisation; its
 * 部门信息编辑 refuses an empty department name, adds the typed one, and the 部门信息 tab then shows it;
 * its 职工信息编辑 refuses a worker without 人员类型, adds the typed one, and the 职工信息 tab lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class CorpNewDetailTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void detailShowsRecordAndAddedDepartment() throws Exception {
        server.reset();
        String id = organisation();

        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String step : new String[]{"click top_left", "wait 500", "click 业务功能", "wait 1500", "click 晋江法人",
                "wait 2000"}) {
            host.step(step);
        }
        assertNotNull(host.find("法人代表：王法人")); // the member whose 人员类型 is 法定代表人
        host.step("item 1");
        host.step("wait 3000");
        assertEquals(CorpNewDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("东风鞋业合作社"));
        assertNotNull(host.find("企业法人"));
        assertNotNull(host.find("制造业"));
        assertNotNull(host.find("91350102MA0000000X"));
        host.step("click 主要成员");
        assertNotNull(host.find("王法人"));
        assertNotNull(host.find("法定代表人")); // 人员类型 and 证件类型 by their names, not their codes
        assertNotNull(host.find("居民身份证"));
        host.step("click 办公地址");
        assertNotNull(host.find("东风社区第一网格")); // the office's grid by its name, not its code

        for (String step : new String[]{"click top_right", "click 部门信息编辑", "wait 1500", "click top_right",
                "wait 1500", "click btn_sure"}) {
            host.step(step);
        }
        assertEquals("部门名称不能为空!", AppHost.toastText());
        assertTrue(server.store().all("root.corpdepartment").isEmpty());
        for (String step : new String[]{"type activity_corpnew_edit_corpDepartmentName 生产部", "click btn_sure",
                "wait 1500"}) {
            host.step(step);
        }
        List<Map<String, Object>> saved = server.store().all("root.corpdepartment");
        assertEquals(1, saved.size());
        assertEquals(id, saved.get(0).get("cbiId"));
        assertEquals(CorpNewEditDepartmentActivity.class, host.current().getClass());
        assertNotNull(host.find("生产部"));

        for (String step : new String[]{"back", "wait 1500", "click 部门信息", "wait 1000"}) {
            host.step(step);
        }
        assertEquals(CorpNewDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("生产部"));
    }

    @Test
    public void addedWorkerIsListedAndShownInItsTab() throws Exception {
        server.reset();
        String id = organisation();
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String step : new String[]{"click top_left", "wait 500", "click 业务功能", "wait 1500", "click 晋江法人",
                "wait 2000", "item 1", "wait 3000", "click top_right", "click 职工信息编辑", "wait 2000",
                "click footerAdd", "wait 2000", "click btn_sure"}) {
            host.step(step);
        }
        assertEquals("人员类型不能为空!", AppHost.toastText());
        for (String step : new String[]{"click linear_add_personnel_type", "wait 500", "click 专业技术人员",
                "type linear_add_personnel_name 李工", "click linear_add_personnel_cert_type", "wait 500",
                "click 居民身份证", "type linear_add_personnel_number 350102199001011236", "click btn_sure",
                "wait 2000"}) {
            host.step(step);
        }
        List<Map<String, Object>> saved = server.store().all("root.corpemployee");
        assertEquals(1, saved.size());
        assertEquals(id, saved.get(0).get("corpId"));
        assertEquals("李工", saved.get(0).get("name"));
        assertEquals(CorpNewWorkerListActivity.class, host.current().getClass());
        assertNotNull(host.find("李工"));

        for (String step : new String[]{"back", "wait 2000", "click 职工信息", "wait 2000"}) {
            host.step(step);
        }
        assertEquals(CorpNewDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("350102199001011236"));
    }

    /** 单位组织关系编辑: the searched organisation is refused as its own 上级, another is kept and shown under 组织关系. */
    @Test
    public void addedParentIsShownUnderRelations() throws Exception {
        server.reset();
        Map<String, Object> parent = new LinkedHashMap<String, Object>(); // as the add form saves one
        String parentId = server.store().nextId();
        parent.put("id", parentId);
        parent.put("legalId", parentId);
        parent.put("legalName", "东风五金加工厂");
        parent.put("legalType", "L002001");
        server.store().save("root.legal", null, parent);
        String id = organisation();
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String step : new String[]{"click top_left", "wait 500", "click 业务功能", "wait 1500", "click 晋江法人",
                "wait 2000", "item 1", "wait 3000", "click top_right", "click 单位组织关系编辑", "wait 2000",
                "click footerAdd", "wait 1000", "touch legalName", "wait 1500",
                "type dialog_add_relation_edt_legalname 鞋业", "click 查询", "wait 1500", "click 东风鞋业合作社",
                "click btn_sure", "wait 1500"}) {
            host.step(step);
        }
        assertEquals("不能添加自身为上级!", AppHost.toastText());
        assertTrue(server.store().all("root.legalrelation").isEmpty());

        for (String step : new String[]{"touch legalName", "wait 1500", "type dialog_add_relation_edt_legalname 五金",
                "click 查询", "wait 1500", "click 东风五金加工厂", "click btn_sure", "wait 2000"}) {
            host.step(step);
        }
        List<Map<String, Object>> saved = server.store().all("root.legalrelation");
        assertEquals(1, saved.size());
        assertEquals(id, saved.get(0).get("legalId"));
        assertEquals(parentId, saved.get(0).get("legalPId"));

        for (String step : new String[]{"back", "wait 2000", "click 组织关系", "wait 2000"}) {
            host.step(step);
        }
        assertEquals(CorpNewDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("东风五金加工厂"));
        assertNotNull(host.find("上级"));
    }

    /** 单位组织关系编辑: a relation long-pressed and the delete confirmed leaves the store (loadLegalById.json). */
    @Test
    public void longPressedRelationIsDeleted() throws Exception {
        server.reset();
        Map<String, Object> parent = new LinkedHashMap<String, Object>();
        String parentId = server.store().nextId();
        parent.put("id", parentId);
        parent.put("legalId", parentId);
        parent.put("legalName", "东风五金加工厂");
        server.store().save("root.legal", null, parent);
        String id = organisation();
        Map<String, Object> relation = new LinkedHashMap<String, Object>(); // as 单位组织关系编辑's add keeps one
        relation.put("legalId", id);
        relation.put("legalPId", parentId);
        relation.put("relations", "f");
        server.store().save("root.legalrelation", null, relation);
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String step : new String[]{"click top_left", "wait 500", "click 业务功能", "wait 1500", "click 晋江法人",
                "wait 2000", "item 1", "wait 3000", "click top_right", "click 单位组织关系编辑", "wait 2000",
                "longitem 1", "click btn_sure", "wait 2000"}) {
            host.step(step);
        }
        assertEquals("删除成功", AppHost.toastText());
        assertTrue(server.store().all("root.legalrelation").isEmpty());
    }

    /** An organisation as the 晋江法人 add form saves one; returns its legalId. */
    private static String organisation() throws Exception {
        Map<String, Object> legal = new LinkedHashMap<String, Object>();
        String id = server.store().nextId();
        legal.put("id", id);
        legal.put("legalId", id);
        legal.put("legalName", "东风鞋业合作社");
        legal.put("legalType", "L002001");
        legal.put("industryClassification", "C");
        legal.put("isThreeMerge", "1");
        legal.put("regAddr", "东风路100号");
        legal.put("legalDocmanageLists", "[{\"certType\":\"1\",\"certCode\":\"91350102MA0000000X\"}]");
        legal.put("corpCiRsTopLists", "[{\"careerType\":\"1\",\"careerTypeCN\":\"1\",\"name\":\"王法人\","
                + "\"certType\":\"111\",\"certTypeCN\":\"111\"}]"); // as the add form saves a member
        legal.put("officeAddressLists", "[{\"infoOrgCode\":\"350102001001001\"}]");
        server.store().save("root.legal", null, legal);
        return id;
    }
}
