/*
 * Converts between JSON text and Java values with Gson and org.json, mostly turning failures into
 * a fallback value instead of an exception: an empty string, an empty object, a default instance
 * or null, usually after logging. Gson paths serialize objects, bind JSON to a given class or
 * list, or build generic trees of maps, lists and strings; org.json paths read single fields and
 * turn objects and arrays into Map and List structures. Several public methods are aliases that
 * delegate to another method unchanged.
 */
package cn.welravia.wisdom.base.tools;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理 JSON 的工具类，该类重点在于 String -> JavaBean 过程，即 JSON 反序列化，
 * 对于 JavaBean -> String 的工作则不需要一个工具类，只需要简单地调用 {@link Gson#toJson(Object)} 即可。
 *
 */
public class JsonUtil {

    public static String toJson3(Object obj) {
        // A null object gives an empty string rather than Gson's "null" text; a serialization
        // failure likewise gives an empty string after logging.
        if (obj == null)
            return "";

        try {
             Gson gson = new Gson();
            return gson.toJson(obj);
        } catch (Exception e) {
            Logger.error("toJson 异常。", e);
            return "";
        }
    }

    /**
     * 将json字符串转换成javabean
     *
     * @param jsonString   json字符串
     * @param beanCalss  javabean的类型
     * @return 转换成的javabean
     */
    public static <T> T fromJson3(String jsonString, Class<T> beanCalss) {
        T t = null;
        try {
            // A null class or empty text returns null; text Gson cannot parse instead yields a
            // fresh default-constructed instance, or null if the class cannot be instantiated that
            // way.
            if (beanCalss == null || StringUtil.isEmpty(jsonString)) {
                return null;
            }
             Gson gson = new Gson();
            t = gson.fromJson(jsonString, beanCalss);
        } catch (Exception e) {
            Logger.error("JSON 转换异常！", e);
            try {
                t = beanCalss.newInstance();
            } catch (IllegalAccessException e1) {
                Logger.error("toObject IllegalAccessException 实例化异常", e1);
            } catch (InstantiationException e1) {
                Logger.error("toObject IllegalAccessException 实例化异常", e1);
            }
        }
        return t;
    }

    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        if (cls == null || StringUtil.isEmpty(json)) {
            return null;
        }
        List<T> list = null;
        try {
            // TypeToken.getParameterized builds the List<cls> type at runtime, so Gson creates cls
            // elements instead of generic maps; any parse failure returns null, the same as null
            // or empty input.
            Type type = TypeToken.getParameterized(List.class, cls).getType();

             Gson gson = new Gson();
            list = gson.fromJson(json, type);
        } catch (Exception e) {
            // 解析失败时返回null
        }
        return list;
    }


    /**
     * 将json字符串转换成JSONObject
     * <p/>
     * 解析失败时将JSONException记录到日志，并返回空的JSONObject
     *
     * @param json
     * @return
     */
    public static JSONObject toJsonObject(String json) {
        JSONObject jsonObj = null;
        try {

            // Malformed text gives an empty JSONObject instead of an exception, so callers can
            // read fields without a null check.
            jsonObj = new JSONObject(json);

        } catch (JSONException e) {
            Logger.error("JSONException :" + e);
            jsonObj = new JSONObject();

        }

        return jsonObj;
    }
    /**
     * 自动将JSON格式的字符串转换为对应的数据类型 比如有效的json字符串 {"name":"zhangsan","age":"10"}
     * 有效的json数组 ["1","2","3"]
     *
     * @param json json字符串
     * @return 字符串的类型为 java集合或String
     */
    public static Object fromJsonAuto(String json) {
        // The adapter is registered for Object.class and calls itself directly for nested values,
        // so every level becomes an ArrayList, a LinkedHashMap in source key order, or a String;
        // the null type and context passed on recursion are never read. Example:
        // {"a":[1,null,"x"],"b":null,"c":true} gives {a=["1","x"], c="true"}.
        Gson gson = new GsonBuilder().registerTypeAdapter(Object.class,
                new JsonDeserializer() {

                    @Override
                    public Object deserialize(JsonElement json, Type typeOfT,
                                              JsonDeserializationContext context)
                            throws JsonParseException {
                        // Null array items are skipped, so list indexes can differ from the JSON
                        // array's.
                        if (json.isJsonArray()) {
                            List list = new ArrayList();
                            JsonArray array = json.getAsJsonArray();
                            Iterator iter = array.iterator();
                            while (iter.hasNext()) {
                                JsonElement item = (JsonElement) iter.next();
                                if(!item.isJsonNull()){
                                    list.add(deserialize(item, null, null));
                                }
                            }
                            return list;
                        } else if (json.isJsonObject()) {
                            Map map = new LinkedHashMap();
                            JsonObject obj = json.getAsJsonObject();
                            Set<Entry<String, JsonElement>> set = obj.entrySet();
                            Iterator<Entry<String, JsonElement>> iter = set.iterator();
                            while (iter.hasNext()) {
                                Entry<String, JsonElement> entry = iter.next();
                                String key = entry.getKey();
                                JsonElement value = entry.getValue();
                                if(!value .isJsonNull()){
                                    map.put(key, deserialize(value, null, null));
                                }

                            }
                            return map;
                        } else {
                            if(json.isJsonPrimitive()){
                                // Numbers and booleans come back as their text, e.g. 10 becomes
                                // "10".
                                return json.getAsString();
                            }else if(json.isJsonNull()){
                                return "";
                            }
                            return null;
                        }
                    }
                }).create();
        return gson.fromJson(json, Object.class);

    }
    /**
     * 将JSON字符串转换为LinkedHashMap
     *
     * @param json
     * @return
     */
    public static Map<String,Object> toLinkedHashMap(String json){

        // Flattens the document into one map of string values: entries of nested objects and of
        // objects inside arrays merge into the same map, keys that held objects or arrays are
        // dropped, null members are skipped, and primitives inside arrays are lost because
        // deserializeMap returns an empty map for them. A repeated key keeps its first position
        // but takes the last value. Example: {"a":"1","b":{"c":2,"a":"3"},"d":[{"e":4}]} gives
        // {a="3", c="2", e="4"}.
        Gson gson = new GsonBuilder().registerTypeAdapter(LinkedHashMap.class,
                new JsonDeserializer() {
                    @Override
                    public Object deserialize(JsonElement json, Type typeOfT,
                                              JsonDeserializationContext context)
                            throws JsonParseException {
                        return deserializeMap(json, typeOfT, context);
                    }

                    public LinkedHashMap deserializeMap(JsonElement json, Type typeOfT,
                                                        JsonDeserializationContext context) throws JsonParseException {
                        LinkedHashMap map = new LinkedHashMap();
                        // An array at this level merges each element's flattened map in order,
                        // later elements overwriting earlier keys.
                        if (json.isJsonArray()) {
                            List lis = new ArrayList();
                            JsonArray arr = json.getAsJsonArray();
                            Iterator it = arr.iterator();
                            while (it.hasNext()) {
                                JsonElement item = (JsonElement) it.next();
                                LinkedHashMap mapitem = deserializeMap(item, typeOfT, context);
                                map.putAll(mapitem);
                            }
                            return map;
                        }
                        if (json.isJsonObject()) {
                            Set<Entry<String, JsonElement>> entrySet = json.getAsJsonObject().entrySet();
                            Iterator<Entry<String, JsonElement>> iter = entrySet.iterator();
                            while (iter.hasNext()) {
                                Entry<String, JsonElement> entry = iter.next();
                                String key = entry.getKey();
                                JsonElement value = entry.getValue();
                                if (value.isJsonArray()) {
                                    List list = new ArrayList();
                                    JsonArray arr = value.getAsJsonArray();
                                    Iterator it = arr.iterator();
                                    while (it.hasNext()) {
                                        JsonElement item = (JsonElement) it.next();
                                        LinkedHashMap mapitem = deserializeMap(item,
                                                typeOfT, context);
                                        map.putAll(mapitem);
                                    }
                                } else if (value.isJsonObject()) {
                                    LinkedHashMap content = deserializeMap(
                                            value.getAsJsonObject(), typeOfT, context);
                                    map.putAll(content);
                                } else if (value.isJsonPrimitive()) {
                                    String content = value.getAsString();
                                    map.put(key, content);
                                }
                            }
                        }
                        return map;
                    }
                }).create();
        return gson.fromJson(json, LinkedHashMap.class);
    }






    public static String getStringOrEmpty(JSONObject json,String key){
        String value="";
        // isNull is true both for a missing key and for an explicit JSON null, and either gives an
        // empty string; a getString that throws also leaves the empty string.
        if(json== null || json.isNull(key)) return value;
        try {
            value=json.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * json转map方法
     * @param jsonStr
     * @return
     */
    public static Map<String,Object> toMap(String jsonStr){
        try {
            // Only the top level is converted: nested objects and arrays stay JSONObject and
            // JSONArray, JSON null stays JSONObject.NULL, and the HashMap does not keep key order.
            // Invalid text returns null.
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<String> keyIter= jsonObject.keys();
            String key;
            Object value;
            Map<String, Object> valueMap = new HashMap<String, Object>();
            while(keyIter.hasNext()){
                key = keyIter.next();
                value = jsonObject.get(key);
                valueMap.put(key, value);
            }
            return valueMap;
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return null;
    }


    /**   
     * json转List<Map>方法
     * @param json
     * @return
     */
    public static List<Map<String, Object>> toMapList(String json){
        List<Map<String, Object>>  listData= null;
        JSONObject jsonObject;
        JSONArray jsonArray;
        String jsonStr_a;
            try {
                // Each element must be an object; getJSONObject throws on any other element and
                // the whole result becomes null rather than a partial list. An empty array gives
                // an empty list.
                jsonArray = new JSONArray(json);
                listData= new ArrayList<Map<String,Object>>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element is turned back into text and parsed again by toMap, so every
                    // map in the list follows toMap's top-level-only rules.
                    jsonStr_a = jsonArray.getJSONObject(i).toString();
                    jsonObject = new JSONObject(jsonStr_a);
                    listData.add(toMap(jsonObject.toString()));
                }
            } catch (Exception e) {
                e.printStackTrace();
                listData = null;
            }
        return listData;
    }


    /** 同 getStringOrEmpty */
    public static String getString(JSONObject json, String key) {
        return getStringOrEmpty(json, key);
    }

    /** 同 toJson3 */
    public static String toJson(Object obj) {
        return toJson3(obj);
    }

    /** 同 toJson3 */
    public static String toJsonString(Object obj) {
        return toJson3(obj);
    }

    /** 同 toMap */
    public static Map<String, Object> parseMap(String jsonStr) {
        return toMap(jsonStr);
    }

    /** 同 toMap，但内层的对象也转为 Map、数组转为 List（调用方按 Map 逐层读取，如人口编辑的 data.cirs） */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> parseObject(String jsonStr) {
        try {
            // The cast holds because toPlain turns a JSONObject into a Map; text whose top level
            // is not an object fails in the constructor and returns null.
            return (Map<String, Object>) toPlain(new JSONObject(jsonStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Recursively turns JSONObject into HashMap and JSONArray into ArrayList, and maps
     * JSONObject.NULL to null; numbers, booleans and strings keep the type org.json parsed them
     * as, unlike fromJsonAuto, which makes them strings.
     */
    private static Object toPlain(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) value;
            Map<String, Object> valueMap = new HashMap<String, Object>();
            Iterator<String> keyIter = jsonObject.keys();
            while (keyIter.hasNext()) {
                String key = keyIter.next();
                valueMap.put(key, toPlain(jsonObject.get(key)));
            }
            return valueMap;
        }
        if (value instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(toPlain(jsonArray.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
