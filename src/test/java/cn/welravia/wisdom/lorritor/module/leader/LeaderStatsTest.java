package cn.welravia.wisdom.lorritor.module.leader;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.leader.achieve.activity.RankListActivity;
import cn.welravia.wisdom.lorritor.module.leader.achieve.fragment.AchieveFmOne;
import cn.welravia.wisdom.lorritor.module.leader.achieve.fragment.AchieveFmTwo;
import cn.welravia.wisdom.lorritor.module.leader.work.activity.GridWorkActivity;
import cn.welravia.wisdom.lorritor.module.leader.work.fragment.WorkFmFour;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * 网格工作 and 绩效排名 over the records the stand-in keeps: this month's events by state and by type, and the
 * grids ranked by what was saved under them (and a grid's place in each month of the year, 历史排名).
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderStatsTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void gridWorkCountsThisMonthsEvents() throws Exception {
        server.reset();
        AppContextUtil.setValue(RuntimeEnvironment.getApplication(), "userName", "test");
        save("root.task", "status", "03", "type", "0101");
        save("root.task", "status", "00", "type", "0102");
        save("root.task", "status", "01", "type", "0301");

        final GridWorkActivity work = Robolectric.buildActivity(GridWorkActivity.class).setup().get();
        AppHost.until(() -> ((TextView) work.findViewById(R.id.ybj_text)).getText().length() > 0);
        assertEquals("1", ((TextView) work.findViewById(R.id.ybj_text)).getText().toString()); // 已办结
        assertEquals("2", ((TextView) work.findViewById(R.id.clz_text)).getText().toString()); // 处理中

        final ListView types = (ListView) page(work, WorkFmFour.class).getView().findViewById(R.id.work_rank_list);
        Map<?, ?> first = (Map<?, ?>) AppHost.rows(types, 4).getItem(0);
        assertEquals("治安隐患", first.get("name"));
        assertEquals("2", first.get("TOTAL_"));
        assertEquals("66%", first.get("GATHER_RATIO")); // 2 of 3, as a whole percent
        assertEquals("50%", first.get("TATE_"));
    }

    @Test
    public void rankOrdersTheGridsByWhatWasSavedUnderThem() throws Exception {
        server.reset();
        AppContextUtil.setValue(RuntimeEnvironment.getApplication(), "userName", "test");
        save("root.familymember", "orgCode", "350102001001002", "name", "刘强");
        save("root.familymember", "orgCode", "350102001001002", "name", "王芳");
        save("root.familymember", "orgCode", "350102001001001", "name", "陈丽");

        RankListActivity rank = Robolectric.buildActivity(RankListActivity.class).setup().get();
        ListView month = (ListView) rank.findViewById(R.id.rankList);
        Map<?, ?> first = (Map<?, ?>) AppHost.rows(month, 2).getItem(0);
        assertEquals("东风社区第二网格", first.get("gridName"));
        assertEquals("2", first.get("totalScore"));
        assertEquals("2", first.get("baseDataScore"));

        AppHost.until(() -> month.getChildCount() > 0);
        month.getChildAt(0).findViewById(R.id.hisBtn).performClick(); // 历史排名: its place in each month so far
        ListView history = (ListView) AppHost.shown(AchieveFmOne.RankHistoryDialog.class).findViewById(R.id.rankList);
        Map<?, ?> thisMonth = (Map<?, ?>) AppHost.rows(history, 1).getItem(0);
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date()), thisMonth.get("evalDateStr"));
        assertEquals("1", thisMonth.get("rank"));

        ListView year = (ListView) page(rank, AchieveFmTwo.class).getView().findViewById(R.id.zh_rank_list);
        Map<?, ?> top = (Map<?, ?>) AppHost.rows(year, 2).getItem(0);
        assertEquals("东风社区第二网格", top.get("gridName"));
        assertEquals("1", top.get("rank"));
        assertEquals("1", top.get("no1")); // first in this month
    }

    private static Fragment page(android.support.v4.app.FragmentActivity screen, Class<? extends Fragment> type) {
        final Fragment[] found = new Fragment[1];
        AppHost.until(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void save(String resource, String... fields) throws Exception {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("userOrgCode", "350102001001");
        for (int i = 0; i < fields.length; i += 2) {
            r.put(fields[i], fields[i + 1]);
        }
        server.store().save(resource, null, r);
    }
}
