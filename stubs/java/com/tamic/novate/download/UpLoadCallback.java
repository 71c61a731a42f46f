/* Stand-in for Novate's com.tamic.novate.download.UpLoadCallback (Novate is not served by any registry):
 * progress of a request body being written. Written from this project's callers (HttpManager.uploadFile). */
package com.tamic.novate.download;

public interface UpLoadCallback {
    /** progress in percent (0-100) of total bytes; done when the whole body is written */
    void onProgress(Object tag, int progress, long total, boolean done);
}
