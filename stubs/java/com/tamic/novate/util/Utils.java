/* Stand-in for Novate's com.tamic.novate.util.Utils (Novate is not served by any registry): only the helper
 * this project calls (HttpManager.uploadFile wraps its file body for upload progress). */
package com.tamic.novate.util;

import com.tamic.novate.download.UpLoadCallback;
import com.tamic.novate.request.NovateRequestBody;

import okhttp3.RequestBody;

public class Utils {

    public static NovateRequestBody createNovateRequestBody(RequestBody requestBody, UpLoadCallback callback) {
        return new NovateRequestBody(requestBody, callback);
    }
}
