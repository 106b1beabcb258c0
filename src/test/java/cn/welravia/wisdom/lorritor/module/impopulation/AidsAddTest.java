package cn.welravia.wisdom.lorritor.module.impopulation;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.AidsAddActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.ImPopSelectActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The AIDS register's add form (the add button of 艾滋病人员管理): a form with no person chosen is
 * refused before anything is sent, and tapping the name field opens the person picker.
 */
@RunWith(RobolectricTestRunner.class)
public class AidsAddTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @Test
    public void formRefusesAnEmptyNameAndOpensThePersonPicker() {
        // as the add button of the list (艾滋病人员管理) opens it
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), AidsAddActivity.class);
        AidsAddActivity form = Robolectric.buildActivity(AidsAddActivity.class, opened).setup().get();
        DetailFooterView foot = (DetailFooterView) form.findViewById(R.id.foot);
        foot.findViewById(R.id.footer_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("姓名不能为空", tipText());
        assertTrue(shadowOf(form).getNextStartedActivity() == null);

        View nameField = form.getWindow().getDecorView().findViewWithTag("I_NAME");
        nameField.performClick();
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(ImPopSelectActivity.class.getName(), picker.getComponent().getClassName());
    }

    /** The text of the last tip toast (TipsToast shows its text in its own view). */
    private static String tipText() {
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(R.id.tips_msg)).getText().toString();
    }
}
