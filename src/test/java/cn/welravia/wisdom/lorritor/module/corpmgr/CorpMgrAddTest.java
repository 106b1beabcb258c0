package cn.welravia.wisdom.lorritor.module.corpmgr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandTableText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.corpmgr.activity.CorpBuildingListActivity;
import cn.welravia.wisdom.lorritor.module.corpmgr.activity.CorpDetailActivity;
import cn.welravia.wisdom.lorritor.module.corpmgr.activity.CorpDetailTabActivity;
import cn.welravia.wisdom.lorritor.module.corpmgr.activity.CorpMgrAddActivity;
import cn.welravia.wisdom.lorritor.module.corpmgr.activity.CorpMgrListActivity;
import cn.welravia.wisdom.lorritor.module.corpmgr.activity.CorpOrgDetailActivity;
import cn.welravia.wisdom.lorritor.module.corpmgr.activity.CorpPopDetailActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.ImPopSelectActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dialog.BuildingRoomSelectDialog;
import app.dialog.ListPickerDialog;
import app.dialog.RoomSelectDialog;
import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 企业管理 as the home menu opens it: the add form refuses an empty name, takes the building from the building
 * picker and one office address (a room picked from the building's floors), saves what was typed; the list
 * shows the company and its row opens the detail, which shows the record, and its 楼栋信息 tab the office.
 */
@RunWith(RobolectricTestRunner.class)
public class CorpMgrAddTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void addedCompanyShowsInTheListAndItsDetail() throws Exception {
        server.reset();
        Map<String, Object> building = new HashMap<String, Object>();
        building.put("buildingId", "b-7");
        building.put("buildingName", "东风花园5号楼");
        building.put("buildingAddress", "东风路88号");
        building.put("gridName", "东风社区");
        server.store().save("root.building", null, building);
        Map<String, Object> room = new HashMap<String, Object>(); // as 楼宇管理's 房屋列表 adds one
        room.put("buildingId", "b-7");
        room.put("roomId", "r-501");
        room.put("roomName", "501室");
        room.put("floor", "5");
        server.store().save("root.room", null, room);
        PreferenceHelper.putString(RuntimeEnvironment.getApplication(), "userOrgCode", "350102001001"); // the logged-in user's

        CorpMgrListActivity list = Robolectric.buildActivity(CorpMgrListActivity.class).setup().get();
        AppHost.idle(300);
        list.findViewById(R.id.footerAdd).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(CorpMgrAddActivity.class.getName(), add.getComponent().getClassName());

        CorpMgrAddActivity form = Robolectric.buildActivity(CorpMgrAddActivity.class, add).setup().get();
        AppHost.idle(300);
        View save = form.findViewById(R.id.footer_left);
        save.performClick();
        assertEquals("请填写企业名称", AppHost.toastText());

        ((ExpandEditText) form.findViewById(R.id.corName)).setValue("东风鞋业有限公司");
        ((ExpandEditText) form.findViewById(R.id.corAddr)).setValue("东风路88号");
        ((TextView) form.findViewById(R.id.representativeName)).setText("赵六");
        form.findViewById(R.id.corpBuildingName).findViewById(R.id.searchView).performClick();
        pickBuilding(AppHost.shown(RoomSelectDialog.class));
        save.performClick();
        assertEquals("请选择办公地址", AppHost.toastText());
        assertTrue(server.store().all("root.unit").isEmpty());

        form.findViewById(R.id.top_right).performClick(); // the office list's add button
        Dialog office = ShadowDialog.getLatestDialog();
        ((ViewGroup) office.findViewById(R.id.roomName)).findViewById(R.id.editTextView).performClick();
        BuildingRoomSelectDialog rooms = AppHost.shown(BuildingRoomSelectDialog.class);
        pickBuilding(rooms); // then its rooms by floor
        View floor = waitForRow((ListView) rooms.findViewById(R.id.houstList), "501室");
        GridView cells = (GridView) floor.findViewById(R.id.gridView);
        View cell = waitForRow(cells, "501室");
        cells.performItemClick(cell, cells.getPositionForView(cell), 0);
        office.findViewById(R.id.foot).performClick();
        save.performClick();
        assertTrue(AppHost.until(() -> !server.store().all("root.unit").isEmpty()));
        AppHost.idle(300);
        List<Map<String, Object>> saved = server.store().all("root.unit");

        assertEquals(1, saved.size());
        assertEquals("东风鞋业有限公司", saved.get(0).get("corName"));
        assertEquals("赵六", saved.get(0).get("representativeName"));
        assertEquals("b-7", saved.get(0).get("corpBuildingId"));
        assertEquals("b-7", saved.get(0).get("buildingIds"));
        assertEquals("r-501", saved.get(0).get("roomIds"));
        assertEquals("东风花园5号楼-501室", saved.get(0).get("roomName"));

        list = Robolectric.buildActivity(CorpMgrListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        View row = waitForRow(rows, "东风鞋业有限公司");
        int position = rows.getPositionForView(row);
        rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(CorpDetailTabActivity.class.getName(), open.getComponent().getClassName());

        // its first tab, 企业信息, is CorpDetailActivity with the tab screen's extras
        Intent tab = new Intent(list, CorpDetailActivity.class).putExtras(open);
        CorpDetailActivity detail = Robolectric.buildActivity(CorpDetailActivity.class, tab).setup().get();
        ExpandTableText name = (ExpandTableText) detail.findViewById(R.id.corName);
        AppHost.until(() -> !name.getValue().isEmpty());
        assertEquals("东风鞋业有限公司", name.getValue());
        ViewGroup info = (ViewGroup) detail.findViewById(R.id.corp_info);
        assertEquals("赵六", ((ExpandTableText) info.findViewWithTag("representativeName")).getValue());
        assertEquals("东风花园5号楼", ((ExpandTableText) info.findViewWithTag("corpBuildingName")).getValue());

        // its 楼栋信息 tab lists the office address picked, with its building
        tab = new Intent(list, CorpBuildingListActivity.class).putExtras(open);
        CorpBuildingListActivity offices = Robolectric.buildActivity(CorpBuildingListActivity.class, tab).setup().get();
        ListView officeRows = (ListView) offices.findViewById(R.id.orglist);
        assertTrue(AppHost.until(() -> AppHost.rows(officeRows).getCount() == 1));
        Map<?, ?> address = (Map<?, ?>) AppHost.rows(officeRows).getItem(0);
        assertEquals("东风花园5号楼-501室", address.get("roomName"));
        assertEquals("东风路88号", address.get("buildingAddress"));
    }

    /** The building picker's 使用性质 lists the answer's dictionary though another picker filled DataMgr's copy first. */
    @Test
    public void buildingPickerListsUseNaturesAfterAnotherPickerKeptThem() throws Exception {
        server.reset();
        Map<String, Object> building = new HashMap<String, Object>();
        building.put("buildingId", "b-7");
        building.put("buildingName", "东风花园5号楼");
        server.store().save("root.building", null, building);
        List<SpinnerItem> kept = DataMgr.getInstance().getUseNatureDC();
        DataMgr.getInstance().setUseNatureDC(new java.util.ArrayList<SpinnerItem>(java.util.Arrays.asList(new SpinnerItem("住宅", "1"))));
        DataManager.getInstance().setUseNatureDC(new java.util.ArrayList<SpinnerItem>());
        try {
            CorpMgrAddActivity form = Robolectric.buildActivity(CorpMgrAddActivity.class).setup().get();
            AppHost.idle(300);
            form.findViewById(R.id.corpBuildingName).findViewById(R.id.searchView).performClick();
            RoomSelectDialog picker = AppHost.shown(RoomSelectDialog.class);
            waitForRow((ListView) picker.findViewById(R.id.list_view), "东风花园5号楼");
            picker.findViewById(R.id.spinnerView).performClick();
            ListPickerDialog natures = AppHost.shown(ListPickerDialog.class);
            assertTrue(((ListView) natures.findViewById(R.id.list_view)).getAdapter().getCount() > 0);
        } finally {
            DataMgr.getInstance().setUseNatureDC(kept);
        }
    }

    /**
     * 人员组织 lists the company's 法定代表人 as the add form saved it: with the details of the resident (人口管理) of
     * that name, or, typed for no resident, the name and the company's 联系电话.
     */
    @Test
    public void orgTabListsTheRepresentative() throws Exception {
        server.reset();
        Map<String, Object> resident = new HashMap<String, Object>(); // as 人口管理 saves one
        resident.put("name", "李梅");
        resident.put("identityCard", "35010220100620002X");
        resident.put("gender", "F");
        resident.put("birthday", "2010-06-20");
        resident.put("educationLevel", "20");
        resident.put("residence", "东风路1号101");
        resident.put("mobilePhone", "13900000002");
        server.store().save("root.familymember", null, resident);
        Map<?, ?> row = orgRow(company("测试企业甲", "李梅", ""));
        assertEquals("李梅", row.get("name"));
        assertEquals("法定代表人", row.get("typeLabel"));
        assertEquals("35010220100620002X", row.get("identityCard"));
        assertEquals("2010-06-20", row.get("birthday"));
        assertEquals("大学本科", row.get("education"));
        assertEquals("东风路1号101", row.get("familyAddress"));
        assertEquals("13900000002", row.get("phone"));
        assertEquals(R.drawable.woman_icon, row.get("genderIcon"));

        row = orgRow(company("测试企业乙", "张三", "13900000051"));
        assertEquals("张三", row.get("name"));
        assertEquals("13900000051", row.get("phone"));
        assertEquals("", row.get("identityCard"));
    }

    /**
     * 法人代表's search (the dialog behind pop_searchView) lists the residents saved through 人口管理, each with the
     * icon of that resident's gender, finds them by what is typed, shows 暂无数据 for a name no resident has, and the
     * row picked fills 法人代表, 联系电话 and 企业地址.
     */
    @Test
    public void representativeSearchFindsTheResident() throws Exception {
        server.reset();
        resident("李梅", "F", "13900000002", "东风社区东风路1号101");
        resident("王老汉", "M", "13900000003", "东风社区东风路1号202");
        Intent add = new Intent(RuntimeEnvironment.getApplication(), CorpMgrAddActivity.class).putExtra("isAdd", true);
        CorpMgrAddActivity form = Robolectric.buildActivity(CorpMgrAddActivity.class, add).setup().get();
        AppHost.idle(300);

        form.findViewById(R.id.pop_searchView).performClick();
        Dialog search = AppHost.shown(CorpMgrAddActivity.ResidentSearchDialog.class);
        ListView rows = (ListView) search.findViewById(R.id.popListView);
        assertTrue(AppHost.until(() -> AppHost.rows(rows).getCount() == 2));
        Map<String, Object> icons = new HashMap<String, Object>();
        for (int i = 0; i < 2; i++) {
            Map<?, ?> row = (Map<?, ?>) AppHost.rows(rows).getItem(i);
            icons.put((String) row.get("name"), row.get("gender"));
        }
        assertEquals(R.drawable.woman_icon, icons.get("李梅"));
        assertEquals(R.drawable.man_icon, icons.get("王老汉"));
        TextView typed = (TextView) search.findViewById(R.id.editTextView);
        typed.requestFocus();
        typed.setText("赵无名");
        search.findViewById(R.id.searchView).performClick();
        assertTrue(AppHost.until(() -> AppHost.rows(rows).getCount() == 0));
        assertEquals(View.VISIBLE, search.findViewById(R.id.list_nodata).getVisibility());

        typed.setText("王老汉");
        search.findViewById(R.id.searchView).performClick();
        assertTrue(AppHost.until(() -> AppHost.rows(rows).getCount() == 1));
        View row = waitForRow(rows, "王老汉");
        rows.performItemClick(row, 0, 0);
        assertEquals("王老汉", ((TextView) form.findViewById(R.id.representativeName)).getText().toString());
        assertEquals("13900000003", ((ExpandEditText) form.findViewById(R.id.telephone)).getValue());
        assertEquals("东风社区东风路1号202", ((ExpandEditText) form.findViewById(R.id.corAddr)).getValue());
    }

    /** A company's row, long-pressed and the delete confirmed, leaves the store (fetchDetail.json, the list's delete). */
    @Test
    public void longPressedCompanyIsDeleted() throws Exception {
        server.reset();
        Map<String, Object> corp = new HashMap<String, Object>(); // as the add form saves one (its cbiId its id)
        String cbiId = server.store().nextId();
        corp.put("id", cbiId);
        corp.put("cbiId", cbiId);
        corp.put("corName", "测试企业丙");
        corp.put("corTypeLabel", "企业");
        corp.put("representativeName", "张三");
        corp.put("corAddr", "东风路1号");
        server.store().save("root.unit", null, corp);
        CorpMgrListActivity list = Robolectric.buildActivity(CorpMgrListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        View row = waitForRow(rows, "测试企业丙");
        int position = rows.getPositionForView(row);
        rows.getOnItemLongClickListener().onItemLongClick(rows, row, position, rows.getItemIdAtPosition(position));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.until(() -> "删除成功！".equals(AppHost.toastText())));
        assertTrue(server.store().all("root.unit").isEmpty());
    }

    @Test
    public void employeeSavedAfterPickingAnotherPersonCarriesThatPerson() throws Exception {
        server.reset();
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), CorpPopDetailActivity.class)
                .putExtra("searchData", "{\"itemList\":[]}").putExtra("cbiId", "100")
                .putExtra("name", "张三").putExtra("identityCard", "350102198001011233").putExtra("corpCiRsId", "200");
        CorpPopDetailActivity detail = Robolectric.buildActivity(CorpPopDetailActivity.class, opened).setup().get();
        AppHost.idle(300);
        detail.findViewById(R.id.name).findViewById(R.id.txtTreeNode).performClick();
        Intent picker = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(ImPopSelectActivity.class.getName(), picker.getComponent().getClassName());
        HashMap<String, String> person = new HashMap<String, String>(); // as the picker hands back its row
        person.put("CI_RS_ID", "300");
        person.put("I_NAME", "李四");
        person.put("I_IDENTITY_CARD", "350102199002022345");
        shadowOf(detail).receiveResult(picker, 1, new Intent().putExtra("map", (Serializable) person));
        detail.findViewById(R.id.footer_left).performClick();
        assertTrue(AppHost.until(() -> !server.store().all("root.approval").isEmpty()));
        Map<String, Object> saved = server.store().all("root.approval").get(0);
        assertEquals("李四", saved.get("name"));
        assertEquals("350102199002022345", saved.get("identityCard"));
        assertEquals("300", saved.get("ciRsId"));
    }

    /** A resident as 人口管理 saves one. */
    private static void resident(String name, String gender, String mobile, String address) throws Exception {
        Map<String, Object> resident = new HashMap<String, Object>();
        resident.put("name", name);
        resident.put("gender", gender);
        resident.put("mobilePhone", mobile);
        resident.put("residenceAddr", address);
        server.store().save("root.familymember", null, resident);
    }

    /** A company as the add form saves it (its cbiId its id). */
    private static String company(String name, String representative, String telephone) throws Exception {
        Map<String, Object> corp = new HashMap<String, Object>();
        String cbiId = server.store().nextId();
        corp.put("id", cbiId);
        corp.put("cbiId", cbiId);
        corp.put("corName", name);
        corp.put("representativeName", representative);
        corp.put("telephone", telephone);
        server.store().save("root.unit", null, corp);
        return cbiId;
    }

    /** The one row of the company's 人员组织 tab (CorpOrgDetailActivity with the tab screen's cbiId). */
    private static Map<?, ?> orgRow(String cbiId) {
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), CorpOrgDetailActivity.class).putExtra("cbiId", cbiId);
        CorpOrgDetailActivity org = Robolectric.buildActivity(CorpOrgDetailActivity.class, tab).setup().get();
        ListView rows = (ListView) org.findViewById(R.id.orglist);
        assertTrue(AppHost.until(() -> AppHost.rows(rows).getCount() == 1));
        return (Map<?, ?>) AppHost.rows(rows).getItem(0);
    }

    /** Waits for the picker's list to show the building and taps that row, as a finger would. */
    private static void pickBuilding(Dialog dialog) throws Exception {
        ListView rows = (ListView) dialog.findViewById(R.id.list_view);
        View row = waitForRow(rows, "东风花园5号楼");
        int position = rows.getPositionForView(row);
        rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
        AppHost.idle(300);
    }

    private static View waitForRow(AbsListView rows, String text) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            AppHost.idle(300);
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (has(rows.getChildAt(i), text)) {
                    return rows.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean has(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (has(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
