// Stand-in for the iFlytek speech SDK's SpeechError (com.iflytek.cloud): a failed recognition.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    /** No speech was heard (the stand-in's "outside.speech" setting is empty). */
    public static final int ERROR_NO_SPEECH = 10118;

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + "(错误码:" + errorCode + ")" : getMessage();
    }
}
