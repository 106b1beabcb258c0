/*
 * Keeps one shared list of JSON objects behind a lazily created instance. setJsonList swaps in the
 * caller's list and then calls the inherited notifyDataSetChanged.
 */
package home.cache;

import adapter.observer.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JsonListHolder extends BaseBean {
    static JsonListHolder instance;
    private List<JSONObject> jsonList;

    public static JsonListHolder getInstance() {
        if (instance == null) {
            instance = new JsonListHolder();
        }
        return instance;
    }

    public JsonListHolder() {
        jsonList = new ArrayList<>();
    }

    public List<JSONObject> getJsonList() {
        return jsonList;
    }

    public void setJsonList(List<JSONObject> jsonList) {
        // The caller's list object itself is kept, so later edits to it show through getJsonList.
        this.jsonList = jsonList;
        notifyDataSetChanged();
    }
}
