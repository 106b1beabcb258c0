package cn.welravia.wisdom.lorritor.module.sycheck;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDateTimePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.sycheck.activity.SyCheckAddTabActivity;
import cn.welravia.wisdom.lorritor.module.sycheck.activity.SyCheckDetailActivity;
import cn.welravia.wisdom.lorritor.module.sycheck.activity.SyCheckListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 食药监巡查 (list → category → company → 巡查信息 tab): the add tab refuses a check without its
 * responsible person and saves a filled one on the stand-in; the list shows it and its row opens the
 * detail, whose 巡查信息 tab shows the record.
 */
@RunWith(RobolectricTestRunner.class)
public class SyCheckAddTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void aCheckIsRefusedThenSavedListedAndShown() throws Exception {
        server.reset();
        // as SyCorpListForAddActivity opens it for a company of the category 餐饮服务
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), SyCheckAddTabActivity.class);
        opened.putExtra("checkObjectId", "100001");
        opened.putExtra("gridId", "4");
        opened.putExtra("corName", "东风五金厂");
        opened.putExtra("checkObjectType", "CYFWQYXC");
        SyCheckAddTabActivity tabs = Robolectric.buildActivity(SyCheckAddTabActivity.class, opened).setup().get();
        View form = tabs.getLocalActivityManager().getActivity("base").findViewById(R.id.baseinfo);
        ExpandSpinner result = (ExpandSpinner) form.findViewWithTag("inspectionResult");
        assertTrue(AppHost.until(() -> result.getSpinnerItemList().size() > 1)); // choices from the stand-in's answer

        ((ExpandEditText) form.findViewWithTag("responsiblePerson")).setValue("");
        tabs.findViewById(R.id.save).performClick();
        AppHost.idle(0);
        assertEquals("检查负责人不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().all("sycheck.check").isEmpty());

        ((ExpandEditText) form.findViewWithTag("responsiblePerson")).setValue("李四");
        ((ExpandDateTimePicker) form.findViewWithTag("checkTime")).setValue("2026-12-15 09:30:00");
        result.setSelectedByValue("3");
        tabs.findViewById(R.id.save).performClick();
        assertTrue(AppHost.until(() -> tabs.isFinishing()));
        List<Map<String, Object>> saved = server.store().all("sycheck.check");
        assertEquals(1, saved.size());
        assertEquals("李四", saved.get(0).get("responsiblePerson"));
        assertEquals("100001", saved.get(0).get("checkObjectId"));
        assertEquals("3", saved.get(0).get("inspectionResult"));

        SyCheckListActivity list = Robolectric.buildActivity(SyCheckListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        assertTrue(AppHost.until(() -> AppHost.rows(rows).getCount() == 1));
        View row = AppHost.rows(rows).getView(0, null, rows);
        assertEquals("东风五金厂", text(row, "checkObjectName"));
        assertEquals("负责人员：李四", text(row, "responsiblePerson"));
        assertEquals("2026-12-15", text(row, "checkTime"));
        rows.performItemClick(row, 1, 0);
        Intent shown = shadowOf(list).getNextStartedActivity();
        assertEquals(SyCheckDetailActivity.class.getName(), shown.getComponent().getClassName());

        SyCheckDetailActivity detail = Robolectric.buildActivity(SyCheckDetailActivity.class, shown).setup().get();
        View info = detail.getLocalActivityManager().getActivity("info").findViewById(R.id.baseinfo);
        ExpandText person = (ExpandText) info.findViewWithTag("responsiblePerson");
        assertTrue(AppHost.until(() -> "李四".equals(person.getValue())));
        assertEquals("东风五金厂", ((ExpandText) info.findViewWithTag("corName")).getValue());
    }

    @Test
    public void theDetailShowsTheCheckPhotosByBatch() throws Exception {
        server.reset();
        // a photo uploaded for the form's second strip (batchId 1), then the check saved with its id
        Map<String, Object> photo = new LinkedHashMap<String, Object>();
        photo.put("fileName", "door.jpg");
        photo.put("filePath", "/files/door.jpg");
        photo.put("busCode", "sygDaily");
        photo.put("batchId", "1");
        photo = server.store().save("file", null, photo);
        Map<String, Object> check = new LinkedHashMap<String, Object>();
        check.put("checkType", "001");
        check.put("checkObjectId", "100001");
        check.put("checkObjectType", "CYFWQYXC");
        check.put("corName", "东风五金厂");
        check.put("responsiblePerson", "李四");
        check.put("checkTime", "2026-12-15 09:30:00");
        check.put("inspectionResult", "1");
        check.put("fileIds", String.valueOf(photo.get("id")));
        Map<String, Object> saved = server.store().save("sycheck.check", null, check);
        check.put("checkId", saved.get("id"));
        server.store().save("sycheck.check", saved, check);

        SyCheckListActivity list = Robolectric.buildActivity(SyCheckListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        assertTrue(AppHost.until(() -> AppHost.rows(rows).getCount() == 1));
        rows.performItemClick(AppHost.rows(rows).getView(0, null, rows), 1, 0);
        SyCheckDetailActivity detail = Robolectric.buildActivity(SyCheckDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        Activity info = detail.getLocalActivityManager().getActivity("info");
        ExpandText person = (ExpandText) info.findViewById(R.id.baseinfo).findViewWithTag("responsiblePerson");
        assertTrue(AppHost.until(() -> "李四".equals(person.getValue())));
        AppHost.idle(200);
        assertEquals(1, images(info, R.id.picShow1));
        assertEquals(0, images(info, R.id.picShow0));
    }

    @Test
    public void theChecklistIsAnsweredAndTheDetailShowsTheAnswers() throws Exception {
        server.reset();
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), SyCheckAddTabActivity.class);
        opened.putExtra("checkObjectId", "100001");
        opened.putExtra("corName", "东风五金厂");
        opened.putExtra("checkObjectType", "CYFWQYXC");
        SyCheckAddTabActivity tabs = Robolectric.buildActivity(SyCheckAddTabActivity.class, opened).setup().get();
        View form = tabs.getLocalActivityManager().getActivity("base").findViewById(R.id.baseinfo);
        ExpandSpinner result = (ExpandSpinner) form.findViewWithTag("inspectionResult");
        assertTrue(AppHost.until(() -> result.getSpinnerItemList().size() > 1));
        ((ExpandEditText) form.findViewWithTag("responsiblePerson")).setValue("李四");
        ((ExpandDateTimePicker) form.findViewWithTag("checkTime")).setValue("2026-12-15 09:30:00");
        result.setSelectedByValue("3");
        tabs.findViewById(R.id.menu_bg).findViewWithTag("check").performClick(); // 对象信息: the back office's checklist
        List<View> add = views(tabs.getLocalActivityManager().getActivity("check").findViewById(R.id.contentLayout));
        assertEquals(10, add.size()); // 是/否, 是/否, four problems, two text boxes
        add.get(1).performClick(); // 许可证件 … 公示: 否
        add.get(2).performClick(); // 健康证明: 是
        add.get(5).performClick(); // 过期变质
        add.get(7).performClick(); // 卫生不达标
        ((TextView) add.get(8)).setText("冷藏柜温度偏高");
        tabs.findViewById(R.id.save).performClick();
        assertTrue(AppHost.until(() -> tabs.isFinishing()));

        SyCheckListActivity list = Robolectric.buildActivity(SyCheckListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        assertTrue(AppHost.until(() -> AppHost.rows(rows).getCount() == 1));
        rows.performItemClick(AppHost.rows(rows).getView(0, null, rows), 1, 0);
        SyCheckDetailActivity detail = Robolectric.buildActivity(SyCheckDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ExpandText person = (ExpandText) detail.getLocalActivityManager().getActivity("info")
                .findViewById(R.id.baseinfo).findViewWithTag("responsiblePerson");
        assertTrue(AppHost.until(() -> "李四".equals(person.getValue())));
        detail.findViewById(R.id.menu_bg).findViewWithTag("check").performClick();
        List<View> shown = views(detail.getLocalActivityManager().getActivity("check").findViewById(R.id.contentLayout));
        StringBuilder checked = new StringBuilder();
        for (int i = 0; i < shown.size(); i++) {
            checked.append(shown.get(i) instanceof ToggleButton && ((ToggleButton) shown.get(i)).isChecked() ? i + " " : "");
        }
        assertEquals("1 2 5 7 ", checked.toString()); // the choices made on the add
        assertEquals("冷藏柜温度偏高", ((TextView) shown.get(8)).getText().toString());
    }

    /** The checklist's answer views (toggles and text boxes) in the order shown. */
    private static List<View> views(View v) {
        List<View> out = new ArrayList<View>();
        if (v instanceof ToggleButton || v instanceof EditText) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** How many pictures a strip of the detail shows. */
    private static int images(Activity info, int strip) {
        return ((ViewGroup) info.findViewById(strip).findViewById(R.id.imageLayout)).getChildCount();
    }

    private static String text(View row, String tag) {
        return ((TextView) row.findViewWithTag(tag)).getText().toString();
    }
}
