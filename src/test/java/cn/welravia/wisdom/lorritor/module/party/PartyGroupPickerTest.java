package cn.welravia.wisdom.lorritor.module.party;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import java.util.Map;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.module.party.activity.PartyDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 党建信息's 党小组 picker lists the party groups the back office keeps (the stand-in's data file), filters them by
 * the name typed, and the picked one fills the form.
 */
@RunWith(RobolectricTestRunner.class)
public class PartyGroupPickerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @Test
    public void pickerListsFiltersAndFills() throws Exception {
        StubServer.shared().reset();
        Activity form = Robolectric.buildActivity(PartyDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PartyDetailActivity.class)
                        .putExtra("isAdd", true).putExtra("name", "王老汉")).setup().get();
        ExpandEditText group = (ExpandEditText) form.findViewById(R.id.partyGroupName);
        group.findViewById(R.id.editTextView).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView groups = (ListView) picker.findViewById(R.id.party_list);
        assertTrue(AppHost.until(() -> groups.getAdapter().getCount() == 2));

        ((ExpandEditText) picker.findViewById(R.id.partyGroupName)).setValue("退休");
        shadowOf(form).setCurrentFocus(group); // the search hides the keyboard of the focused view
        picker.findViewById(R.id.search).performClick();
        assertTrue(AppHost.until(() -> groups.getAdapter().getCount() == 1));
        assertEquals("林华", ((Map<?, ?>) groups.getAdapter().getItem(0)).get("secretaryName"));

        groups.performItemClick(null, 0, 0);
        assertEquals("东风社区退休党员党小组", group.getValue());
    }
}
