/*
 * Base for request tasks that hold a context and can cancel their pending request.
 */
package net.rentarex;

import android.content.Context;

/**
 * 一个http请求task，提供cancel
 */
public abstract class CancelableTask {
    public Context context;

    public CancelableTask(Context context) {
        this.context = context;
    }

    public abstract void cancel();
}
