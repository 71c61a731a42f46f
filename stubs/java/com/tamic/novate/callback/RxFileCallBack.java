/* Stand-in for Novate's com.tamic.novate.callback.RxFileCallBack (Novate is not served by any registry):
 * the callback of a download saved as destFileDir/destFileName. Written from this project's callers
 * (HttpManager.downloadFile). Every method runs on the main thread. */
package com.tamic.novate.callback;

import java.io.File;

import com.tamic.novate.Throwable;

public abstract class RxFileCallBack {

    private final String destFileDir;
    private final String destFileName;

    public RxFileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public String getDestFileDir() {
        return destFileDir;
    }

    public String getDestFileName() {
        return destFileName;
    }

    public abstract void onNext(Object tag, File response);

    /** progress in percent (0-100) */
    public abstract void onProgress(Object tag, float progress, long currentBytes, long totalBytes);

    public abstract void onError(Object tag, Throwable e);

    public abstract void onCancel(Object tag, Throwable throwable);
}
