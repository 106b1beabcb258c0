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
 * row opens the person's detail.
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
}
