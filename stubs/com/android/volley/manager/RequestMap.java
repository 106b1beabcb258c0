// Stand-in for com.android.volley.manager.RequestMap of the app's volley build: the parameters of a
// request, which build its body (getEntity). urlParams holds plain name/value pairs that the
// subclasses put into the body with their own parameters.
package com.android.volley.manager;

import com.android.volley.http.HttpEntity;

import java.util.concurrent.ConcurrentHashMap;

public abstract class RequestMap {

    protected ConcurrentHashMap<String, String> urlParams = new ConcurrentHashMap<String, String>();

    public RequestMap() {
    }

    /** The request body, or null for none. */
    public abstract HttpEntity getEntity();
}
