// Stand-in for the iFlytek speech SDK's RecognizerDialogListener (com.iflytek.cloud.ui): what the
// dictation dialog reports to.
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {

    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);
}
