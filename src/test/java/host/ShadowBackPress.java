package host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * The back key as a device takes it: Activity.onBackPressed ends in the screen's finish(), which a screen may
 * override (HbBaseAddActivity hands its section back to the singleTask check there). Robolectric's
 * ShadowActivity.onBackPressed only marks the activity finished, past any such override. Register in
 * robolectric.properties: shadows=...,host.ShadowBackPress
 */
@Implements(Activity.class)
public class ShadowBackPress extends ShadowActivity {

    @RealObject
    private Activity activity;

    @Implementation
    protected void onBackPressed() {
        activity.finish();
    }
}
