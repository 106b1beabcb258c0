package cn.welravia.wisdom.lorritor.module.corpnew;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.corpnew.activity.CorpNewListActivity;
import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 晋江法人 from the app's start: the add form refuses an empty name, then (tab by tab) saves the typed
 * organisation with its 主要成员 row and 办公地址; the list shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class CorpNewAddTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    private static final String[] STEPS = {
            "click top_left",
            "wait 500",
            "click 业务功能",
            "wait 1500",
            "click 晋江法人",
            "wait 2000",
            "click footerAdd",
            "wait 2000",
            "click footer_left",
            "type legalName 东风鞋业合作社",
            "click footer_left",
            "click spinnerView#2",
            "wait 500",
            "click 企业法人",
            "click footer_left",
            "click spinnerView#1",
            "wait 800",
            "click 制造业",
            "wait 500",
            "click footer_left",
            "click footer_left",
            "click addressAdd",
            "wait 2000",
            "click sfTv",
            "wait 1000",
            "click 示例省",
            "wait 1000",
            "click csTv",
            "wait 1000",
            "click 示例市",
            "wait 1000",
            "click qxTv",
            "wait 1000",
            "click 示例区",
            "wait 1000",
            "click jzTv",
            "wait 1000",
            "click 示例街道",
            "wait 1000",
            "click sqTv",
            "wait 1000",
            "click 东风社区",
            "wait 1000",
            "click wgTv",
            "wait 1000",
            "click 东风社区第一网格",
            "wait 1000",
            "type xxTv 东风路100号",
            "click sureBtn",
            "wait 1000",
            "click footer_left",
            "type corpnew_add_tyshxydm 91350102MA0000000X",
            "click footer_left",
            "wait 2000",
            "click 主要成员",
            "click linear_add_personnel_type",
            "wait 500",
            "click 法定代表人",
            "wait 300",
            "type linear_add_personnel_name 王法人",
            "click linear_add_personnel_cert_type",
            "wait 500",
            "click 居民身份证",
            "type linear_add_personnel_number 350102198001011234",
            "wait 1000",
            "click footer_left",
            "wait 1000",
            "click 办公地址",
            "wait 500",
            "click footer_left",
            "click 选择地址",
            "wait 1500",
            "click wgTv",
            "wait 1000",
            "click 东风社区第一网格",
            "wait 1000",
            "type xxTv 东风路100号",
            "click sureBtn",
            "wait 1000",
            "click footer_left",
            "wait 3000"
    };

    @Test
    public void typedOrganisationIsSavedAndListed() throws Exception {
        server.reset();
        AppHost host = new AppHost(System.out).start().loginToHome();
        boolean refused = false;
        for (String step : STEPS) {
            host.step(step);
            if (!refused && step.equals("click footer_left")) { // the first save, on the empty form
                refused = true;
                android.widget.TextView tip = (android.widget.TextView) ShadowToast.getLatestToast().getView()
                        .findViewById(R.id.tips_msg);
                assertEquals("组织名称不能为空!", tip.getText().toString());
                assertTrue(server.store().all("root.legal").isEmpty());
            }
        }
        List<Map<String, Object>> saved = server.store().all("root.legal");
        assertEquals(1, saved.size());
        assertEquals("东风鞋业合作社", saved.get(0).get("legalName"));
        assertEquals("L002001", saved.get(0).get("legalType"));
        assertTrue(String.valueOf(saved.get(0).get("corpCiRsTopLists")).contains("王法人"));
        assertTrue(String.valueOf(saved.get(0).get("corpCiRsTopLists")).contains("\"identityCard\":\"350102198001011234\""));
        assertTrue(String.valueOf(saved.get(0).get("officeAddressLists")).contains("350102001001001"));
        assertEquals(CorpNewListActivity.class, host.current().getClass());
        assertNotNull(host.find("东风鞋业合作社"));
    }

    /** A row long-pressed and the delete confirmed leaves the store (queryPageList.json, the list's delete). */
    @Test
    public void longPressedOrganisationIsDeleted() throws Exception {
        server.reset();
        Map<String, Object> legal = new LinkedHashMap<String, Object>(); // as the add form saves one
        String id = server.store().nextId();
        legal.put("id", id);
        legal.put("legalId", id);
        legal.put("legalName", "东风鞋业合作社");
        legal.put("legalType", "L002001");
        server.store().save("root.legal", null, legal);
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String step : new String[]{"click top_left", "wait 500", "click 业务功能", "wait 1500", "click 晋江法人",
                "wait 2000", "longitem 1", "click 确认", "wait 2000"}) {
            host.step(step);
        }
        assertEquals("删除成功！", AppHost.toastText());
        assertTrue(server.store().all("root.legal").isEmpty());
    }

    /** The long-press delete sends the row's 组织类别 (legalType) as type, as the list's answer gives it. */
    @Test
    public void longPressDeleteSendsTheRowsType() throws Exception {
        server.reset();
        Map<String, Object> legal = new LinkedHashMap<String, Object>(); // as the add form saves one
        String id = server.store().nextId();
        legal.put("id", id);
        legal.put("legalId", id);
        legal.put("legalName", "东风鞋业合作社");
        legal.put("legalType", "L002002");
        server.store().save("root.legal", null, legal);
        AppHost host = new AppHost(System.out).start().loginToHome();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream(); // the app prints each request's address
        System.setOut(new PrintStream(new TeeOutputStream(out, printed), true, "UTF-8"));
        try {
            for (String step : new String[]{"click top_left", "wait 500", "click 业务功能", "wait 1500", "click 晋江法人",
                    "wait 2000", "longitem 1", "click 确认", "wait 2000"}) {
                host.step(step);
            }
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString("UTF-8").contains("queryPageList.json?id=" + id + "&type=L002002&"));
    }

    /** Writes to two streams. */
    private static final class TeeOutputStream extends OutputStream {
        private final OutputStream a;
        private final OutputStream b;

        TeeOutputStream(OutputStream a, OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public void write(int c) throws IOException {
            a.write(c);
            b.write(c);
        }

        @Override
        public void write(byte[] buf, int off, int len) throws IOException {
            a.write(buf, off, len);
            b.write(buf, off, len);
        }
    }
}
