/*
 * Handler that holds a weak reference to one activity or one fragment and passes each message to
 * onWeakMessage only while that target exists and is not finishing or being removed; otherwise it
 * removes queued messages with the same what.
 */
package ui.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

public abstract class WeakHandler extends Handler {
    protected WeakReference<Activity> activityRef;
    protected WeakReference<Fragment> fragmentRef;

    /**
     * Private so every instance is bound to an activity or fragment.
     */
    private WeakHandler(){
    }

    public WeakHandler(Activity activity){
        super();
        activityRef = new WeakReference<Activity>(activity);
    }
    public WeakHandler(Fragment fragment){
        super();
        fragmentRef = new WeakReference<Fragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        if (activityRef != null && activityRef.get() != null
                && !activityRef.get().isFinishing()) {
            onWeakMessage(msg,msg.what);
            return;
        }
        if (fragmentRef != null && fragmentRef.get() != null
                && !fragmentRef.get().isRemoving()) {
            onWeakMessage(msg,msg.what);
            return;
        }
        // Also reached for a null or collected target, dropping pending messages of this what.
        removeMessages(msg.what);
    }

    public abstract void onWeakMessage(Message msg, int nowTab);
}
