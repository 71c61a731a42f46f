/* Stand-in for iFlytek's speech SDK entry point com.iflytek.cloud.SpeechUtility (a vendor service, not served
 * by any registry): a plain stand-in that keeps the parameters it is given so App.onCreate runs. Written from
 * this project's callers (App: createUtility(Context, "appid=...")). */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility sUtility;

    private final Context mContext;
    private final String mParams;

    private SpeechUtility(Context context, String params) {
        mContext = context;
        mParams = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        sUtility = new SpeechUtility(context, params);
        return sUtility;
    }
}
