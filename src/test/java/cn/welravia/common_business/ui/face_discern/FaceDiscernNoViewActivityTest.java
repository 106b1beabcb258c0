package cn.welravia.common_business.ui.face_discern;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 活体检测: the screen opens the camera; backing out of the camera closes it, cancelled, and opens no camera again. */
@RunWith(RobolectricTestRunner.class)
public class FaceDiscernNoViewActivityTest {

    @Test
    public void cameraCancelledClosesTheScreenCancelled() {
        Robolectric.setupContentProvider(AppHost.Media.class, MediaStore.AUTHORITY); // the device's media store
        FaceDiscernNoViewActivity activity = Robolectric.buildActivity(FaceDiscernNoViewActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        Intent camera = shadow.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        shadow.receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        assertNull(shadow.getNextStartedActivity());
    }
}
