package tmpsmokeaui;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AuiDomainSmokeTmpTest {
    @Test
    public void open() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        widget.DomainPopup p = new widget.DomainPopup(a, null, null, null);
        p.showAsDropDown(a.getWindow().getDecorView());
    }
}
