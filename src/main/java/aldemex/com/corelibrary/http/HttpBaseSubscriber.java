/*
 * Base for request subscribers; its onStart runs the parent's setup first and only then checks the
 * network.
 */
package aldemex.com.corelibrary.http;

import android.content.Context;

import com.blankj.utilcode.util.NetworkUtils;
import com.tamic.novate.BaseSubscriber;
import com.tamic.novate.Throwable;

/**
 * @des 网络请求订阅者：开始前检查网络，没有网络时直接回调 onError(80001)
 */
public abstract class HttpBaseSubscriber<T> extends BaseSubscriber<T> {

    public HttpBaseSubscriber(Context context) {
        super(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!NetworkUtils.isConnected()) {
            // onError runs first, so the subscriber sees the NET_NOT_CONNECT error; unsubscribe
            // then cuts the request short.
            onError(new Throwable(HttpResponseCode.NET_NOT_CONNECT, "网络未连接"));
            unsubscribe();
        }
    }
}
