package cn.welravia.wisdom.lorritor.module.oldman;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.module.oldman.activity.OldmanDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old person's form as 老年人新增 opens it for a resident picked from the search (isAdd): a
 * malformed supporter's mobile number is refused, a valid one is saved to the server stand-in
 * after the confirmation, and the saved values then show in the read-only view.
 */
@RunWith(RobolectricTestRunner.class)
public class OldmanFormTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void formRefusesABadPhoneAndSavesWhatWasTyped() throws Exception {
        server.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OldmanDetailActivity.class);
        intent.putExtra("isAdd", true);
        intent.putExtra("ciRsId", "rs-1234");
        intent.putExtra("name", "张大爷");
        intent.putExtra("identityCard", "350102194001011234");
        OldmanDetailActivity form = Robolectric.buildActivity(OldmanDetailActivity.class, intent).setup().get();
        settle();

        View edit = form.findViewById(R.id.edit_layout);
        assertEquals(View.VISIBLE, edit.getVisibility());
        ((ExpandEditText) edit.findViewWithTag("support")).setValue("张小明");
        ((ExpandEditText) edit.findViewWithTag("supportPhone")).setValue("12345");
        View save = form.findViewById(R.id.foot).findViewById(R.id.footer_left);
        save.performClick();
        settle();
        assertEquals("赡养人手机号格式不正确！", tipText());
        assertTrue(server.store().all("root.status").isEmpty());

        ((ExpandEditText) edit.findViewWithTag("supportPhone")).setValue("13912345678");
        save.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<Map<String, Object>> saved = settleUntilSaved("root.status");

        assertEquals("rs-1234", saved.get(0).get("ciRsId"));
        assertEquals("张小明", saved.get(0).get("support"));
        assertEquals("13912345678", saved.get(0).get("supportPhone"));
        assertEquals(View.GONE, edit.getVisibility());
        assertEquals("13912345678", ((cn.welravia.wisdom.lorritor.common.widget.ExpandText)
                form.findViewById(R.id.content_layout).findViewWithTag("supportPhone")).getValue());
    }

    private static List<Map<String, Object>> settleUntilSaved(String resource) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (server.store().all(resource).isEmpty() && System.currentTimeMillis() < end) {
            settle();
        }
        Thread.sleep(100);
        settle();
        return server.store().all(resource);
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
        return ((TextView) view.findViewById(R.id.tips_msg)).getText().toString();
    }
}
