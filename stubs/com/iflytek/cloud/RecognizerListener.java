// Stand-in for the iFlytek speech SDK's RecognizerListener (com.iflytek.cloud): what
// SpeechRecognizer.startListening reports to.
package com.iflytek.cloud;

public interface RecognizerListener {

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}
