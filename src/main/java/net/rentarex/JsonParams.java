/*
 * A concurrent map of request parameters that converts itself to a JSON object string through
 * org.json.
 */
package net.rentarex;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class JsonParams extends ConcurrentHashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    public String toJsonString() {
        JSONObject jsObject = new JSONObject(this);
        return jsObject.toString();
    }

}
