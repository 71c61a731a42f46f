/* Stand-in for Novate's com.tamic.novate.BaseSubscriber (Novate is not served by any registry): an RxJava 1
 * Subscriber whose errors arrive as com.tamic.novate.Throwable. Written from this project's callers
 * (HttpBaseSubscriber extends it with a Context; HttpManager overrides onError(Throwable) and onNext). */
package com.tamic.novate;

import android.content.Context;

import rx.Subscriber;

public abstract class BaseSubscriber<T> extends Subscriber<T> {

    public BaseSubscriber(Context context) {
    }

    @Override
    public final void onError(java.lang.Throwable e) {
        onError(Throwable.from(e));
    }

    public abstract void onError(Throwable e);

    @Override
    public void onCompleted() {
    }
}
