package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import app.household.FamilySelectDialog;

import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.base.widget.tree.TreeNodeListener;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.timepickerview.lib.WheelView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import dialog.EditDialog;
import people.PersonSelectPopup;
import host.AppHost;
import server.StubServer;
import timepicker.TimePickerController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The shared dialogs as the screens open them, against the server stand-in: a list dialog shows
 * what the stand-in holds and hands the chosen row back, a search popup narrows to what was
 * typed, a tree dialog loads its levels and hands back the node chosen, a date picker hands back
 * the date chosen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SharedDialogsTest {

    private static StubServer server;

    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Before
    public void setUp() throws Exception {
        server.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void familyListShowsTheServersFamiliesAndHandsBackTheChosenOne() throws Exception {
        seed("root.family", "houseHoldName", "张三", "familySn", "F001", "familyAddress", "东风路1号",
                "lowIncomeCN", "否", "familyId", "101", "orgCode", "350102001001");
        seed("root.family", "houseHoldName", "李四", "familySn", "F002", "familyAddress", "东风路2号",
                "lowIncomeCN", "是", "familyId", "102", "orgCode", "350102001001");
        final List<Map<String, String>> chosen = new ArrayList<Map<String, String>>();

        FamilySelectDialog dialog = new FamilySelectDialog(activity, "350102001",
                new FamilySelectDialog.OnFamilySelectedListener() {
                    @Override
                    public void onSelected(Map<String, String> result) {
                        chosen.add(result);
                    }
                });
        dialog.show();
        ListView list = (ListView) dialog.findViewById(R.id.list_view);
        settleUntil(list, 2);

        assertEquals(2, items(list).size());
        assertEquals("张三", valueAt(list, "houseHoldName", "张三"));
        assertEquals("李四", valueAt(list, "houseHoldName", "李四"));
        click(list, "houseHoldName", "张三");

        assertEquals(1, chosen.size());
        assertEquals("101", chosen.get(0).get("familyId"));
        assertEquals("东风路1号", chosen.get(0).get("familyAddress"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void personSearchPopupNarrowsToWhatWasTyped() throws Exception {
        seed("root.familymember", "CI_RS_ID", "1", "PARTY_ID", "11", "I_NAME", "王小明",
                "I_IDENTITY_CARD", "350102199001011234", "RESIDENT_MOBILE", "13800000001");
        seed("root.familymember", "CI_RS_ID", "2", "PARTY_ID", "12", "I_NAME", "陈大华",
                "I_IDENTITY_CARD", "350102198502023456", "RESIDENT_MOBILE", "13800000002");
        PersonSelectPopup popup = new PersonSelectPopup(activity, new CommonListDialog.ListDataCallback() {
            @Override
            public void onItemLoaded(Map<String, Object> values) {
            }
        });
        popup.show();
        ListView list = (ListView) popup.findViewById(R.id.list_view);
        settleUntil(list, 2);
        assertEquals(2, items(list).size());

        ExpandEditText name = (ExpandEditText) popup.findViewById(R.id.search_content).findViewWithTag("name");
        name.getEditText().setText("小明");
        ((Button) popup.findViewById(R.id.searchBtn)).performClick();
        settleUntil(list, 1);

        assertEquals(1, items(list).size());
        assertEquals("王小明", items(list).get(0).get("name"));
    }

    @Test
    public void gridTreeLoadsLevelsFromTheServerAndHandsBackTheChosenGrid() {
        final List<TreeMetadata> chosen = new ArrayList<TreeMetadata>();
        GridSelectDialog dialog = new GridSelectDialog(activity, "", "", new TreeNodeListener() {
            @Override
            public void listener(TreeMetadata node) {
                chosen.add(node);
            }
        });
        dialog.show();
        ViewGroup tree = (ViewGroup) dialog.findViewById(R.id.treeNode);
        TreeNode city = settleForNode(tree, "示例市");

        // each level is asked for when its parent opens
        city.findViewById(R.id.arrImg).performClick();
        TreeNode district = settleForNode(city, "示例区");
        district.findViewById(R.id.arrImg).performClick();
        TreeNode street = settleForNode(district, "示例街道");
        street.findViewById(R.id.arrImg).performClick();
        TreeNode community = settleForNode(street, "东风社区");
        community.findViewById(R.id.arrImg).performClick();
        TreeNode grid = settleForNode(community, "东风社区第二网格");

        grid.findViewById(R.id.labelView).performClick();

        assertEquals(1, chosen.size());
        assertEquals("东风社区第二网格", chosen.get(0).getText());
        assertEquals("350102001001002", chosen.get(0).getDesc());
        assertEquals("5", chosen.get(0).getGridLevel());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void wheelDatePickerHandsBackTheDateSet() {
        final List<String> saved = new ArrayList<String>();
        WheelDatePickerDialog dialog = new WheelDatePickerDialog(activity,
                new WheelDatePickerDialog.DateSaveListener() {
                    @Override
                    public void onSave(String date) {
                        saved.add(date);
                    }
                }, null, "yyyy-MM-dd");
        dialog.show();
        dialog.setDate("2020-01-01");

        // what the user turns: 2019, March, the 15th
        ((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(2019 - TimePickerController.MIN_YEAR);
        ((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(2);
        ((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(14);
        dialog.findViewById(R.id.save).performClick();

        assertEquals(1, saved.size());
        assertEquals("2019-03-15", saved.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void suggestionTypedIsKeptListedAndHandedBack() {
        final List<String> chosen = new ArrayList<String>();
        app.category.SuggestDialog dialog = new app.category.SuggestDialog(activity,
                new app.category.SuggestDialog.OnSuggestSelectListener() {
                    @Override
                    public void onSelect(Map<String, Object> item) {
                        chosen.add(String.valueOf(item.get("itemTip")));
                    }
                });
        dialog.show();
        ((android.widget.RadioButton) dialog.findViewById(R.id.addcom)).setChecked(true); // 我的常用语
        ListView mine = (ListView) dialog.findViewById(R.id.addlv);

        dialog.findViewById(R.id.searchView).performClick(); // nothing typed: refused, nothing kept
        AppHost.idle(0);
        assertEquals(0, server.store().all("task.suggest").size());

        ((EditText) dialog.findViewById(R.id.editTextView)).setText("已现场调解，双方达成一致");
        dialog.findViewById(R.id.searchView).performClick();
        settleUntil(mine, 1);
        assertEquals("已现场调解，双方达成一致", valueAt(mine, "itemTip", "已现场调解，双方达成一致"));

        mine.performItemClick(null, 0, 0);
        assertEquals(1, chosen.size());
        assertEquals("已现场调解，双方达成一致", chosen.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void personAddRefusesBothFieldsEmptyAndHandsBackThePersonTyped() {
        final List<cn.welravia.wisdom.lorritor.module.eventflow.om.Person> added =
                new ArrayList<cn.welravia.wisdom.lorritor.module.eventflow.om.Person>();
        app.category.AddPersonDialog dialog = new app.category.AddPersonDialog(activity,
                new app.category.AddPersonDialog.PersonAddListener() {
                    @Override
                    public void onPersonAdded(cn.welravia.wisdom.lorritor.module.eventflow.om.Person person) {
                        added.add(person);
                    }
                }, R.style.CustomDialogStyle);
        dialog.show();

        dialog.findViewById(R.id.top_right).performClick();
        assertEquals(0, added.size());
        assertTrue(dialog.isShowing());

        ((ExpandEditText) dialog.findViewById(R.id.name)).setValue("陈明");
        ((ExpandEditText) dialog.findViewById(R.id.idcard)).setValue("350102198001011233");
        dialog.findViewById(R.id.top_right).performClick();
        assertEquals(1, added.size());
        assertEquals("陈明", added.get(0).getName());
        assertEquals("350102198001011233", added.get(0).getIdcard());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmButtonsReachListenersWrittenEitherWay() {
        final List<String> heard = new ArrayList<String>();
        AlertDialog dialog = (AlertDialog) DialogHelper.showConfirm(activity, "提示", "确定删除吗？", "是", "否",
                new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick3(DialogInterface d, int which) {
                        heard.add("yes");
                    }
                },
                new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        heard.add("no");
                        d.dismiss();
                    }
                });
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle(0);

        assertEquals(2, heard.size());
        assertEquals("yes", heard.get(0));
        assertEquals("no", heard.get(1));
    }

    @Test
    public void idCardInputRefusesANumberWhoseCheckCharacterIsWrong() {
        final List<String> confirmed = new ArrayList<String>();
        EditDialog dialog = new EditDialog(activity, EditDialog.TYPE_ID_CARD, 18);
        dialog.setTitleText("证件号码");
        dialog.setFirstButton("确定", new EditDialog.OnConfirmListener() {
            @Override
            public void onConfirm(DialogInterface d, String content) {
                confirmed.add(content);
            }
        });
        dialog.show();
        EditText input = (EditText) dialog.findViewById(R.id.dialog_edit);

        input.setText("350102199001011235");
        dialog.findViewById(R.id.button1).performClick();
        assertTrue(confirmed.isEmpty());
        assertEquals("请输入正确的证件号码", String.valueOf(input.getError()));

        input.setText("11010519491231002X");
        dialog.findViewById(R.id.button1).performClick();
        assertEquals(1, confirmed.size());
        assertEquals("11010519491231002X", confirmed.get(0));
    }

    // ------------------------------------------------------------------ helpers

    private static void seed(String resource, String... keyValues) throws Exception {
        Map<String, Object> fields = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            fields.put(keyValues[i], keyValues[i + 1]);
        }
        server.store().save(resource, null, fields);
    }

    /** Runs the main looper (and so the answers of the background requests) until the list holds n rows. */
    private static void settleUntil(ListView list, int n) {
        AppHost.until(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 5000);
            return items(list).size() == n;
        });
    }

    private static TreeNode settleForNode(ViewGroup under, String text) {
        long end = System.currentTimeMillis() + 10000;
        TreeNode found;
        do {
            AppHost.idle(0);
            found = findNode(under, text);
        } while (found == null && System.currentTimeMillis() < end);
        assertNotNull("tree node " + text, found);
        return found;
    }

    private static TreeNode findNode(View v, String text) {
        if (v instanceof TreeNode && ((TreeNode) v).getValue() != null
                && text.equals(((TreeNode) v).getValue().getText())) {
            return (TreeNode) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TreeNode n = findNode(((ViewGroup) v).getChildAt(i), text);
                if (n != null) {
                    return n;
                }
            }
        }
        return null;
    }

    /** The rows the list's adapter holds (header and footer rows left out). */
    private static List<Map<?, ?>> items(ListView list) {
        List<Map<?, ?>> out = new ArrayList<Map<?, ?>>();
        if (list.getAdapter() == null) {
            return out;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Map) {
                out.add((Map<?, ?>) item);
            }
        }
        return out;
    }

    private static String valueAt(ListView list, String key, String value) {
        for (Map<?, ?> item : items(list)) {
            if (value.equals(item.get(key))) {
                return value;
            }
        }
        return null;
    }

    /** Taps the row whose key holds value, as the list reports a tap (position counted with the header). */
    private static void click(ListView list, String key, String value) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Map && value.equals(((Map<?, ?>) item).get(key))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + value);
    }
}
