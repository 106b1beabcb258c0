package cn.welravia.wisdom.lorritor.common.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.activity.ImcompanyDetailActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.activity.ImcompanyListActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.ZdqyResp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import callback2.ResultCallback;
import host.AppHost;
import net.RequestError;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The paged list screen, as the key-unit list uses it against the server stand-in: the first page
 * and the total, the next page on "load more", and a search from the sliding search panel that
 * reloads page one with the chosen filter; a failed "load more" asks for the same page again; a row
 * opens the detail screen, which shows the record.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseListActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void listLoadsPagesAndSearches() throws Exception {
        server.reset();
        DataMgr.getInstance().setRefreshList(false);
        for (int i = 1; i <= 25; i++) {
            Map<String, Object> fields = new LinkedHashMap<String, Object>();
            fields.put("enterpriseName", "单位" + i);
            fields.put("type", i % 2 == 0 ? "2" : "1");
            fields.put("address", "东风路" + i + "号");
            server.store().save("root.enterprise", null, fields);
        }

        ImcompanyListActivity activity = Robolectric.buildActivity(ImcompanyListActivity.class).setup().get();
        assertTrue(AppHost.until(() -> rows(activity).size() == 20));
        assertEquals("25", ((TextView) activity.countView.findViewById(R.id.tv_count)).getText().toString());

        activity.footerView.findViewById(R.id.list_more).performClick();
        assertTrue(AppHost.until(() -> rows(activity).size() == 25));
        assertEquals("已经是最后一页", ((TextView) activity.footerView.findViewById(R.id.list_nodata)).getText().toString());

        // The search panel's type choices are the unit types of the list answer.
        ExpandSpinner typeSpinner = (ExpandSpinner) activity.slidingMenu.getSecondaryMenu().findViewById(R.id.spinnerTpye);
        List<SpinnerItem> types = new ArrayList<SpinnerItem>();
        types.add(new SpinnerItem("生产单位", "1"));
        types.add(new SpinnerItem("危险化学品单位", "2"));
        typeSpinner.populate(types, true);
        typeSpinner.setSelectedByValue("1");
        activity.slidingMenu.showSecondaryMenu();
        ((BaseListActivity.SearchMenu) activity.slidingMenu.getSecondaryMenu()).footerView
                .findViewById(R.id.slide_footer_right).performClick();
        assertTrue(AppHost.until(() -> rows(activity).size() == 13));
        for (ZdqyResp.Enterprise row : rows(activity)) {
            assertEquals("1", row.getType());
        }
    }

    @Test
    public void failedNextPageIsAskedForAgain() throws Exception {
        server.reset();
        DataMgr.getInstance().setRefreshList(false);
        for (int i = 1; i <= 25; i++) {
            Map<String, Object> fields = new LinkedHashMap<String, Object>();
            fields.put("enterpriseName", "单位" + i);
            fields.put("type", "1");
            server.store().save("root.enterprise", null, fields);
        }

        ImcompanyListActivity activity = Robolectric.buildActivity(ImcompanyListActivity.class).setup().get();
        assertTrue(AppHost.until(() -> rows(activity).size() == 20));

        // The answer to the first "load more" is lost: the list hears a network time-out.
        final ResultCallback loader = activity.dataLoader;
        final AtomicBoolean failed = new AtomicBoolean();
        activity.dataLoader = new ResultCallback() {
            @Override
            public void onError(RequestError e) {
                loader.onError(e);
                failed.set(true);
            }

            @Override
            public void onSuccess(String response) {
                onError(new RequestError(5));
            }
        };
        activity.footerView.findViewById(R.id.list_more).performClick();
        assertTrue(AppHost.until(failed::get));
        assertEquals(20, rows(activity).size());

        // Tapped again, "load more" asks for the same second page.
        activity.dataLoader = loader;
        activity.footerView.findViewById(R.id.list_more).performClick();
        assertTrue(AppHost.until(() -> rows(activity).size() == 25));
    }

    @Test
    public void rowOpensTheDetailThatShowsTheRecord() throws Exception {
        server.reset();
        DataMgr.getInstance().setRefreshList(false);
        Map<String, Object> fields = new LinkedHashMap<String, Object>();
        fields.put("enterpriseName", "东风燃气站");
        fields.put("address", "东风路1号");
        fields.put("mainProduct", "液化气");
        server.store().save("root.enterprise", null, fields);

        ImcompanyListActivity activity = Robolectric.buildActivity(ImcompanyListActivity.class).setup().get();
        assertTrue(AppHost.until(() -> rows(activity).size() == 1));
        ListAdapter adapter = activity.listView.getAdapter();
        Adapter wrapped = adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        wrapped.getView(0, null, activity.listView).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImcompanyDetailActivity.class.getName(), next.getComponent().getClassName());
        ImcompanyDetailActivity detail = Robolectric.buildActivity(ImcompanyDetailActivity.class, next).setup().get();
        ViewGroup fieldsView = (ViewGroup) detail.findViewById(R.id.linearView);
        assertEquals("东风燃气站", ((ExpandText) fieldsView.findViewWithTag("enterpriseName")).getValue());
        assertEquals("东风路1号", ((ExpandText) fieldsView.findViewWithTag("address")).getValue());
        assertEquals("液化气", ((ExpandText) fieldsView.findViewWithTag("mainProduct")).getValue());
    }

    private static List<ZdqyResp.Enterprise> rows(BaseListActivity activity) {
        ListAdapter adapter = activity.listView.getAdapter();
        Adapter wrapped = adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        List<ZdqyResp.Enterprise> out = new ArrayList<ZdqyResp.Enterprise>();
        for (int i = 0; wrapped != null && i < wrapped.getCount(); i++) {
            out.add((ZdqyResp.Enterprise) wrapped.getItem(i));
        }
        return out;
    }
}
