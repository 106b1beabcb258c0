package cn.welravia.wisdom.lorritor.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * Description: 持有弱引用的handler，不会引起activity不能gc
 */
public abstract class WeakActivityHandler extends Handler {
    protected WeakReference<Activity> activityRef;
    protected WeakReference<Fragment> fragmentRef;

    private WeakActivityHandler() {

    }

    public WeakActivityHandler(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    public WeakActivityHandler(Fragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }


    @Override
    public void handleMessage(Message msg) {
        if ((activityRef == null || activityRef.get() == null || activityRef.get().isFinishing())
                && (fragmentRef == null || fragmentRef.get() == null || fragmentRef.get().isRemoving())) {
            this.removeMessages(msg.what);
            return;
        }
        processMessage(msg, msg.what);
    }

    public abstract void processMessage(Message msg, int what);

}
