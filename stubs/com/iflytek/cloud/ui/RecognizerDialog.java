// Stand-in for the iFlytek speech SDK's RecognizerDialog (com.iflytek.cloud.ui): a dialog that
// listens while it shows and hands what was heard to its listener. Listening goes through the
// stand-in SpeechRecognizer (text of the "outside.speech" setting).
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

public class RecognizerDialog extends Dialog {

    private final SpeechRecognizer recognizer;
    private final TextView stateView;
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        recognizer = SpeechRecognizer.createRecognizer(context, initListener);
        stateView = new TextView(context);
        stateView.setGravity(Gravity.CENTER);
        stateView.setPadding(48, 48, 48, 48);
        stateView.setText("请说话…");
        setContentView(stateView);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public boolean setParameter(String key, String value) {
        return recognizer.setParameter(key, value);
    }

    @Override
    public void show() {
        super.show();
        recognizer.startListening(new RecognizerListener() {
            @Override
            public void onBeginOfSpeech() {
                stateView.setText("正在聆听…");
            }

            @Override
            public void onEndOfSpeech() {
                stateView.setText("正在识别…");
            }

            @Override
            public void onResult(RecognizerResult result, boolean isLast) {
                if (listener != null) {
                    listener.onResult(result, isLast);
                }
            }

            @Override
            public void onError(SpeechError error) {
                stateView.setText(error.getPlainDescription(true));
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }

    @Override
    public void dismiss() {
        recognizer.cancel();
        super.dismiss();
    }
}
