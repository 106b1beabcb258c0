package cn.welravia.wisdom.lorritor.module.notice;

import cn.welravia.wisdom.lorritor.module.notice.activity.NoticeDetailActivity;
import cn.welravia.wisdom.lorritor.module.notice.activity.NoticeListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * 通知公告 from the home screen: the notices the back office published (the stand-in's data files) are listed
 * newest first with their publisher and date, and a row opens the notice's title and text.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeListTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @Test
    public void publishedNoticesAreListedAndOpen() throws Exception {
        StubServer.shared().reset();
        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("noticeAll");
        host.settle(2000);
        assertEquals(NoticeListActivity.class, host.current().getClass());
        assertEquals("2", ((android.widget.TextView) host.find("tv_count")).getText().toString());
        assertNotNull(host.find("发布者：示例街道"));
        host.item(1);
        host.settle(2000);
        assertEquals(NoticeDetailActivity.class, host.current().getClass());
        assertEquals("关于开展冬季消防安全检查的通知",
                ((android.widget.TextView) host.find("title_content")).getText().toString());
        assertEquals("各社区网格员：请于本月底前完成辖区内沿街店铺、出租房屋的消防安全检查，发现隐患及时上报。",
                ((android.widget.TextView) host.find("content")).getText().toString());
    }
}
