package cn.welravia.wisdom.lorritor.module.norrira;

import android.widget.ListAdapter;
import android.widget.ListView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.module.norrira.activity.NorriRaListActivity;
import cn.welravia.wisdom.lorritor.module.norrira.dialog.CorpSearchDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * 晋江食药监管: the list's search panel holds the area picker the load reads, so the list loads and shows the
 * checks with their company's name and address.
 */
@RunWith(RobolectricTestRunner.class)
public class NorriRaListTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        if (System.getProperty("server.url") == null) {
            System.setProperty("server.url", server.baseUrl());
        }
    }

    @Test
    public void checksAreListedWithTheirCompany() throws Exception {
        server.reset();
        Map<String, Object> legal = new LinkedHashMap<String, Object>();
        legal.put("legalName", "东风食品店");
        legal.put("regAddr", "东风路6号");
        String legalId = String.valueOf(server.store().save("root.legal", null, legal).get("id"));
        Map<String, Object> check = new LinkedHashMap<String, Object>();
        check.put("checkObjectId", legalId);
        check.put("infoOrgCode", "350102001001");
        server.store().save("root.norrira", null, check);

        NorriRaListActivity list = Robolectric.buildActivity(NorriRaListActivity.class).setup().get();
        ListAdapter rows = AppHost.rows((ListView) list.findViewById(R.id.list_view), 1);
        Map<?, ?> row = (Map<?, ?>) rows.getItem(0);
        assertEquals("东风食品店", row.get("corName"));
        assertEquals("地点:东风路6号", row.get("checkAddress"));
    }

    @Test
    public void companySearchAfterTheNextPageListsOnlyWhatMatches() throws Exception {
        server.reset();
        for (int i = 1; i <= 21; i++) {
            Map<String, Object> legal = new LinkedHashMap<String, Object>();
            legal.put("legalName", "东风食品店" + i);
            server.store().save("root.legal", null, legal);
        }
        Map<String, Object> legal = new LinkedHashMap<String, Object>();
        legal.put("legalName", "西湖餐馆");
        server.store().save("root.legal", null, legal);

        NorriRaListActivity list = Robolectric.buildActivity(NorriRaListActivity.class).setup().get();
        list.getWindow().getDecorView().findViewWithTag("legalId").performClick();
        CorpSearchDialog dialog = AppHost.shown(CorpSearchDialog.class);
        ListView rows = (ListView) dialog.findViewById(R.id.list_view);
        AppHost.rows(rows, 22);
        dialog.findViewById(R.id.list_more).performClick();
        AppHost.rows(rows, 24);
        ((ExpandEditText) dialog.findViewById(R.id.search_content).findViewWithTag("corName")).setValue("西湖");
        dialog.findViewById(R.id.searchBtn).performClick();
        assertEquals("西湖餐馆", ((Map<?, ?>) AppHost.rows(rows, 1).getItem(0)).get("name"));
    }
}
