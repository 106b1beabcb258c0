package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.building.dialog.PersonSearchPopup;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandIndustrySpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandOrgSpinner;
import cn.welravia.wisdom.lorritor.module.corpnew.activity.CorpNewAddActivity;
import cn.welravia.wisdom.lorritor.module.jalvinex.activity.GwlzListActivity;
import cn.welravia.wisdom.lorritor.module.jalvinex.activity.XxfbActivity;
import cn.welravia.wisdom.lorritor.module.mydispute.activity.MyDisputeAddActivity;
import cn.welravia.wisdom.lorritor.module.problem.activity.QuestionListActivity;
import cn.welravia.wisdom.lorritor.module.report.activity.PopReportActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shared pickers opened from the screens that use them, against the server stand-in: what is
 * chosen in the dialog lands in the form field that opened it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenDialogsTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        if (System.getProperty("server.url") == null) {
            System.setProperty("server.url", server.baseUrl());
        }
    }

    @Before
    public void setUp() throws Exception {
        server.reset();
    }

    @Test
    public void personSearchOnTheDisputeFormNarrowsToWhatWasTypedAndFillsTheParty() throws Exception {
        person("王建国", "350102197505051234", "M");
        person("林秀英", "350102198208082246", "F");
        MyDisputeAddActivity form = Robolectric.buildActivity(MyDisputeAddActivity.class).setup().get();
        // 当事人: the menu's add image puts a party row, whose 查询 opens the person search
        form.findViewById(R.id.dsrMenu).performClick();
        ViewGroup party = (ViewGroup) ((ViewGroup) form.findViewById(R.id.personLayout)).getChildAt(0);
        party.findViewById(R.id.nameSec).performClick();
        PersonSearchPopup popup = AppHost.shown(PersonSearchPopup.class);
        ListView list = (ListView) popup.findViewById(R.id.list_view);
        AppHost.rows(list, 2);

        ((ExpandEditText) popup.findViewById(R.id.search_content).findViewWithTag("name")).setValue("林");
        popup.findViewById(R.id.searchBtn).performClick();
        AppHost.rows(list, 1);
        assertEquals("林秀英", rowValue(list, 1, "name"));

        list.performItemClick(null, 1, 1);
        assertFalse(popup.isShowing());
        assertEquals("林秀英", ((EditText) party.findViewById(R.id.name)).getText().toString());
        assertEquals("350102198208082246", ((ExpandEditText) party.findViewWithTag("idCard")).getValue());
    }

    @Test
    public void datePickerOnTheDisputeFormHandsBackTheDateSet() {
        MyDisputeAddActivity form = Robolectric.buildActivity(MyDisputeAddActivity.class).setup().get();
        ExpandDatePicker deadline = (ExpandDatePicker) form.findViewById(R.id.baseLayout)
                .findViewWithTag("mediationDeadlineStr");
        deadline.findViewById(R.id.datePickerView).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(2027, 2, 15);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);

        assertEquals("2027-03-15", deadline.getValue());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void orgTreeOnTheFeedbackSearchHandsBackTheChosenOrg() {
        // as after the login of user test (东风社区): the stand-in roots the tree at the asker's org
        AppContextUtil.setValue(RuntimeEnvironment.getApplication(), "userName", "test");
        QuestionListActivity list = Robolectric.buildActivity(QuestionListActivity.class).setup().get();
        ExpandOrgSpinner org = (ExpandOrgSpinner) list.findViewById(R.id.orgCode);
        TextView field = (TextView) org.findViewById(R.id.spinnerView);
        field.performClick();
        OrgTreeDialog dialog = AppHost.shown(OrgTreeDialog.class);

        // each level is asked for from the stand-in when its parent opens
        TreeNode grid = openUntil((ViewGroup) dialog.findViewById(R.id.treeNode), "东风社区第一网格");
        grid.findViewById(R.id.labelView).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("东风社区第一网格", field.getText().toString());
        assertEquals("350102001001001", org.getOrgCode());
    }

    @Test
    public void industryTreeOnTheCompanyFormHandsBackTheChosenIndustry() {
        CorpNewAddActivity form = Robolectric.buildActivity(CorpNewAddActivity.class).setup().get();
        AppHost.until(() -> form.findViewById(R.id.corpnew_add_industry) != null);
        ExpandIndustrySpinner industry = (ExpandIndustrySpinner) form.findViewById(R.id.corpnew_add_industry);
        assertNotNull("the 基本信息 tab after the dictionaries came", industry);
        industry.findViewById(R.id.spinnerView).performClick();
        IndustrySelectDialog dialog = AppHost.shown(IndustrySelectDialog.class);

        // the stand-in's industry dictionary, built into sections and their industries
        TreeNode section = findNode(dialog.findViewById(R.id.treeNode), "制造业");
        assertNotNull(section);
        section.findViewById(R.id.arrImg).performClick();
        TreeNode shoes = findNode(section, "皮革、毛皮、羽毛及其制品和制鞋业");
        assertNotNull(shoes);
        shoes.findViewById(R.id.labelView).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("皮革、毛皮、羽毛及其制品和制鞋业",
                ((TextView) industry.findViewById(R.id.spinnerView)).getText().toString());
        assertEquals("C19", industry.getValue());
    }

    @Test
    public void areaListOfThePopulationReportHandsBackTheChosenArea() {
        AppContextUtil.setValue(RuntimeEnvironment.getApplication(), "userName", "test");
        PopReportActivity report = Robolectric.buildActivity(PopReportActivity.class).setup().get();
        TextView area = (TextView) report.findViewById(R.id.area);
        AppHost.until(() -> "东风社区".equals(area.getText().toString()));
        report.findViewById(R.id.areaLayout).performClick();
        ReportSelectDialog dialog = AppHost.shown(ReportSelectDialog.class);
        ListView areas = (ListView) dialog.findViewById(R.id.list_view);
        assertEquals(3, areas.getAdapter().getCount()); // the org and its two grids, from the stand-in

        areas.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // it hands the area on after 300 ms
        AppHost.idle(0);

        assertFalse(dialog.isShowing());
        assertEquals("东风社区第一网格", area.getText().toString());
    }

    @Test
    public void addMenuOfTheDocumentListOpensTheChosenForm() {
        GwlzListActivity list = Robolectric.buildActivity(GwlzListActivity.class).setup().get();
        list.findViewById(R.id.list_footer_right).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());

        View item = null;
        ViewGroup items = (ViewGroup) menu.getContentView().findViewById(R.id.pop_layout);
        for (int i = 0; i < items.getChildCount(); i++) {
            Button b = (Button) items.getChildAt(i).findViewById(R.id.pop_btn_item);
            if ("信息发布".equals(b.getText().toString())) {
                item = b;
            }
        }
        assertNotNull(item);
        item.performClick();

        assertFalse(menu.isShowing());
        assertEquals(XxfbActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ helpers

    /** A resident as the population form saves one. */
    private static void person(String name, String idCard, String gender) throws Exception {
        Map<String, Object> fields = new LinkedHashMap<String, Object>();
        fields.put("name", name);
        fields.put("identityCard", idCard);
        fields.put("gender", gender);
        fields.put("residentMobile", "13905910001");
        fields.put("orgCode", "350102001001001");
        server.store().save("root.familymember", null, fields);
    }


    private static String rowValue(ListView list, int position, String key) {
        return String.valueOf(((Map<?, ?>) list.getAdapter().getItem(position)).get(key));
    }

    /** Opens the tree level by level (each answer from the stand-in) until the node shows. */
    private static TreeNode openUntil(ViewGroup tree, String text) {
        long end = System.currentTimeMillis() + 15000;
        java.util.Set<TreeNode> opened = new java.util.HashSet<TreeNode>();
        while (System.currentTimeMillis() < end) {
            AppHost.idle(0);
            TreeNode found = findNode(tree, text);
            if (found != null) {
                return found;
            }
            for (TreeNode n : nodes(tree, new java.util.ArrayList<TreeNode>())) {
                if (!opened.contains(n) && n.findViewById(R.id.arrImg) != null) {
                    opened.add(n);
                    n.findViewById(R.id.arrImg).performClick();
                }
            }
        }
        throw new AssertionError("tree node " + text);
    }

    private static java.util.List<TreeNode> nodes(View v, java.util.List<TreeNode> out) {
        if (v instanceof TreeNode) {
            out.add((TreeNode) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                nodes(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    private static TreeNode findNode(View v, String text) {
        for (TreeNode n : nodes(v, new java.util.ArrayList<TreeNode>())) {
            if (n.getValue() != null && text.equals(n.getValue().getText())) {
                return n;
            }
        }
        return null;
    }
}
