/*
 * Extends the platform Activity so outside listeners can follow its create, start, stop and
 * destroy callbacks. Each lifecycle override calls super first, then notifies the registered
 * listeners in the order they were added. NoOpListener lets a listener override only the callbacks
 * it needs.
 */
package cn.welravia.wisdom.lorritor.common.activity;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * 封装的Activity，提供了监听该Activity生命周期的方法
 * 
 * 
 */
public class MonitoredActivity extends Activity {

    /**
     * Registered listeners in insertion order; addListener keeps duplicates out.
     */
    private final ArrayList<LifecycleListener> listeners =
        new ArrayList<LifecycleListener>();

    public static interface LifecycleListener {
        public void onCreate2(MonitoredActivity activity);

        public void onDestroy2(MonitoredActivity activity);

        public void onStart2(MonitoredActivity activity);

        public void onStop2(MonitoredActivity activity);
    }

    /**
     * Empty implementations of every callback, meant to be subclassed when only some events
     * matter.
     */
    public static class NoOpListener implements LifecycleListener {

        @Override
        public void onCreate2(MonitoredActivity activity) {
        }

        @Override
        public void onDestroy2(MonitoredActivity activity) {
        }

        @Override
        public void onStart2(MonitoredActivity activity) {
        }

        @Override
        public void onStop2(MonitoredActivity activity) {
        }
    }

    public MonitoredActivity() {
    }

    public void addListener(LifecycleListener listener) {
        // The duplicate check uses equals through contains, so the same listener added twice is
        // called once per event.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    /**
     * Only listeners registered before this runs receive onCreate2.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (LifecycleListener listener : listeners) {
            listener.onCreate2(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (LifecycleListener listener : listeners) {
            listener.onDestroy2(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifecycleListener listener : listeners) {
            listener.onStart2(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifecycleListener listener : listeners) {
            listener.onStop2(this);
        }
    }

}
