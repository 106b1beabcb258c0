// Stand-in for com.android.volley.manager.LoadController of the app's volley build: the handle of
// one request sent by RequestManager; cancel() drops it, so its listener hears nothing more.
package com.android.volley.manager;

import com.android.volley.Request;

public class LoadController {

    private final Request<?> request;

    LoadController(Request<?> request) {
        this.request = request;
    }

    public void cancel() {
        request.cancel();
    }

}
