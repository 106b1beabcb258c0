package cn.welravia.wisdom.lorritor.module.frame;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.module.frame.activity.MessageCenterListActivity;
import cn.welravia.wisdom.lorritor.module.frame.activity.MessageDetailActivity;
import cn.welravia.wisdom.lorritor.module.message.activity.MessageAddActivity;
import cn.welravia.wisdom.lorritor.module.problem.activity.QuestionAddActivity;
import cn.welravia.wisdom.lorritor.module.problem.activity.QuestionDetailActivity;
import cn.welravia.wisdom.lorritor.module.problem.activity.QuestionListActivity;

import cn.welravia.wisdom.lorritor.R;

import host.AppHost;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The settings tab's screens from the start, against the server stand-in: 意见反馈 lists the user's questions,
 * adds one (refusing an empty title), shows it and deletes it on a confirmed long press; 消息上报 (a 导航 shortcut
 * from the server's menu) reports a message that 消息通知 on the home lists and shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @Test
    public void feedbackIsRefusedEmptySavedListedAndShown() throws Exception {
        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("rSet");
        host.click("意见反馈");
        host.settle(2000);
        assertEquals(QuestionListActivity.class, host.current().getClass());

        host.click("footerAdd");
        assertEquals(QuestionAddActivity.class, host.current().getClass());
        host.click("footer_left");
        assertEquals(QuestionAddActivity.class, host.current().getClass()); // "请填写标题!"

        host.type("feedbackTitle", "首页加载慢");
        host.select("errType", 1);        // 功能问题
        host.select("priorityType", 3);   // 高
        host.type("errDesc", "待办数量刷新要十几秒");
        host.click("footer_left");
        host.settle(3000);

        assertEquals(QuestionListActivity.class, host.current().getClass());
        java.util.List<java.util.Map<String, Object>> saved = StubServer.shared().store().all("root.feedback");
        assertEquals(1, saved.size());
        assertEquals("首页加载慢", saved.get(0).get("title"));
        assertEquals("3", saved.get(0).get("priorityType"));
        assertEquals("测试网格员", saved.get(0).get("feedbackUserId"));
        host.click("首页加载慢");
        assertEquals(QuestionDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("功能问题"));
        assertNotNull(host.find("待办数量刷新要十几秒"));

        host.back(); // a long press on the row asks, and 确认 deletes it on the stand-in
        ListView rows = (ListView) host.find("list_view");
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
        host.click("确认");
        host.settle(2000);
        assertEquals("删除成功！", AppHost.toastText());
        assertEquals(0, StubServer.shared().store().all("root.feedback").size());
    }

    @Test
    public void reportedMessageShowsInTheMessageCentreAndItsDetail() throws Exception {
        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("rShortcut");          // 导航: 添加 the 消息上报 shortcut from the server's menu tree
        host.click("添加");
        View scope = host.find("layout_tree");
        for (String group : groupsHolding("消息上报")) { // open each group by its head, inside the one opened before
            View head = (View) text(scope, group).getParent();
            head.performClick();
            host.settle(300);
            ViewGroup node = (ViewGroup) head.getParent();
            scope = node.getChildAt(node.indexOfChild(head) + 1);
        }
        ((View) text(scope, "消息上报").getParent()).findViewById(R.id.name_cb).performClick();
        host.back();
        host.click("消息上报");
        assertEquals(MessageAddActivity.class, host.current().getClass());
        host.click("footer_left");       // "消息内容不能为空": nothing sent
        assertEquals(0, StubServer.shared().store().all("root.message").size());
        host.type("msgContent", "东风社区3号楼路灯不亮");
        host.click("footer_left");
        host.settle(2000);
        host.back();

        host.click("rHome");
        host.click("消息通知");
        host.settle(2000);
        assertEquals(MessageCenterListActivity.class, host.current().getClass());
        assertNotNull(host.find("东风社区3号楼路灯不亮"));
        host.item(1);
        host.settle(2000);
        assertEquals(MessageDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("东风社区3号楼路灯不亮"));
    }

    @Test
    public void unfavouritingAMenuKeepsTheOtherMenuOfTheSameName() throws Exception {
        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("rShortcut");
        host.click("添加");
        // the server's menu holds 辖区事件 twice: m916 under 网格管理, m055 under 业务功能
        View gridOne = checkBox(host, "辖区事件", "网格管理", "网格管理");
        View businessOne = checkBox(host, "辖区事件", "业务功能", "业务功能");
        gridOne.performClick();
        businessOne.performClick();
        businessOne.performClick(); // taken off again: the other one stays
        host.back();
        assertNotNull(host.find("辖区事件"));
    }

    /** The check box of the entry, after opening each group by its head, inside the one opened before. */
    private static View checkBox(AppHost host, String entry, String... groups) {
        View scope = host.find("layout_tree");
        for (String group : groups) {
            View head = (View) text(scope, group).getParent();
            head.performClick();
            host.settle(300);
            ViewGroup node = (ViewGroup) head.getParent();
            scope = node.getChildAt(node.indexOfChild(head) + 1);
        }
        return ((View) text(scope, entry).getParent()).findViewById(R.id.name_cb);
    }

    /** The first shown text view under v with that text. */
    private static TextView text(View v, String text) {
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = text(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The names of the menu groups above the entry, from the stand-in's home menu (as the tree shows them). */
    private static List<String> groupsHolding(String entry) throws Exception {
        byte[] seed = Files.readAllBytes(Paths.get("stubs/server/data/records/root.homemenu.json"));
        JSONArray roots = new JSONArray(new String(seed, StandardCharsets.UTF_8));
        for (int i = 0; i < roots.length(); i++) {
            List<String> path = new ArrayList<String>();
            if (find(roots.getJSONObject(i), entry, path)) {
                return path;
            }
        }
        throw new AssertionError(entry + " is not in the server's menu");
    }

    private static boolean find(JSONObject node, String entry, List<String> path) throws Exception {
        String name = node.getJSONObject("menu").getString("menuName");
        if (name.equals(entry)) {
            return true;
        }
        JSONArray children = node.optJSONArray("childList");
        path.add(name);
        for (int i = 0; children != null && i < children.length(); i++) {
            if (find(children.getJSONObject(i), entry, path)) {
                return true;
            }
        }
        path.remove(path.size() - 1);
        return false;
    }
}
