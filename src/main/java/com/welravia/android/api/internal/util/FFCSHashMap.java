package com.welravia.android.api.internal.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * 请求参数表：任意类型的值以文本存入（日期按 yyyy-MM-dd HH:mm:ss、东八区），null 值不存。
 */
public class FFCSHashMap extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;

    public FFCSHashMap() {
        super();
    }

    public FFCSHashMap(Map<? extends String, ? extends String> m) {
        super(m);
    }

    public String put(String key, Object value) {
        String strValue;
        if (value == null) {
            strValue = null;
        } else if (value instanceof String) {
            strValue = (String) value;
        } else if (value instanceof Date) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            strValue = format.format((Date) value);
        } else {
            strValue = value.toString();
        }
        return this.put(key, strValue);
    }

    @Override
    public String put(String key, String value) {
        if (key != null && key.length() > 0 && value != null && value.length() > 0) {
            return super.put(key, value);
        }
        return null;
    }
}
