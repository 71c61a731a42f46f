/* Stand-in for Novate's com.tamic.novate.callback.ResponseCallback (Novate is not served by any registry):
 * the callback of the upload calls. Written from this project's callers (HttpManager.uploadFile/uploadFiles):
 * onHandleResponse turns the reply into T on the I/O thread, then onNext or onError runs on the main thread. */
package com.tamic.novate.callback;

import com.tamic.novate.Throwable;

import okhttp3.Call;

public abstract class ResponseCallback<T, E> {

    public abstract T onHandleResponse(E response) throws Exception;

    public abstract void onError(Object tag, Throwable e);

    public abstract void onCancel(Object tag, Throwable e);

    public abstract void onNext(Object tag, Call call, T response);
}
