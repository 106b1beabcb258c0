package cn.welravia.wisdom.lorritor.module.frame;

import cn.welravia.wisdom.lorritor.module.frame.activity.MessageCenterListActivity;
import cn.welravia.wisdom.lorritor.module.frame.activity.MessageDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * 消息中心 from the start: a message typed in 消息上报 is listed under 消息通知 (home) with its sender's name, the time
 * it was sent and its kind, and its row opens the detail with them.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @Test
    public void reportedMessageIsListedWithSenderAndTimeAndOpens() throws Exception {
        StubServer.shared().reset();
        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("业务功能");
        host.click("消息上报");
        host.settle(1000);
        host.type("msgContent", "三楼楼道堆放杂物请处理");
        host.click("footer_left");
        host.settle(2000);
        assertEquals("上报成功", AppHost.toastText());
        String sent = String.valueOf(StubServer.shared().store().all("root.message").get(0).get("createTime"));
        host.back();
        host.back();
        host.click("home_xxtz");
        host.settle(2000);
        assertEquals(MessageCenterListActivity.class, host.current().getClass());
        assertNotNull(host.find("发送人:测试网格员"));
        assertNotNull(host.find("发送时间:" + sent));
        host.item(1);
        host.settle(2000);
        assertEquals(MessageDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("消息上报"));
        assertNotNull(host.find("三楼楼道堆放杂物请处理"));
        assertNotNull(host.find("测试网格员"));
    }
}
