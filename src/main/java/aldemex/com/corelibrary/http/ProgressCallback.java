/*
 * Adds an int progress report to the raw response callback for transfers.
 */
package aldemex.com.corelibrary.http;

/**
 * @des 需要监听上传/下载 进度的回调
 */

public interface ProgressCallback extends ResponseCallback {
    void onProgress(int parent);
}
