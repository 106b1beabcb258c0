package cn.welravia.wisdom.lorritor;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ManifestTest {
    @Test
    public void launcherIsWelcomeAndApplicationIsCommunityApplication() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, found.size());
        assertEquals("cn.welravia.wisdom.lorritor.module.login.activity.WelcomeActivity", found.get(0).activityInfo.name);
        assertEquals("cn.welravia.wisdom.lorritor.appcation.CommunityApplication", app.getClass().getName());
    }
}
