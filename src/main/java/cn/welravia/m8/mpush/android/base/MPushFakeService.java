package cn.welravia.m8.mpush.android.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.welravia.common_base.util.Logger;

/**
 * 一个启动后立即停止自身的假Service
 */
public final class MPushFakeService extends Service {

    /**
     * Also used by BaseMPushService as its foreground notification id, so both refer to the same
     * number.
     */
    public static final int NOTIFICATION_ID = 1001;

    /**
     * Return the communication channel to the service.  May return null if
     * clients can not bind to the service.  The returned
     * {@link IBinder} is usually for a complex interface
     * that has been described using aidl.
     *
     * <p><em>Note that unlike other application components, calls on to the
     * IBinder interface returned here may not happen on the main thread
     * of the process</em>.</p>
     *
     * @param intent The Intent that was used to bind to this service,
     * as given to {@link Context#bindService
     * Context.bindService}.  Note that any extras that were included with
     * the Intent at that point will <em>not</em> be seen here.
     * @return Return an IBinder through which clients can call on to the
     * service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported.
        return null;
    }

    /**
     *
     * Called by the system every time a client explicitly starts the service by calling
     * {@link android.content.Context#startService}, providing the arguments it supplied and a
     * unique integer token representing the start request.  Do not call this method directly.
     *
     * <p>For backwards compatibility, the default implementation calls
     * {@link #onStart(Intent, int)} and returns either {@link #START_STICKY}
     * or {@link #START_STICKY_COMPATIBILITY}.
     *
     * @param intent The Intent supplied to {@link android.content.Context#startService},
     * as given.  This may be null if the service is being restarted after
     * its process has gone away, and it had previously returned anything
     * except {@link #START_STICKY_COMPATIBILITY}.
     * @param flags Additional data about this start request.  Currently either
     * 0, {@link #START_FLAG_REDELIVERY}, or {@link #START_FLAG_RETRY}.
     * @param startId A unique integer representing this specific request to
     * start.  Use with {@link #stopSelfResult(int)}.
     *
     * @return The return value indicates what semantics the system should
     * use for the service's current started state.  It may be one of the
     * constants associated with the {@link #START_CONTINUATION_MASK} bits.
     *
     * @see #stopSelfResult(int)
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Logger.debug("推送FakeStartCommand");

        // The service stops itself on every start, so it is alive only for the duration of one
        // start command.
        stopSelf();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {

        // stopForeground(true) removes only a notification this service itself posted. The base
        // service's foreground notification belongs to that service.
        stopForeground(true);

        super.onDestroy();
    }

    public static void startFakeForeground(Service service) {
    }
}
