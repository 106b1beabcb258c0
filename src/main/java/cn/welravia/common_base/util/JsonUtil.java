/*
 * Converts between JSON text and Java objects using Gson and org.json. It handles typed objects
 * and lists, untyped nested maps and lists, flattened string maps, and a ResponseData summary of a
 * status/desc/data reply. Most methods return a fallback on bad input (an empty string, null, an
 * empty JSONObject or a default instance). The untyped Gson map and list helpers let Gson's
 * exceptions through. parseResponse reads its fields through getStringOrEmpty and fills a new
 * ResponseData. Each call builds its own Gson, so nothing is shared between calls.
 */
package cn.welravia.common_base.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//Json 处理类
public class JsonUtil {

    /**
     * Object 转 Json
     *
     * @return Json String
     */
    public static String toJson2(Object obj) {
        // A null object gives "" rather than Gson's text "null". A serialization failure also
        // gives "".
        if (obj == null)
            return "";
        try {
            Gson gson = new Gson();
            return gson.toJson(obj);
        } catch (Exception e) {
            Logger.error("toJson 异常。", e);
        }
        return "";
    }

    /**
     * Json 转换成 Object
     *
     * @param json JSON String
     * @param type Class type
     * @return Object 指定的 type
     */
    public static <T> T fromJson2(String json, Class<T> type) {
        // A null type or empty text gives null. Malformed JSON gives a default-constructed
        // instance of type, so callers cannot tell it apart from an empty object. If type has no
        // accessible no-argument constructor, the result is null.
        if (null == type || true == StringUtils.isEmpty(json))
            return null;
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            Logger.error("JSON 转换异常！", e);
            try {
                return type.newInstance();
            } catch (IllegalAccessException e1) {
                Logger.error("toObject IllegalAccessException 实例化异常", e1);
            } catch (InstantiationException e1) {
                Logger.error("toObject IllegalAccessException 实例化异常", e1);
            }
        }
        return null;
    }

    /**
     * Json 转成数组
     *
     * @param json JSON String.
     * @param type Class type.
     * @return Object 指定的 type
     */
    public static <T> List<T> fromJsonList(String json, Class<T> type) {
        if (null == type || true == StringUtils.isEmpty(json))
            return null;

        try {
            Gson gson = new Gson();
            // getParameterized builds List<type> at run time, so Gson creates elements of type
            // instead of the generic maps that plain List.class would produce. Any parse error
            // gives null, the same result as empty input.
            Type objecType = TypeToken.getParameterized(List.class, type).getType();
            return gson.fromJson(json, objecType);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject parseJsonObject(String json) {
        JSONObject jsonObject = null;
        try {
            // Invalid JSON text gives an empty JSONObject rather than null, so has and opt calls
            // on the result still work.
            jsonObject = new JSONObject(json);

        } catch (JSONException e) {
            Logger.error("JSONException :" + e);
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    /**
     * Registers a deserializer for LinkedHashMap and requests that type, so the whole tree passes
     * through it. Objects become LinkedHashMap in document order, arrays become ArrayList, and
     * every primitive becomes its string text. JSON nulls inside arrays and objects are dropped.
     * For example, {"a":1,"b":[true,null]} gives {a="1", b=["true"]}.
     */
    public static Object parseJsonToObject(String json) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(LinkedHashMap.class,
                new JsonDeserializer() {
                    @Override
                    public Object deserialize(JsonElement json,
                                              Type typeOfT,
                                              JsonDeserializationContext context)
                            throws JsonParseException {
                        Object obj = null;
                        String value = null;
                        if (json.isJsonArray()) {
                            obj = new ArrayList();
                            Iterator iterator = json.getAsJsonArray().iterator();
                            while (iterator.hasNext()) {
                                JsonElement element = (JsonElement) iterator.next();
                                if (!element.isJsonNull()) {
                                    ((ArrayList) obj).add(
                                            deserialize(element, null, null));
                                }
                            }
                        } else if (json.isJsonObject()) {
                            obj = new LinkedHashMap();
                            Iterator iterator = json.getAsJsonObject().entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry entry = (Map.Entry) iterator.next();
                                JsonElement element = (JsonElement) entry.getValue();
                                if (!element.isJsonNull()) {


                                    ((LinkedHashMap) obj).put((String) entry.getKey(),
                                            deserialize(element, null, null));
                                }
                            }
                        } else {
                            if (json.isJsonPrimitive()) {
                                value = json.getAsString();
                            } else if (json.isJsonNull()) {
                                return "";
                            }
                            obj = value;
                        }
                        return obj;
                    }
                });
        Gson gson = gsonBuilder.create();
        return gson.fromJson(json, (Type) LinkedHashMap.class);

    }

    /**
     * Flattens any nesting into one LinkedHashMap from primitive leaf keys to string values.
     * Nested objects and array elements are merged into the same map, so the parent key of an
     * object or array disappears and a later duplicate key overwrites an earlier value. For
     * example, {"a":1,"b":{"a":2,"c":3}} gives {a="2", c="3"}. Bare primitives inside arrays, and
     * JSON nulls, add nothing.
     */
    public static Map<String, Object> parseJsonToMap(String json) {
        GsonBuilder gsonBuilder = new GsonBuilder();

        gsonBuilder.registerTypeAdapter(LinkedHashMap.class,
                new JsonDeserializer() {
                    @Override
                    public Object deserialize(JsonElement json,
                                              Type typeOfT,
                                              JsonDeserializationContext context) throws JsonParseException {
                        return this.convertElement(json, typeOfT, context);
                    }

                    public LinkedHashMap convertElement(JsonElement json,
                                                        Type typeOfT,
                                                        JsonDeserializationContext context) throws JsonParseException {
                        LinkedHashMap obj = new LinkedHashMap();
                        // A top-level array merges the map of each element. A primitive element
                        // converts to an empty map, so it contributes no keys.
                        if (json.isJsonArray()) {
                            obj = new LinkedHashMap();
                            Iterator iterator = json
                                    .getAsJsonArray().iterator();
                            while (iterator.hasNext()) {
                                JsonElement element = (JsonElement) iterator
                                        .next();
                                obj.putAll(convertElement(element, null, null));
                            }
                            return obj;
                        } else if (json.isJsonObject()) {

                            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                                String key = entry.getKey();
                                JsonElement element = entry.getValue();
                                if (element.isJsonArray()) {
                                    new ArrayList();
                                    Iterator iterator = element.getAsJsonArray()
                                            .iterator();
                                    while (iterator.hasNext()) {
                                        JsonElement element2 = (JsonElement) iterator
                                                .next();
                                        obj.putAll(convertElement(element2, null, null));
                                    }

                                } else if (element.isJsonObject()) {

                                    obj.putAll(this.convertElement(element.getAsJsonObject(), null,
                                            null));
                                } else if (element.isJsonPrimitive()) {
                                    String value = element.getAsString();
                                    obj.put(key, value);
                                }

                            }
                        }

                        return obj;
                    }
                });
        Gson gson = gsonBuilder.create();

        return gson.fromJson(json, LinkedHashMap.class);
    }

    /**
     * 返回或空值
     */
    public static String getStringOrEmpty(JSONObject jsonObj, String key) {

        // A missing key or a JSON null gives "". getString turns numbers and booleans into text,
        // so 200 becomes "200".
        String result = "";
        if (null == jsonObj || jsonObj.isNull(key))
            return result;

        try {
            result = jsonObj.getString(key);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getStringOrDefault(JSONObject jsonObj, String key, String def) {

        // A default that StringUtils.isEmpty accepts is replaced by "". The default is returned
        // when the key is absent, holds JSON null, or cannot be read.
        if (StringUtils.isEmpty(def))
            def = "";

        if (null == jsonObj || jsonObj.isNull(key))
            return def;

        try {
            return jsonObj.getString(key);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return def;
    }

    /**
     * Only the number of keys matters. A map with three keys gives ["column1", "column2",
     * "column3"]. The count is also printed to standard output.
     */
    public static List<Object> buildColumnNames(final Map<?, ?> map) {
        List<Object> columnNames = new ArrayList<Object>();

        for (int i = 0; i < map.keySet().size(); i++) {
            columnNames.add("column" + (i + 1));
        }
        System.out.println(columnNames.size());

        return columnNames;
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> parseJsonToMapList(final String jsonStr) {
        List<Map<String, Object>> loadRows = new ArrayList<Map<String, Object>>();
        List<?> jsonList = parseJsonToList(jsonStr);
        final Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .setPrettyPrinting().create();
        for (Object object : jsonList) {
            loadRows.add((Map<String, Object>) parseJsonToRawMap(gson.toJson(object)));
        }
        return loadRows;
    }

    /**
     * 变成json结果List
     */
    public static List<?> parseJsonToList(final String jsonStr) {

        // With List<?> as the target, Gson chooses element types itself: objects become maps,
        // arrays become lists and numbers become Double. For example, [1,{"a":2}] gives [1.0,
        // {a=2.0}]. Empty text gives null.
        final Gson gson = new Gson();
        final List<?> jsonList = gson.fromJson(jsonStr,
                new TypeToken<List<?>>() {
                }.getType());

        return jsonList;
    }

    /**
     * 将json转换成map
     */
    public static Map<?, ?> parseJsonToRawMap(final String json) {

        // Values follow the same rules as parseJsonToList, so a JSON number comes back as a
        // Double, for example {"n":3} gives {n=3.0}.
        final Gson gson = new Gson();
        final Map<?, ?> jsonMap = gson.fromJson(json,
                new TypeToken<Map<?, ?>>() {
                }.getType());

        return jsonMap;
    }

    /**
     * 解析响应数据
     */
    public static ResponseData parseResponse(String response) {
        // Each field is set only when present. A missing status, pageSize, totalSize or pageNum
        // stays 0, and a missing data keeps the empty JSONObject. Any error stops parsing at that
        // point and returns the partly filled result. Errors include invalid JSON, a non-numeric
        // status, or data that is not an object. For example, {"status":"200","desc":"ok"} gives
        // status 200, desc "ok" and defaults everywhere else.
        ResponseData responseData = new ResponseData();
        try {
            JSONObject jsonObject2 = new JSONObject(response);

            // 状态
            String status = JsonUtil.getStringOrEmpty(jsonObject2, "status");
            if (!StringUtils.isEmpty(status)) {
                responseData.setStatus(Integer.valueOf(status));
            }

            // 描述
            String desc = JsonUtil.getStringOrEmpty(jsonObject2, "desc");
            responseData.setDesc(desc);

            // 数据信息
            if (jsonObject2.has("data")) {

                JSONObject jsonObject3 = jsonObject2.getJSONObject("data");
                responseData.setData(jsonObject3);

                // 域
                if (jsonObject3.has("domain")) {
                    String dataDomain = getStringOrEmpty(jsonObject3, "domain");
                    responseData.setDomain(dataDomain);
                }

                // 列表信息
                if (jsonObject3.has("itemList")) {
                    // The item list is read as text first, so a null or "" itemList becomes an
                    // empty JSONArray instead of making getJSONArray throw.
                    String dataItemList = getStringOrEmpty(jsonObject3, "itemList");
                    if (StringUtils.isEmpty(dataItemList)) {
                        responseData.setItemList(new JSONArray());
                    } else {
                        responseData.setItemList(jsonObject3.getJSONArray("itemList"));
                    }
                }

                // 页尺寸
                String dataPageSize = getStringOrEmpty(jsonObject3, "pageSize");
                if (!StringUtils.isEmpty(dataPageSize)) {
                    responseData.setPageSize(Integer.valueOf(dataPageSize));
                }

                // 总数
                String dataTotalSize = getStringOrEmpty(jsonObject3, "totalSize");
                if (!StringUtils.isEmpty(dataTotalSize)) {
                    responseData.setTotalSize(Integer.valueOf(dataTotalSize));
                }

                // 页数
                String dataPageNum = getStringOrEmpty(jsonObject3, "pageNum");
                if (!StringUtils.isEmpty(dataPageNum)) {
                    responseData.setPageNum(Integer.valueOf(dataPageNum));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return responseData;
    }

    /**
     * Only containsKey is checked, so a key that is present with a null value returns null rather
     * than "".
     */
    public static String getValueOrEmpty(Map<String, String> dynamicMap, String key) {
        if (dynamicMap.containsKey(key)) {
            return dynamicMap.get(key);
        }
        return "";
    }

}
