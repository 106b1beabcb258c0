// Stand-in for the iFlytek speech SDK's SpeechRecognizer (com.iflytek.cloud). There is no microphone
// or speech service here: what the user "says" is the text of the system property "outside.speech".
// startListening reports it, on the main thread, as one final dictation result in the SDK's JSON
// form (one word per character run between spaces); with the setting empty it reports a
// SpeechError (no speech).
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    /** System property holding the text the stand-in recognizer hears. */
    public static final String SETTING = "outside.speech";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<String, String>();
    private boolean listening;
    private int sn;

    private SpeechRecognizer(Context context, final InitListener listener) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer(context, listener);
    }

    public boolean setParameter(String key, String value) {
        if (key == null) {
            return false;
        }
        if ("params".equals(key) && (value == null || value.length() == 0)) {
            parameters.clear();
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    /** Returns 0 when listening started. */
    public int startListening(final RecognizerListener listener) {
        listening = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!listening) {
                    return;
                }
                listening = false;
                listener.onBeginOfSpeech();
                String text = System.getProperty(SETTING);
                listener.onEndOfSpeech();
                if (text == null || text.trim().length() == 0) {
                    listener.onError(new SpeechError(SpeechError.ERROR_NO_SPEECH, "您好像没有说话哦"));
                } else {
                    listener.onResult(new RecognizerResult(toJson(text.trim(), ++sn)), true);
                }
            }
        });
        return 0;
    }

    public void cancel() {
        listening = false;
    }

    static String toJson(String text, int sn) {
        try {
            JSONArray words = new JSONArray();
            for (String word : text.split("\\s+")) {
                JSONObject candidate = new JSONObject();
                candidate.put("w", word);
                JSONArray cw = new JSONArray();
                cw.put(candidate);
                JSONObject entry = new JSONObject();
                entry.put("cw", cw);
                words.put(entry);
            }
            JSONObject result = new JSONObject();
            result.put("sn", sn);
            result.put("ls", true);
            result.put("ws", words);
            return result.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
