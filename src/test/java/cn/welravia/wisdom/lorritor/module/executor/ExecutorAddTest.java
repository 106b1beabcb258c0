package cn.welravia.wisdom.lorritor.module.executor;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.ListPickerDialog;
import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.executor.activity.ExecutorAddActivity;
import cn.welravia.wisdom.lorritor.module.executor.activity.ExecutorDetailActivity;
import cn.welravia.wisdom.lorritor.module.executor.activity.ExecutorListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 被执行人: the add form refuses an empty court, saves what was typed; the list shows the person and its row opens
 * the detail, which shows the case and the person with the grid's name and sex; the row names its creator and grid.
 */
@RunWith(RobolectricTestRunner.class)
public class ExecutorAddTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        if (System.getProperty("server.url") == null) {
            System.setProperty("server.url", server.baseUrl());
        }
    }

    @Test
    public void savedPersonShowsInTheListAndItsDetail() throws Exception {
        server.reset();
        // signed in as test (userId 10001 in users.json), as the login screen keeps it
        AppContextUtil.setValue(RuntimeEnvironment.getApplication(), "userName", "test");
        PreferenceHelper.putString(RuntimeEnvironment.getApplication(), "userId", "10001");
        ExecutorListActivity list = Robolectric.buildActivity(ExecutorListActivity.class).setup().get();
        AppHost.idle(300);
        list.findViewById(R.id.footerAdd).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(ExecutorAddActivity.class.getName(), add.getComponent().getClassName());

        ExecutorAddActivity form = Robolectric.buildActivity(ExecutorAddActivity.class, add).setup().get();
        AppHost.idle(300);
        form.findViewById(R.id.footer_left).performClick();
        AppHost.idle(300);
        assertEquals("执行法院不能为空", AppHost.toastText());
        assertTrue(server.store().all("root.exec").isEmpty());

        ViewGroup base = (ViewGroup) form.findViewById(R.id.baseLayout);
        ViewGroup person = (ViewGroup) form.findViewById(R.id.personLayout);
        ((ExpandEditText) base.findViewWithTag("execCourt")).setValue("示例区人民法院");
        ((ExpandEditText) base.findViewWithTag("execCaseNo")).setValue("(2026)闽0102执123号");
        ((ExpandEditText) base.findViewWithTag("execMoney")).setValue("50000");
        ((ExpandEditText) person.findViewWithTag("name")).setValue("周七");
        ((ExpandEditText) person.findViewWithTag("idcard")).setValue("11010519491231002X");
        ((ExpandDialogSpinner) person.findViewWithTag("sex")).setSelectedByText("男");
        // the grid as the grid tree hands it back (GridSelectDialog's listener)
        ExpandGridSpinner grid = (ExpandGridSpinner) person.findViewWithTag("regionCode");
        grid.setInfoOrgCode("350102001001001");
        grid.setText("东风社区第一网格");
        form.findViewById(R.id.footer_left).performClick();
        assertTrue(AppHost.until(() -> !server.store().all("root.exec").isEmpty()));
        AppHost.idle(300);
        List<Map<String, Object>> saved = server.store().all("root.exec");
        assertEquals(1, saved.size());
        assertEquals("示例区人民法院", saved.get(0).get("execCourt"));
        assertEquals("周七", saved.get(0).get("name"));
        assertEquals("350102001001001", saved.get(0).get("regionCode"));

        list = Robolectric.buildActivity(ExecutorListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        AppHost.until(() -> AppHost.rows(rows).getCount() >= 1);
        View row = AppHost.rows(rows).getView(0, null, rows);
        assertEquals("10001", ((TextView) row.findViewWithTag("creator")).getText().toString());
        assertEquals("东风社区第一网格", ((TextView) row.findViewWithTag("gridPath")).getText().toString());
        rows.performItemClick(null, 1, 0); // row 0 is the pull-to-refresh header
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ExecutorDetailActivity.class.getName(), open.getComponent().getClassName());

        ExecutorDetailActivity detail = Robolectric.buildActivity(ExecutorDetailActivity.class, open).setup().get();
        ViewGroup caseFields = (ViewGroup) detail.findViewById(R.id.baseLayout);
        ViewGroup personFields = (ViewGroup) detail.findViewById(R.id.personLayout);
        AppHost.until(() -> !value(caseFields, "execCourt").isEmpty());
        assertEquals("示例区人民法院", value(caseFields, "execCourt"));
        assertEquals("(2026)闽0102执123号", value(caseFields, "execCaseNo"));
        assertEquals("周七", value(personFields, "name"));
        assertEquals("东风社区第一网格", value(personFields, "gridName"));
        assertEquals("男", value(personFields, "sex"));
    }

    /** 性别 picked, then 重置 in its list dialog: the form refuses the save as it does an empty 性别. */
    @Test
    public void sexClearedByTheDialogsResetIsRefused() throws Exception {
        ExecutorAddActivity form = formFilledButSex("(2026)闽0102执124号", "周八");
        ViewGroup person = (ViewGroup) form.findViewById(R.id.personLayout);
        View sex = person.findViewWithTag("sex").findViewById(R.id.spinnerView);
        sex.performClick();
        ListPickerDialog dialog = AppHost.shown(ListPickerDialog.class);
        ((ListView) dialog.findViewById(R.id.list_view)).performItemClick(null, 0, 0); // 男
        sex.performClick();
        dialog.findViewById(R.id.dialog_reset).performClick();
        form.findViewById(R.id.footer_left).performClick();
        AppHost.idle(300);
        assertEquals("性别不能为空", AppHost.toastText());
        assertTrue(server.store().all("root.exec").isEmpty());
    }

    /** 性别 picked, then set to a value or text its list lacks (as a record's unknown code): shown empty, it is refused. */
    @Test
    public void sexSetToWhatItsListLacksIsRefused() throws Exception {
        ExecutorAddActivity form = formFilledButSex("(2026)闽0102执125号", "周九");
        ViewGroup person = (ViewGroup) form.findViewById(R.id.personLayout);
        ExpandDialogSpinner sex = (ExpandDialogSpinner) person.findViewWithTag("sex");
        sex.setSelectedByValue("M");
        sex.setSelectedByValue("9");
        assertEquals("", sex.getSelectedItemValue());
        sex.setSelectedByText("男");
        sex.setSelectedByText("未知");
        form.findViewById(R.id.footer_left).performClick();
        AppHost.idle(300);
        assertEquals("性别不能为空", AppHost.toastText());
        assertTrue(server.store().all("root.exec").isEmpty());
    }

    /** 性别's list dialog opened by the caller (showDialog) before any tap on the field: it shows and takes the pick. */
    @Test
    public void sexDialogShownBeforeAnyTapTakesThePick() throws Exception {
        ExecutorAddActivity form = Robolectric.buildActivity(ExecutorAddActivity.class).setup().get();
        AppHost.idle(300);
        ExpandDialogSpinner sex = (ExpandDialogSpinner) form.findViewById(R.id.personLayout).findViewWithTag("sex");
        sex.showDialog();
        ListPickerDialog dialog = AppHost.shown(ListPickerDialog.class);
        ((ListView) dialog.findViewById(R.id.list_view)).performItemClick(null, 0, 0); // 男
        assertEquals("M", sex.getSelectedItemValue());
    }

    /** A new 被执行人 form filled in but for 性别: court, case number, amount, name, number and grid. */
    private static ExecutorAddActivity formFilledButSex(String caseNo, String name) throws Exception {
        server.reset();
        ExecutorAddActivity form = Robolectric.buildActivity(ExecutorAddActivity.class).setup().get();
        AppHost.idle(300);
        ViewGroup base = (ViewGroup) form.findViewById(R.id.baseLayout);
        ViewGroup person = (ViewGroup) form.findViewById(R.id.personLayout);
        ((ExpandEditText) base.findViewWithTag("execCourt")).setValue("示例区人民法院");
        ((ExpandEditText) base.findViewWithTag("execCaseNo")).setValue(caseNo);
        ((ExpandEditText) base.findViewWithTag("execMoney")).setValue("50000");
        ((ExpandEditText) person.findViewWithTag("name")).setValue(name);
        ((ExpandEditText) person.findViewWithTag("idcard")).setValue("11010519491231002X");
        ExpandGridSpinner grid = (ExpandGridSpinner) person.findViewWithTag("regionCode");
        grid.setInfoOrgCode("350102001001001");
        grid.setText("东风社区第一网格");
        return form;
    }

    private static String value(ViewGroup layout, String tag) {
        return ((ExpandText) layout.findViewWithTag(tag)).getValue();
    }
}
