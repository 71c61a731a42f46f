/* Stand-in for the CameraView library (com.cjt2325.cameralibrary, not served by any registry):
 * written from this project's callers. Writes to Android's log. */
package com.cjt2325.cameralibrary.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "CJT";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
