package cn.welravia.wisdom.lorritor.module.school;

import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.school.activity.SchoolKpDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 校园周边重点人员: a school the back office keeps (the stand-in's data file) opens its 周边重点人员, and a person's
 * row opens the person's detail, with the part of the resident of the same 公民身份号码.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolKpTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @Test
    public void schoolListsItsKeyPersonsAndOpensOne() throws Exception {
        StubServer.shared().reset();
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String s : ("click top_left|click 业务功能|wait 800|click 校园周边重点人员|wait 1500|item 1|wait 1500|"
                + "click top_right|click 周边重点人员|wait 1500|item 1|wait 1500").split("\\|")) {
            host.step(s);
        }
        assertTrue(host.current() instanceof SchoolKpDetailActivity);
        assertEquals("吴某强", ((ExpandText) host.current().getWindow().getDecorView().findViewWithTag("name")).getValue());
        assertEquals("较大", ((ExpandText) host.current().getWindow().getDecorView().findViewWithTag("harmDegree")).getValue());
        assertEquals("是", ((ExpandText) host.current().getWindow().getDecorView().findViewWithTag("isFocus")).getValue());
    }

    /** The person is the resident 人口管理 keeps under the same 公民身份号码: the detail shows the resident's part. */
    @Test
    public void keyPersonShowsTheResidentOfTheSameIdentityCard() throws Exception {
        StubServer.shared().reset();
        java.util.Map<String, Object> person = new java.util.HashMap<String, Object>(); // as 人口管理's add keeps it
        person.put("name", "吴某强");
        person.put("identityCard", "350102199003030053");
        person.put("type", "1");
        person.put("mobilePhone", "13900000012");
        person.put("orgCode", "350102001001001");
        StubServer.shared().store().save("root.familymember", null, person);
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String s : ("click top_left|click 业务功能|wait 800|click 校园周边重点人员|wait 1500|item 1|wait 1500|"
                + "click top_right|click 周边重点人员|wait 1500|item 1|wait 1500").split("\\|")) {
            host.step(s);
        }
        android.view.View page = host.current().getWindow().getDecorView();
        assertEquals("350102199003030053", ((ExpandText) page.findViewWithTag("partyIndividual.identityCard")).getValue());
        assertEquals("户籍人口", ((ExpandText) page.findViewWithTag("cirs.type")).getValue());
        assertEquals("13900000012", ((ExpandText) page.findViewWithTag("partyIndividual.mobilePhone")).getValue());
    }
}
