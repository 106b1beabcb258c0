// Stand-in for the iFlytek speech SDK's SpeechUtility (com.iflytek.cloud): the SDK set-up call. The
// stand-in keeps the parameters ("appid=...") and needs nothing else.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    private final Context context;
    private final String params;

    private SpeechUtility(Context context, String params) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(context, params);
        return utility;
    }

}
