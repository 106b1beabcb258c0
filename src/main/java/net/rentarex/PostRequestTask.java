/*
 * Sends POST requests through the shared RequestManager and keeps the returned LoadController so
 * cancel can stop the request.
 */
package net.rentarex;

import android.content.Context;

import com.android.volley.manager.LoadController;
import com.android.volley.manager.RequestManager;
import com.android.volley.manager.RequestMap;

import net.melsatia.JsonResponseListener;

/**
 * post请求task
 */
public class PostRequestTask extends CancelableTask {

    /**
     * Load Controller
     */
    private LoadController loadController;

    public PostRequestTask(Context context) {
        super(context);
    }

    /**
     * 发起一个请求
     */
    public void post2(String action, RequestMap requestMap,
                      JsonResponseListener listener) {
        // Each call replaces loadController, so cancel reaches only the request started last.
        loadController = RequestManager.getInstance().post(action,
                requestMap, listener, 2);
    }

    @Override
    public void cancel() {
        // Before any post2 call there is nothing to cancel.
        if (loadController != null) {
            loadController.cancel();
        }
    }

}
