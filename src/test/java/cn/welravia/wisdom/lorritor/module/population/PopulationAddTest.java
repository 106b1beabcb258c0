package cn.welravia.wisdom.lorritor.module.population;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.SelectAddressActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.population.activity.PopulationAddActivity;
import cn.welravia.wisdom.lorritor.module.population.activity.PopulationDetailActivity;
import cn.welravia.wisdom.lorritor.module.population.activity.PopulationListActivity;
import cn.welravia.wisdom.lorritor.module.population.activity.ZzPopulationAddActivity;
import cn.welravia.wisdom.lorritor.module.population.activity.ZzPopulationDetailActivity;
import cn.welravia.wisdom.lorritor.module.population.activity.ZzPopulationEditActivity;

import host.AppHost;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 新增人口 as the population list (人口管理) opens it from its add button: an empty form is refused at its first
 * check (the grid), and a form filled through its own pickers (grid tree, population type, the two
 * address pickers handing back their selection) is saved to the stand-in, listed under 人口管理, and
 * its row opens the person's detail. A user of an org under 3506 (漳州) gets the 漳州 add and detail, whose addresses
 * come from the standard-address search, and whose edit (from the detail) saves a change to that person.
 */
@RunWith(RobolectricTestRunner.class)
public class PopulationAddTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @After
    public void noLatency() {
        System.clearProperty("stub.delay");
    }

    @Test
    public void emptyFormIsRefusedAndFilledFormIsSavedAndListed() throws Exception {
        server.reset();
        // what the login keeps for the test user (东风社区)
        PreferenceHelper.putString(RuntimeEnvironment.getApplication(), "userOrgCode", "350102001001");
        PopulationListActivity empty = Robolectric.buildActivity(PopulationListActivity.class).setup().get();
        settleUntilRows(empty, 0);
        empty.findViewById(R.id.footerAdd).performClick();
        Intent add = shadowOf(empty).getNextStartedActivity();
        assertEquals(PopulationAddActivity.class.getName(), add.getComponent().getClassName());
        PopulationAddActivity form = Robolectric.buildActivity(PopulationAddActivity.class, add).setup().get();
        settle();
        View save = form.findViewById(R.id.foot).findViewById(R.id.footer_left);
        save.performClick();
        settle();
        assertEquals("所属网格不能为空", tipText());
        assertTrue(server.store().all("root.familymember").isEmpty());

        // the grid: the tree opens at the user's 东风社区, whose grids are one level down
        form.findViewById(R.id.gridExpet).findViewById(R.id.spinnerView).performClick();
        settleUntilShown("GridSelectDialog", "东风社区");
        ((View) byText(top("GridSelectDialog"), "东风社区").getParent()).findViewById(R.id.arrlayout).performClick();
        settleUntilShown("GridSelectDialog", "东风社区第一网格");
        byText(top("GridSelectDialog"), "东风社区第一网格").performClick();
        settle();
        assertEquals("东风社区第一网格", text(form.findViewById(R.id.gridExpet)));

        form.findViewById(R.id.type_expet).findViewById(R.id.spinnerView).performClick();
        settle();
        clickRow(top(null), "户籍人口");

        ((ExpandEditText) form.findViewById(R.id.name)).setValue("张三丰");
        ((ExpandEditText) form.findViewById(R.id.identityCard)).setValue("350102198001011233");
        pickAddress(form, R.id.residenceAddr, "东风路8号");
        pickAddress(form, R.id.residence, "西湖路1号");

        save.performClick();
        List<Map<String, Object>> saved = settleUntilSaved("root.familymember");
        assertEquals("tip: " + tipText(), 1, saved.size());
        assertEquals("张三丰", saved.get(0).get("name"));
        assertEquals("350102198001011233", saved.get(0).get("identityCard"));
        assertEquals("M", saved.get(0).get("gender"));
        assertEquals("1", saved.get(0).get("type"));
        assertTrue(String.valueOf(saved.get(0).get("residenceAddr")).endsWith("东风路8号"));

        PopulationListActivity list = Robolectric.buildActivity(PopulationListActivity.class).setup().get();
        ListAdapter rows = settleUntilRows(list, 1);
        assertEquals("1", ((TextView) list.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("张三丰", ((Map<?, ?>) rows.getItem(0)).get("name"));

        // the row (after the list's header) opens the detail of that person
        ((ListView) list.findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(PopulationDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(saved.get(0).get("ciRsId"), opened.getStringExtra("ciRsId"));
        PopulationDetailActivity detail = Robolectric.buildActivity(PopulationDetailActivity.class, opened).setup().get();
        View tab = detail.findViewById(R.id.tab1);
        long end = System.currentTimeMillis() + 10000;
        while (((ExpandText) tab.findViewWithTag("partyIndividual.gender")).getValue().isEmpty() && System.currentTimeMillis() < end) {
            settle();
        }
        assertEquals("男", ((ExpandText) tab.findViewWithTag("partyIndividual.gender")).getValue());
        assertEquals("1980-01-01", ((ExpandText) tab.findViewWithTag("partyIndividual.birthday")).getValue());
        assertTrue(((ExpandText) tab.findViewWithTag("partyIndividual.residence")).getValue().endsWith("西湖路1号"));
    }

    /** The detail's 关联 button lists the registers the person is in (a 吸毒 record of theirs): it opens with that one. */
    @Test
    public void detailListsThePersonsRegisters() throws Exception {
        server.reset();
        Map<String, Object> p = new java.util.HashMap<String, Object>();
        p.put("name", "张三丰");
        p.put("identityCard", "350102198001011233");
        p.put("nation", "01");
        p.put("orgCode", "350102001001001");
        String person = String.valueOf(server.store().save("root.familymember", null, p).get("id"));
        Map<String, Object> drug = new java.util.HashMap<String, Object>();
        drug.put("ciRsId", person);
        drug.put("controlStatus", "在家务农");
        String drugId = String.valueOf(server.store().save("requestapi.drug", null, drug).get("id"));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), PopulationDetailActivity.class)
                .putExtra("ciRsId", person).putExtra("orgCode", "350102001001001");
        PopulationDetailActivity detail = Robolectric.buildActivity(PopulationDetailActivity.class, open).setup().get();
        View relations = detail.findViewById(R.id.btn_cz);
        assertTrue(host.AppHost.until(() -> relations.getVisibility() == View.VISIBLE));
        assertEquals("汉族", ((ExpandText) detail.findViewById(android.R.id.tabcontent) // 民族 by its name
                .findViewWithTag("partyIndividual.nationCN")).getValue());
        relations.performClick();
        Intent popup = shadowOf(detail).getNextStartedActivity();
        List<?> rel = (List<?>) popup.getSerializableExtra("btnList");
        assertEquals(1, rel.size());
        assertEquals("P", ((Map<?, ?>) rel.get(0)).get("relCode"));
        assertEquals(drugId, ((Map<?, ?>) rel.get(0)).get("relId"));
    }

    /** A long press on a row and 确定 delete the resident (familyFetchDetailByCiRsId.json), and the row leaves the list. */
    @Test
    public void deletedResidentLeavesTheList() throws Exception {
        server.reset();
        Map<String, Object> p = new java.util.HashMap<String, Object>();
        p.put("name", "李梅");
        p.put("identityCard", "35010219900620002X");
        p.put("orgCode", "350102001001001");
        Map<String, Object> saved = server.store().save("root.familymember", null, p);
        p.put("ciRsId", saved.get("id")); // as the add form's save keeps it
        server.store().save("root.familymember", saved, p);
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String s : "click top_left|click 网格管理|wait 800|click 人口管理|wait 2000|longitem 1|click 确定|wait 2000".split("\\|")) {
            host.step(s);
        }
        assertTrue(server.store().all("root.familymember").isEmpty());
        assertEquals("删除成功", ((TextView) host.find("删除成功")).getText().toString());
        host.step("click 确定");
        host.step("wait 2000");
        assertEquals("0", ((TextView) host.find("tv_count")).getText().toString());
    }

    /** 父亲's search (PeopleSearchPopup) lists the men saved through 人口管理, and the one picked fills the field. */
    @Test
    public void fatherSearchListsTheResidents() throws Exception {
        server.reset();
        PreferenceHelper.putString(RuntimeEnvironment.getApplication(), "userOrgCode", "350102001001");
        for (String[] person : new String[][]{{"王老汉", "M", "350102194801010038"}, {"李梅", "F", "35010220100620002X"}}) {
            Map<String, Object> resident = new java.util.HashMap<String, Object>(); // as 人口管理 saves one
            resident.put("name", person[0]);
            resident.put("gender", person[1]);
            resident.put("identityCard", person[2]);
            server.store().save("root.familymember", null, resident);
        }
        PopulationListActivity list = Robolectric.buildActivity(PopulationListActivity.class).setup().get();
        settleUntilRows(list, 2);
        list.findViewById(R.id.footerAdd).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        PopulationAddActivity form = Robolectric.buildActivity(PopulationAddActivity.class, add).setup().get();
        settle();
        ExpandEditText father = (ExpandEditText) form.findViewById(R.id.father);
        father.findViewById(R.id.editTextView).performClick();
        settleUntilShown("PeopleSearchPopup", "王老汉");
        assertTrue(byText(top("PeopleSearchPopup"), "李梅") == null);
        clickRow(top("PeopleSearchPopup"), "王老汉");
        assertEquals("王老汉", father.getValue());
    }

    @Test
    public void aZhangzhouUserAddsThroughTheZhangzhouScreens() throws Exception {
        server.reset();
        System.setProperty("stub.delay", "80"); // the grid tree's loading dialog comes up before the answer, as on a device
        AppHost host = new AppHost(System.out).start();
        for (String step : new String[]{"allow", "wait 3000", "click newbie_guid_2", "type userName zhangzhou",
                "type password Zhangzhou@1234", "click loginBtn", "wait 3000", "click 确定", "wait 1000",
                "click 芗城示例社区", "wait 2000", "click top_left", "click 网格管理", "click 人口管理", "wait 2000",
                "click footerAdd", "wait 2000", "click gridExpet", "wait 1500", "click arrImg", "wait 1500",
                "click 芗城示例社区第一网格", "wait 500"}) {
            host.step(step);
        }
        assertEquals(ZzPopulationAddActivity.class, host.current().getClass());
        host.click("footer_left");
        assertEquals("姓名不能为空", AppHost.toastText());

        host.type("姓名", "林秀英");
        host.type("公民身份号码", "350602198803150021");
        for (String field : new String[]{"residenceAddr", "residence"}) {
            host.click(field);
            host.settle(1500);
            host.type("searchStr", "新华路5号");
            host.click("查询");
            host.settle(1500);
            host.item(1);
        }
        host.click("type_expet");
        host.click("户籍人口");
        host.click("footer_left");
        host.settle(2000);
        List<Map<String, Object>> saved = server.store().all("root.familymember");
        assertEquals(1, saved.size());
        assertEquals("林秀英", saved.get(0).get("name"));
        assertEquals("芗城区芗城示例街道芗城示例社区新华路5号301室", saved.get(0).get("residenceAddr"));

        host.click("取消");
        host.settle(2000);
        host.item(1);
        host.settle(2000);
        assertEquals(ZzPopulationDetailActivity.class, host.current().getClass());
        assertTrue(host.find("林秀英") != null);

        // the detail's edit opens filled in: an emptied name is refused, a changed phone is saved to that person
        host.click("top_right");
        host.settle(2000);
        assertEquals(ZzPopulationEditActivity.class, host.current().getClass());
        host.type("姓名", "");
        host.click("footer_right");
        assertEquals("姓名异常", AppHost.toastText());
        host.type("姓名", "林秀英");
        host.type("移动电话", "13911112222");
        host.click("footer_right");
        assertTrue(AppHost.until(() -> "13911112222".equals(server.store().all("root.familymember").get(0).get("mobilePhone"))));
        assertEquals(1, server.store().all("root.familymember").size());
    }

    @Test
    public void aNumberWithALetterAtTheGenderDigitDerivesNothingAndTheFormStays() throws Exception {
        PopulationAddActivity form = openAddForm();
        ExpandEditText card = (ExpandEditText) form.findViewById(R.id.identityCard);
        ExpandDatePicker birthday = (ExpandDatePicker) form.findViewById(R.id.birthday);
        card.setValue("3501021990062000A1");
        assertEquals("", birthday.getValue());
        card.setValue("350102199006200021");
        assertEquals("1990-06-20", birthday.getValue());
    }

    /** A card read handed back (request 1) whose photo cannot be written to storage: the form still takes the card. */
    @Test
    public void aCardWhosePhotoCannotBeSavedStillFillsTheForm() throws Exception {
        PopulationAddActivity form = openAddForm();
        HashMap<String, String> card = new HashMap<String, String>();
        card.put("name", "王小明");
        card.put("gender", "女");
        card.put("identityCard", "35010219900620002X");
        card.put("birthday", "1990-06-20");
        card.put("nation", "汉族");
        card.put("residence", "福建省厦门市思明区东风路16号");
        Intent read = new Intent().putExtra("data", card)
                .putExtra("photo", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(form).callOnActivityResult(1, 1, read); // no /sdcard here: the photo file cannot be opened
        assertTrue(tipText(), tipText().startsWith("在保存图片时出错"));
        settle();
        assertEquals("王小明", ((ExpandEditText) form.findViewById(R.id.name)).getValue());
    }

    /** Taps the address field and hands back what SelectAddressActivity returns (result code 1). */
    /** 人口管理's 新增 from its empty list, signed in under 东风社区. */
    private static PopulationAddActivity openAddForm() throws Exception {
        server.reset();
        PreferenceHelper.putString(RuntimeEnvironment.getApplication(), "userOrgCode", "350102001001");
        PopulationListActivity list = Robolectric.buildActivity(PopulationListActivity.class).setup().get();
        settleUntilRows(list, 0);
        list.findViewById(R.id.footerAdd).performClick();
        PopulationAddActivity form = Robolectric.buildActivity(PopulationAddActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        settle();
        return form;
    }

    private static void pickAddress(Activity form, int field, String detail) throws Exception {
        form.findViewById(field).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(SelectAddressActivity.class.getName(), started.intent.getComponent().getClassName());
        Intent picked = new Intent();
        picked.putExtra("sfText", "福建省");
        picked.putExtra("csText", "示例市");
        picked.putExtra("qxText", "示例区");
        picked.putExtra("jzText", "示例街道");
        picked.putExtra("sqText", "东风社区");
        picked.putExtra("wgText", "");
        picked.putExtra("xxText", detail);
        shadowOf(form).receiveResult(started.intent, 1, picked);
        settle();
    }

    /** The latest showing dialog (of the given class, if named). */
    private static View top(String kind) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && (kind == null || d.getClass().getSimpleName().equals(kind))) {
                return d.getWindow().getDecorView();
            }
        }
        return null;
    }

    private static void settleUntilShown(String kind, String text) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        do {
            settle();
        } while ((top(kind) == null || byText(top(kind), text) == null) && System.currentTimeMillis() < end);
    }

    private static void clickRow(View root, String text) throws Exception {
        View row = byText(root, text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int pos = list.getPositionForView(row);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        settle();
    }

    private static View byText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static String text(View spinner) {
        return ((TextView) spinner.findViewById(R.id.spinnerView)).getText().toString();
    }

    private static List<Map<String, Object>> settleUntilSaved(String resource) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (server.store().all(resource).isEmpty() && System.currentTimeMillis() < end) {
            settle();
        }
        settle();
        return server.store().all(resource);
    }

    private static ListAdapter settleUntilRows(PopulationListActivity activity, int n) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        Adapter rows;
        do {
            settle();
            ListAdapter adapter = ((ListView) activity.findViewById(R.id.list_view)).getAdapter();
            rows = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        } while (rows.getCount() != n && System.currentTimeMillis() < end);
        return (ListAdapter) rows;
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The text of the last tip toast (TipsToast shows its text in its own view). */
    private static String tipText() {
        View view = ShadowToast.getLatestToast().getView();
        if (view == null || view.findViewById(R.id.tips_msg) == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) view.findViewById(R.id.tips_msg)).getText().toString();
    }
}
