package cn.welravia.wisdom.lorritor.module.impopulation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.CorrectDefAddActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.CorrectListActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.CultAddActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.CultListActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.DangerWorkerAddActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.DangerWorkerListActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.DrugJxAddActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.DrugListActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.HelpAddActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.HelpEditActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.HelpListActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.AidsAddActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.AidsListActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.ImPopSelectActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.ImPopuLationDetailActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.LxDrugAddActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.LxDrugDetailActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.LxDrugListActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.LxDrugPopSelectActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.LxOutDrugAddActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.LxOutDrugDetailActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.LxOutDrugListActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.LxSaleDrugAddActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.LxSaleDrugDetailActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.LxSaleDrugListActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.OtherAddActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.OtherEditActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.OtherListActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.PetitionAddActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.PetitionListActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.ReleaseDefAddActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.ReleaseListActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.SmIllnessListActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.SmIllnessNewAddActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.YouthAddActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.YouthListActivity;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One job per key-person register (the default build's screens): the list, the add form refusing the
 * empty name, the person the picker hands back saved with the required choices, the row in the list
 * (the person's fields joined by ciRsId) and the detail it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyPersonJobsTest {

    private static StubServer server;
    private String resident;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Before
    public void seedResident() throws Exception {
        server.reset();
        Map<String, Object> p = new HashMap<String, Object>();
        p.put("name", "李四");
        p.put("identityCard", "350102199002022345");
        p.put("gender", "F");
        p.put("birthday", "1990-02-02");
        p.put("gridId", "6");
        p.put("gridName", "东风社区第一网格");
        p.put("orgCode", "350102001001001");
        resident = String.valueOf(server.store().save("root.familymember", null, p).get("id"));
    }

    @Test
    public void drugUser() throws Exception {
        Activity form = addForm(DrugListActivity.class, DrugJxAddActivity.class, "requestapi.drug");
        editText(form, "controlStatus").setValue("在家务农");
        Map<String, Object> saved = save(form, "requestapi.drug");
        assertEquals("在家务农", saved.get("controlStatus"));
        assertEquals("在家务农", detailShows(DrugListActivity.class, "controlStatus"));

        // a long press on the row asks, 是 deletes the record
        Activity again = Robolectric.buildActivity(DrugListActivity.class).setup().get();
        AppHost.rows((ListView) again.findViewById(R.id.list_view), 1);
        ListView rows = (ListView) again.findViewById(R.id.list_view);
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是").performClick();
        assertTrue(AppHost.until(() -> server.store().all("requestapi.drug").isEmpty()));
        AppHost.until(() -> "删除成功！".equals(AppHost.toastText()));
        assertEquals("删除成功！", AppHost.toastText());
    }

    @Test
    public void aids() throws Exception {
        Activity form = addForm(AidsListActivity.class, AidsAddActivity.class, "requestapi.aid");
        for (String tag : new String[] {"infectRoute", "attentType", "crimeType", "helping", "admittedLevel", "admittedCases"}) {
            choose(form, tag);
        }
        assertEquals(resident, save(form, "requestapi.aid").get("ciRsId"));
        assertEquals("李四", detailShows(AidsListActivity.class, "name"));
    }

    @Test
    public void correction() throws Exception {
        Activity form = addForm(CorrectListActivity.class, CorrectDefAddActivity.class, "requestapi.correct");
        assertEquals("严管", DictListUtils.findTextByValue(DataManager.getInstance().getManagementLevel(), "1")); // the list's dictionaries
        form.findViewById(R.id.footer_right).performClick();
        assertEquals("主要罪名不能为空", AppHost.toastText());
        editText(form, "mainCharge").setValue("盗窃罪");
        save(form, "requestapi.correct");
        assertEquals("盗窃罪", detailShows(CorrectListActivity.class, "mainCharge"));

        // the same person again: the register's check finds the saved one
        Activity again = Robolectric.buildActivity(CorrectDefAddActivity.class).setup().get();
        again.getWindow().getDecorView().findViewWithTag("I_NAME").performClick();
        HashMap<String, String> person = new HashMap<String, String>();
        person.put("CI_RS_ID", resident);
        person.put("I_NAME", "李四");
        person.put("I_IDENTITY_CARD", "350102199002022345");
        person.put("GRID_ID", "6");
        person.put("GRID_NAME", "东风社区第一网格");
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent, 1,
                new Intent().putExtra("map", (Serializable) person));
        editText(again, "mainCharge").setValue("盗窃罪");
        again.findViewById(R.id.footer_right).performClick();
        assertTrue(AppHost.toastText(), AppHost.until(() -> "人员已存在！".equals(AppHost.toastText())));
        assertEquals(1, server.store().all("requestapi.correct").size());
    }

    @Test
    public void released() throws Exception {
        Activity form = addForm(ReleaseListActivity.class, ReleaseDefAddActivity.class, "requestapi.release");
        form.findViewById(R.id.footer_right).performClick();
        assertEquals("请选择是否累犯", AppHost.toastText());
        choose(form, "isRecidivism");
        choose(form, "economicStatus");
        editText(form, "recentDescr").setValue("表现良好");
        save(form, "requestapi.release");
        assertEquals("表现良好", detailShows(ReleaseListActivity.class, "recentDescr"));
    }

    @Test
    public void mentallyIll() throws Exception {
        Activity form = addForm(SmIllnessListActivity.class, SmIllnessNewAddActivity.class, "requestapi.smillness");
        editText(form, "psychiatricName").setValue("精神分裂症");
        save(form, "requestapi.smillness");
        assertEquals("精神分裂症", detailShows(SmIllnessListActivity.class, "psychiatricName"));
    }

    @Test
    public void cult() throws Exception {
        Activity form = addForm(CultListActivity.class, CultAddActivity.class, "requestapi.cult");
        editText(form, "sect").setValue("某教派");
        save(form, "requestapi.cult");
        assertEquals("某教派", detailShows(CultListActivity.class, "sect"));
    }

    @Test
    public void youth() throws Exception {
        Activity form = addForm(YouthListActivity.class, YouthAddActivity.class, "requestapi.youth");
        form.findViewById(R.id.footer_right).performClick();
        assertEquals("请选择人员类型", AppHost.toastText());
        choose(form, "mitype");
        editText(form, "guarName").setValue("李大");
        assertEquals("01", save(form, "requestapi.youth").get("mitype")); // the youth types, not the population types
        assertEquals("闲散青少年", row(YouthListActivity.class).get("mitype"));
        assertEquals("李大", detailShows(YouthListActivity.class, "guarName"));
    }

    /** 信访人员: a 上访记录 added in the form is saved with what it holds and shown in the detail. */
    @Test
    public void petitioner() throws Exception {
        Activity form = addForm(PetitionListActivity.class, PetitionAddActivity.class, "requestapi.petition");
        editText(form, "visitNum").setValue("2");
        form.findViewById(R.id.sfxx).performClick();
        editText(form, "visitWay").setValue("走访");
        assertTrue(save(form, "requestapi.petition").get("petitionRecordHisLists").toString().contains("走访"));
        assertEquals("走访", detailShows(PetitionListActivity.class, "visitWay"));
    }

    /** 重点青少年's search sends the 人员类型 picked: only the youths of that type stay listed. */
    @Test
    public void youthSearchByType() throws Exception {
        for (String type : new String[] {"01", "02"}) {
            Map<String, Object> y = new HashMap<String, Object>();
            y.put("ciRsId", resident);
            y.put("mitype", type);
            server.store().save("requestapi.youth", null, y);
        }
        Activity list = Robolectric.buildActivity(YouthListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        AppHost.rows(rows, 2);
        View window = list.getWindow().getDecorView();
        ((ExpandDialogSpinner) window.findViewById(R.id.mitype)).setSelectedByValue("02");
        window.findViewById(R.id.slide_footer_right).performClick();
        assertEquals("有不良行为青少年", ((Map<?, ?>) AppHost.rows(rows, 1).getItem(0)).get("mitype"));
    }

    /** 信访人员's search sends the 性别 picked, which the person's resident holds: only the petitioners of it stay listed. */
    @Test
    public void petitionSearchByResidentGender() throws Exception {
        Map<String, Object> man = new HashMap<String, Object>();
        man.put("name", "王五");
        man.put("gender", "M");
        String other = String.valueOf(server.store().save("root.familymember", null, man).get("id"));
        for (String person : new String[] {resident, other}) {
            Map<String, Object> p = new HashMap<String, Object>();
            p.put("ciRsId", person);
            server.store().save("requestapi.petition", null, p);
        }
        Activity list = Robolectric.buildActivity(PetitionListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        AppHost.rows(rows, 2);
        View window = list.getWindow().getDecorView();
        ((ExpandDialogSpinner) window.findViewById(R.id.gender)).setSelectedByValue("M");
        window.findViewById(R.id.slide_footer_right).performClick();
        assertEquals("王五", ((Map<?, ?>) AppHost.rows(rows, 1).getItem(0)).get("name"));
    }

    @Test
    public void dangerousGoodsWorker() throws Exception {
        Activity form = addForm(DangerWorkerListActivity.class, DangerWorkerAddActivity.class, "requestapi.dangerperson");
        form.findViewById(R.id.footer_right).performClick();
        assertEquals("请选择从业类别", AppHost.toastText());
        choose(form, "workType");
        choose(form, "workStatus");
        editText(form, "certNum").setValue("WH2025001");
        save(form, "requestapi.dangerperson");
        assertEquals("WH2025001", detailShows(DangerWorkerListActivity.class, "certNum"));
    }

    @Test
    public void otherKeyPerson() throws Exception {
        Activity form = addForm(OtherListActivity.class, OtherAddActivity.class, "requestapi.other");
        form.findViewById(R.id.footer_right).performClick();
        assertEquals("请选择类型", AppHost.toastText());
        ((ExpandDialogSpinner) form.getWindow().getDecorView().findViewWithTag("cataLog")).setSelectedByValue("1");
        editText(form, "leader").setValue("王领导");
        save(form, "requestapi.other");
        assertEquals("王领导", detailShows(OtherListActivity.class, "leader"));

        // 人员信息修改 saves the record back with the person's identity card
        Activity list = Robolectric.buildActivity(OtherListActivity.class).setup().get();
        AppHost.rows((ListView) list.findViewById(R.id.list_view), 1);
        ((ListView) list.findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        Activity detail = Robolectric.buildActivity(ImPopuLationDetailActivity.class, shadowOf(list).getNextStartedActivity())
                .setup().get();
        AppHost.until(() -> detail.findViewById(R.id.content_layout).findViewWithTag("leader") != null);
        detail.findViewById(R.id.top_right).performClick();
        withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "人员信息修改")
                .performClick();
        Activity edit = Robolectric.buildActivity(OtherEditActivity.class, shadowOf(detail).getNextStartedActivity())
                .setup().get();
        editText(edit, "stability").setValue("每周回访");
        edit.findViewById(R.id.footer_right).performClick();
        AppHost.until(() -> "每周回访".equals(server.store().all("requestapi.other").get(0).get("stability")));
        assertEquals("350102199002022345", server.store().all("requestapi.other").get(0).get("idcard"));
    }

    @Test
    public void visitListKeepsEarlierPagesOnLoadMore() throws Exception {
        for (int i = 1; i <= 22; i++) {
            Map<String, Object> v = new HashMap<String, Object>();
            v.put("objId", "K1");
            v.put("visitId", "V" + i);
            v.put("visitName", "走访" + i);
            server.store().save("visitrecord", null, v);
        }
        HashMap<String, Object> row = new HashMap<String, Object>();
        row.put("keyId", "K1");
        row.put("ciRsId", resident);
        java.util.ArrayList<Map<String, Object>> rows = new java.util.ArrayList<Map<String, Object>>();
        rows.add(row);
        Activity detail = Robolectric.buildActivity(ImPopuLationDetailActivity.class,
                new Intent().putExtra("class", "other").putExtra("listData", rows)).setup().get();
        ListView visits = (ListView) detail.findViewById(R.id.visit_listview);
        AppHost.rows(visits, 20);
        detail.findViewById(R.id.list_more).performClick();
        ListAdapter shown = AppHost.rows(visits, 22);
        java.util.Set<Object> ids = new java.util.HashSet<Object>();
        for (int i = 0; i < shown.getCount(); i++) {
            ids.add(((Map<?, ?>) shown.getItem(i)).get("visitId"));
        }
        assertEquals(22, ids.size());
    }

    @Test
    public void helper() throws Exception {
        AppHost.rows((ListView) Robolectric.buildActivity(HelpListActivity.class).setup().get().findViewById(R.id.list_view), 0);
        Activity add = Robolectric.buildActivity(HelpAddActivity.class).setup().get();
        add.findViewById(R.id.check).performClick();
        assertEquals("姓名不能为空", AppHost.toastText());
        editText(add, "name").setValue("李四");
        ((ExpendSelectTree) add.getWindow().getDecorView().findViewWithTag("orgId")).setValue("4");
        add.findViewById(R.id.check).performClick();
        ListView found = (ListView) add.findViewById(R.id.dialog_list_view);
        AppHost.until(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
        found.performItemClick(null, 0, 0);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
        Intent edit = waitForStart(add);
        assertEquals(HelpEditActivity.class.getName(), edit.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(HelpEditActivity.class, edit).setup().get();
        choose(form, "kind");
        choose(form, "objectLevel");
        editText(form, "desciption").setValue("低保户，独居");
        editText(form, "department").setValue("东风街道办");
        editText(form, "leaderName").setValue("王主任");
        Map<String, Object> saved = save(form, "requestapi.helpperson");
        assertEquals(resident, saved.get("ciRsId"));
        Map<?, ?> row = row(HelpListActivity.class);
        assertEquals("李四", row.get("name"));
        assertEquals("王主任", row.get("leaderName"));
    }

    @Test
    public void outflowDrugUser() throws Exception {
        lxJob(LxOutDrugListActivity.class, LxOutDrugAddActivity.class, LxOutDrugDetailActivity.class,
                "attachmentbo.outdrug", "haulYear", "2024");
    }

    @Test
    public void drugSeller() throws Exception {
        lxJob(LxSaleDrugListActivity.class, LxSaleDrugAddActivity.class, LxSaleDrugDetailActivity.class,
                "attachmentbo.saledrug", "residenceAddress", "东风路8号");
    }

    /** 临夏吸毒人员: no person is refused; the picked person is saved with what the sections hold, listed and shown. */
    @Test
    public void linxiaDrugUser() throws Exception {
        AppHost.rows((ListView) Robolectric.buildActivity(LxDrugListActivity.class).setup().get().findViewById(R.id.list_view), 0);
        Activity form = Robolectric.buildActivity(LxDrugAddActivity.class).setup().get();
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("请选择 人员", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.etPop).performClick();
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(LxDrugPopSelectActivity.class.getName(), picker.getComponent().getClassName());
        HashMap<String, String> person = new HashMap<String, String>();
        person.put("CI_RS_ID", resident);
        person.put("I_NAME", "李四");
        person.put("I_IDENTITY_CARD", "350102199002022345");
        person.put("GRID_ID", "6");
        person.put("GRID_NAME", "东风社区第一网格");
        shadowOf(form).receiveResult(picker, 2, new Intent().putExtra("map", (Serializable) person));
        editText(form, "drugCause").setValue("交友不慎");
        editText(form, "controllerName").setValue("张警官");
        ExpandDialogSpinner drugType = (ExpandDialogSpinner) form.findViewById(R.id.dtype); // from the dictionaries' answer
        assertTrue(AppHost.until(() -> {
            drugType.setSelectedByValue("2");
            return "2".equals(drugType.getSelectedItemValue());
        }));
        form.findViewById(R.id.searchMenu).performClick(); // a 查获登记 row
        View seized = form.findViewById(R.id.searchLayout);
        ((ExpandDatePicker) seized.findViewWithTag("seizedDateStr")).setValue("2026-12-01");
        ((ExpandEditText) seized.findViewWithTag("seizedUnits")).setValue("东风派出所");
        form.findViewById(R.id.btnSave).performClick();
        AppHost.until(() -> !server.store().all("requestapi.drug").isEmpty());
        Map<String, Object> saved = server.store().all("requestapi.drug").get(0);
        assertEquals(resident, saved.get("ciRsId"));
        assertEquals("张警官", saved.get("controllerName"));

        Activity list = Robolectric.buildActivity(LxDrugListActivity.class).setup().get();
        ListAdapter rows = AppHost.rows((ListView) list.findViewById(R.id.list_view), 1);
        assertEquals("李四", ((Map<?, ?>) rows.getItem(0)).get("name"));
        ((ListView) list.findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(LxDrugDetailActivity.class.getName(), opened.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(LxDrugDetailActivity.class, opened).setup().get();
        ExpandText cause = (ExpandText) detail.findViewById(R.id.contentLayout).findViewWithTag("drugCause");
        AppHost.until(() -> cause.getValue() != null && !cause.getValue().isEmpty());
        assertEquals("交友不慎", cause.getValue());
        assertEquals("李四", ((ExpandText) detail.findViewById(R.id.contentLayout).findViewWithTag("name")).getValue());
        assertEquals("冰毒", ((ExpandText) detail.findViewById(R.id.contentLayout).findViewWithTag("dtype")).getValue());
        ExpandText units = (ExpandText) detail.findViewById(R.id.searchLayout).findViewWithTag("seizedUnits");
        assertEquals("东风派出所", units.getValue());
    }

    /** 流出吸毒人员 / 贩毒人员: the name is typed in the form (no picker); the row opens the detail. */
    private void lxJob(Class<? extends Activity> listClass, Class<? extends Activity> addClass,
                       Class<? extends Activity> detailClass, String resource, String tag, String value) throws Exception {
        AppHost.rows((ListView) Robolectric.buildActivity(listClass).setup().get().findViewById(R.id.list_view), 0);
        Activity form = Robolectric.buildActivity(addClass).setup().get();
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("姓名 不能为空", ShadowToast.getTextOfLatestToast());
        editText(form, "name").setValue("王五");
        editText(form, "idCard").setValue("350102198505051239");
        editText(form, tag).setValue(value);
        ((ExpandDialogSpinner) form.findViewById(R.id.haulRegion)).setSelectedByValue("1");
        form.findViewById(R.id.btnSave).performClick();
        AppHost.until(() -> !server.store().all(resource).isEmpty());
        assertEquals(value, server.store().all(resource).get(0).get(tag));
        Activity list = Robolectric.buildActivity(listClass).setup().get();
        ListAdapter rows = AppHost.rows((ListView) list.findViewById(R.id.list_view), 1);
        assertEquals("王五", ((Map<?, ?>) rows.getItem(0)).get("name"));
        ((ListView) list.findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(detailClass.getName(), opened.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(detailClass, opened).setup().get();
        ExpandText shown = (ExpandText) detail.findViewById(R.id.baseLayout).findViewWithTag("haulRegionStr");
        AppHost.until(() -> shown.getValue() != null && !shown.getValue().isEmpty());
        assertEquals("本市", shown.getValue());
    }

    /** Opens the list (it loads the dictionaries), then its add form: the empty name is refused, the person is picked. */
    private Activity addForm(Class<? extends Activity> listClass, Class<? extends Activity> addClass, String resource)
            throws Exception {
        Activity list = Robolectric.buildActivity(listClass).setup().get();
        AppHost.rows((ListView) list.findViewById(R.id.list_view), 0);
        Activity form = Robolectric.buildActivity(addClass, new Intent().setClass(list, addClass)).setup().get();
        form.findViewById(R.id.footer_right).performClick();
        assertEquals("姓名不能为空", AppHost.toastText());
        form.getWindow().getDecorView().findViewWithTag("I_NAME").performClick();
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(ImPopSelectActivity.class.getName(), picker.getComponent().getClassName());
        HashMap<String, String> person = new HashMap<String, String>();
        person.put("CI_RS_ID", resident);
        person.put("I_NAME", "李四");
        person.put("I_IDENTITY_CARD", "350102199002022345");
        person.put("GRID_ID", "6");
        person.put("GRID_NAME", "东风社区第一网格");
        person.put("ORG_CODE", "350102001001001");
        shadowOf(form).receiveResult(picker, 1, new Intent().putExtra("map", (Serializable) person));
        assertTrue(server.store().all(resource).isEmpty());
        return form;
    }

    /** Clicks save and waits for the record to reach the stand-in. */
    private static Map<String, Object> save(Activity form, String resource) throws Exception {
        form.findViewById(R.id.footer_right).performClick();
        AppHost.until(() -> !server.store().all(resource).isEmpty());
        assertEquals(1, server.store().all(resource).size());
        return server.store().all(resource).get(0);
    }

    /** The list's one row, as the list read it. */
    private static Map<?, ?> row(Class<? extends Activity> listClass) throws Exception {
        Activity list = Robolectric.buildActivity(listClass).setup().get();
        ListAdapter rows = AppHost.rows((ListView) list.findViewById(R.id.list_view), 1);
        assertEquals("1", ((TextView) list.findViewById(R.id.tv_count)).getText().toString());
        return (Map<?, ?>) rows.getItem(0);
    }

    /** Opens the list's row (the person joined in) and the detail it starts; returns what the field tagged so shows. */
    private static String detailShows(Class<? extends Activity> listClass, String tag) throws Exception {
        Activity list = Robolectric.buildActivity(listClass).setup().get();
        ListAdapter rows = AppHost.rows((ListView) list.findViewById(R.id.list_view), 1);
        assertEquals("李四", ((Map<?, ?>) rows.getItem(0)).get("name"));
        ((ListView) list.findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ImPopuLationDetailActivity.class.getName(), opened.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(ImPopuLationDetailActivity.class, opened).setup().get();
        ExpandText name = (ExpandText) detail.findViewById(R.id.content_layout).findViewWithTag("name");
        ExpandText[] field = new ExpandText[1]; // a 上访记录's rows are laid out once the detail's answer is in
        AppHost.until(() -> (field[0] = (ExpandText) detail.findViewById(R.id.content_layout).findViewWithTag(tag)) != null
                && field[0].getValue() != null && !field[0].getValue().isEmpty());
        assertEquals("李四", name.getValue());
        return field[0].getValue();
    }

    private static ExpandEditText editText(Activity a, String tag) {
        return (ExpandEditText) a.getWindow().getDecorView().findViewWithTag(tag);
    }

    /** Picks the first real entry of the spinner tagged so (entry 0 is 请选择). */
    private static void choose(Activity a, String tag) {
        ((Spinner) a.getWindow().getDecorView().findViewWithTag(tag).findViewById(R.id.spinnerView)).setSelection(1);
    }

    /** The view under root that shows text (the confirm dialog's buttons have no fixed id). */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View v = withText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static Intent waitForStart(Activity a) throws Exception {
        Intent[] next = new Intent[1];
        AppHost.until(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }
}
