/* Stand-in for the CameraView library (com.cjt2325.cameralibrary, not served by any registry):
 * written from this project's callers. */
package com.cjt2325.cameralibrary.listener;

import android.graphics.Bitmap;

public interface JCameraListener {
    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);
}
