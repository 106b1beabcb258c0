/*
 * Runs a dictation session in a recognizer dialog and passes the final transcript either to a
 * bridge CallBackFunction or to a VoiceResultListener. Each start call records the target, clears
 * earlier results, creates the utility, recognizer and dialog, sets parameters and shows the
 * dialog. Every dialog result goes through handleResult, which parses the words, stores them by
 * sequence number and, on the last result, joins and delivers them and dismisses the dialog.
 * Initialization failures show an error toast using the stored context.
 */
package app.voice;

import android.app.Activity;
import android.content.Context;

import app.dialog.TipsToast;

import cn.welravia.web.jsbridge.CallBackFunction;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VoiceInput {
    /**
     * Created lazily by getInstance and then reused, so one session's fields stay until the next
     * start replaces them.
     */
    private static VoiceInput instance;
    private Context context;
    private VoiceResultListener resultListener;
    private CallBackFunction callback;
    private SpeechRecognizer recognizer;
    private RecognizerDialog dialog;
    /**
     * LinkedHashMap keeps insertion order, so the joined text follows arrival order; a repeated sn
     * overwrites the value but keeps its first position.
     */
    private HashMap<String, String> iatResults = new LinkedHashMap<String, String>();
    /**
     * Set by the listener just before handleResult runs, and read there to decide whether to
     * deliver.
     */
    private boolean lastResult;


    public static VoiceInput getInstance() {
        if (instance == null) {
            instance = new VoiceInput();
        }
        return instance;
    }

    /**
     * Each call creates a new utility, recognizer and dialog and replaces the stored context. The
     * context must be an Activity because of the cast below. The listener field not assigned here
     * is cleared, so only this call's caller is notified.
     */
    public void start(Context context, CallBackFunction callback) {
        this.context = context;
        this.callback = callback;
        this.resultListener = null;
        iatResults.clear();

        SpeechUtility.createUtility(context, "appid=YOUR_APP_ID");
        recognizer = SpeechRecognizer.createRecognizer(context, initListener);
        dialog = new RecognizerDialog(context, initListener);

        configureParams();

        dialog.setListener(recognizerListener);
        // Showing a dialog for a finishing Activity would fail to attach its window, so it is
        // skipped and the session has no visible dialog.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    public void start(Context context, VoiceResultListener listener) {
        // Assigned before the recognizer is created, because initListener reads this field for its
        // toast.
        this.context = context;
        this.resultListener = listener;
        this.callback = null;
        iatResults.clear();

        SpeechUtility.createUtility(context, "appid=YOUR_APP_ID");
        recognizer = SpeechRecognizer.createRecognizer(context, initListener);
        dialog = new RecognizerDialog(context, initListener);

        configureParams();

        dialog.setListener(recognizerListener);
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    //参数设置
    private void configureParams() {
        // Needs recognizer to be assigned first, which start does; each value is passed to the
        // recognizer as a string.
        recognizer.setParameter("params", "");
        recognizer.setParameter("engine_type", "cloud");
        recognizer.setParameter("result_type", "json");
        recognizer.setParameter("language", "zh_cn");
        recognizer.setParameter("accent", "mandarin");
        recognizer.setParameter("vad_bos", "4000");
        recognizer.setParameter("vad_eos", "2000");
        recognizer.setParameter("asr_ptt", "1");
    }

    /**
     * 听写监听器
     */
    private RecognizerDialogListener recognizerListener = new RecognizerDialogListener() {

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            lastResult = isLast;
            handleResult(results);
        }

        @Override
        public void onError(SpeechError error) {
        }

    };

    /**
     * Runs for every result, final or not; only the final one is delivered and closes the dialog.
     */
    private void handleResult(RecognizerResult results) {
        // The session's map holds one entry per result keyed by "sn", which is null if the JSON
        // fails to parse. The text passed on joins all of the session's results.
        String text = parseResultText(results.getResultString());
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // HashMap accepts a null key, so a result that failed to parse is still stored, under
        // null.
        iatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : iatResults.keySet()) {
            resultBuffer.append(iatResults.get(key));
        }

        if (!lastResult) {
            return;
        }

        // At most one of callback and resultListener is non-null, because each start clears the
        // other.
        if (callback != null) {
            callback.onCallBack(resultBuffer.toString());
        }
        if (resultListener != null) {
            resultListener.onResult(resultBuffer.toString());
        }
        dialog.dismiss();
    }

    /**
     * Reads ws[i].cw[0].w for each word and concatenates them: entries holding "你" and "好" give
     * "你好". Any parse error stops the loop and returns what was built so far, which may be empty.
     */
    private String parseResultText(String json) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);

            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    /**
     * 初始化监听器。
     */
    private InitListener initListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // A nonzero code means initialization failed, and the toast uses whichever context the
            // latest start stored.
            if (code != 0) {
                TipsToast.showError(context, "初始化失败,错误码：" + code);
            }
        }
    };

    public interface VoiceResultListener {
        void onResult(String result);
    }
}
