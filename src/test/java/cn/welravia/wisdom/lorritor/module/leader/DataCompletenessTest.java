package cn.welravia.wisdom.lorritor.module.leader;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.leader.complete.activity.NewTabRadarActivity;
import cn.welravia.wisdom.lorritor.module.leader.complete.fragment.QyFragment;
import cn.welravia.wisdom.lorritor.module.leader.complete.fragment.RkFragment;
import cn.welravia.wisdom.lorritor.tools.xclchart.RadarChartView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 数据完整度 (home menu entry, also the leader home's data module): one radar page per tab, each
 * querying the organisation statistics of the screen's org code from the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCompletenessTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void eachTabDrawsTheStatisticsOfTheOrg() throws Exception {
        server.reset();
        Map<String, Object> resident = new LinkedHashMap<String, Object>();
        resident.put("name", "陈丽");
        resident.put("type", "1");
        resident.put("orgCode", "350102001001001");
        server.store().save("root.familymember", null, resident);
        NewTabRadarActivity screen = Robolectric.buildActivity(NewTabRadarActivity.class,
                new Intent().putExtra("orgCode", "350102001")).setup().get();
        assertEquals("350102001", screen.getOrgCode());

        RadioGroup tabs = (RadioGroup) screen.findViewById(R.id.leader_radar_tabs);
        assertEquals(6, tabs.getChildCount());
        assertEquals("人口", ((RadioButton) tabs.getChildAt(0)).getText().toString());
        assertEquals("企业", ((RadioButton) tabs.getChildAt(5)).getText().toString());

        // the first page (人口) asks the stand-in for the org's statistics and draws them
        RadarChartView rk = chartOf(screen, RkFragment.class);
        List<String> children = Arrays.asList("东风社区", "西湖社区");
        waitForNames(rk, children);
        assertEquals(Arrays.asList(1.0, 0.0), rk.getValues()); // the org's residents per child org

        // choosing the 企业 tab shows that page, which loads its own statistics
        ((RadioButton) tabs.getChildAt(5)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
        assertEquals(5, pager.getCurrentItem());
        RadarChartView qy = chartOf(screen, QyFragment.class);
        waitForNames(qy, children);
    }

    private static RadarChartView chartOf(NewTabRadarActivity screen, Class<? extends Fragment> page) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (page.isInstance(f) && f.getView() != null) {
                    return (RadarChartView) f.getView().findViewById(R.id.rkChartView);
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError(page.getSimpleName() + " not shown");
    }

    private static void waitForNames(RadarChartView chart, List<String> names) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!chart.getNames().equals(names) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(names, chart.getNames());
        assertTrue(chart.getValues().size() == names.size());
    }
}
