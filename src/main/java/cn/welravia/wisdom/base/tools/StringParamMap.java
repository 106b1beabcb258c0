/*
 * Wraps a String-to-String map whose lookups return "" in place of null and whose keys can be
 * listed as an array.
 */
package cn.welravia.wisdom.base.tools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 字符串的Map结构
 *
 */
public class StringParamMap {
    private Map<String, String> map = new HashMap<String, String>();

    public StringParamMap() {
    }

    /**
     * Keeps the given map itself, so changes made through either reference are seen by both.
     */
    public StringParamMap(Map<String, String> map) {
        this.map = map;
    }

    public StringParamMap(String[] keys, String[] values) {
        // Arrays of different lengths are ignored and leave the map empty; equal lengths pair
        // keys[i] with values[i].
        if (keys.length == values.length) {
            for (int i = 0; i < keys.length; i++)
                put(keys[i], values[i]);
        }
    }

    public void put(String p1, String p2) {
        map.put(p1, p2);
    }

    public String[] keys() {
        String[] k = new String[map.size()];
        int i = 0;
        for (Iterator<String> p = map.keySet().iterator(); p.hasNext(); k[i++] = p.next()) ;

        return k;
    }

    /**
     * Returns "" both for absent keys and for keys mapped to null.
     */
    public String get(String p) {
        String result = map.get(p);
        if (result == null)
            result = "";
        return result;
    }
}
