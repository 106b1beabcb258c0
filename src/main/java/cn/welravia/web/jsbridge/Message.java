package cn.welravia.web.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 桥上往来的一条消息：调用（handlerName、data、callbackId）或应答（responseId、responseData）。
 */
public class Message {

    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String DATA = "data";
    private static final String HANDLER_NAME = "handlerName";

    String callbackId;
    String responseId;
    String responseData;
    String data;
    String handlerName;

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(CALLBACK_ID, callbackId);
            json.put(DATA, data);
            json.put(HANDLER_NAME, handlerName);
            json.put(RESPONSE_DATA, responseData);
            json.put(RESPONSE_ID, responseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static List<Message> toArrayList(String jsonStr) {
        List<Message> list = new ArrayList<Message>();
        try {
            JSONArray array = new JSONArray(jsonStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                Message m = new Message();
                m.handlerName = json.has(HANDLER_NAME) ? json.getString(HANDLER_NAME) : null;
                m.callbackId = json.has(CALLBACK_ID) ? json.getString(CALLBACK_ID) : null;
                m.responseData = json.has(RESPONSE_DATA) ? json.getString(RESPONSE_DATA) : null;
                m.responseId = json.has(RESPONSE_ID) ? json.getString(RESPONSE_ID) : null;
                m.data = json.has(DATA) ? json.getString(DATA) : null;
                list.add(m);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
