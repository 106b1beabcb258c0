package host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Tab screens (TabActivity + TabHost with intent content) as a device runs them. Robolectric's own shadows
 * stub them out: ShadowTabActivity.getTabHost() hands out a new TabHost instead of the layout's, and
 * ShadowTabHost/ShadowTabSpec only record the specs, so no tab activity is ever started and the tab content
 * stays empty. The first four shadows below let the framework's own code run; LocalActivityManager, whose
 * ActivityThread.startActivityNow cannot run under Robolectric, starts each tab's activity through an
 * ActivityController (created and resumed, not attached to a window of its own) and hands back its window,
 * whose decor view TabHost puts into the tab content. Register in robolectric.properties:
 * shadows=...,host.ShadowTabHosting$RealTabHost,host.ShadowTabHosting$RealTabSpec,
 * host.ShadowTabHosting$RealActivityGroup,host.ShadowTabHosting$RealTabActivity,host.ShadowTabHosting$TabActivities
 */
public class ShadowTabHosting {

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowBackPress {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {
    }

    @Implements(LocalActivityManager.class)
    public static class TabActivities {
        @RealObject
        private LocalActivityManager real;
        private final Map<String, ActivityController<? extends Activity>> started =
                new LinkedHashMap<String, ActivityController<? extends Activity>>();
        private Activity current;

        @Implementation
        protected Window startActivity(String id, Intent intent) {
            ActivityController<? extends Activity> c = started.get(id);
            if (c == null) {
                try {
                    Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class);
                    c = Robolectric.buildActivity(cls, intent);
                    // a tab's activity has the tab screen as its parent (getParent()), as on a device
                    Shadow.<ShadowActivity>extract(c.get()).setParent(ReflectionHelpers.<Activity>getField(real, "mParent"));
                    c.create().start().postCreate(null).resume();
                } catch (ClassNotFoundException e) {
                    throw new IllegalArgumentException(e);
                }
                started.put(id, c);
            }
            current = c.get();
            return current.getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current;
        }

        @Implementation
        protected Activity getActivity(String id) {
            ActivityController<? extends Activity> c = started.get(id);
            return c == null ? null : c.get();
        }

        @Implementation
        protected String getCurrentId() {
            for (Map.Entry<String, ActivityController<? extends Activity>> e : started.entrySet()) {
                if (e.getValue().get() == current) return e.getKey();
            }
            return null;
        }

        @Implementation
        protected void dispatchCreate(Bundle state) {
        }

        @Implementation
        protected Bundle saveInstanceState() {
            return null;
        }

        @Implementation
        protected void dispatchResume() {
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
        }

        @Implementation
        protected void dispatchStop() {
        }

        @Implementation
        protected void dispatchDestroy(boolean finishing) {
        }
    }
}
