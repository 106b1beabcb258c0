// Stand-in for the iFlytek speech SDK's RecognizerDialogListener (com.iflytek.cloud.ui), named as the
// app's code names it (speechui): what the dictation dialog reports to.
package speechui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizeDialogListener {

    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);
}
