/*
 * An OkHttp interceptor that copies the request through newBuilder without changes and passes the
 * copy down the chain.
 */
package aldemex.com.corelibrary.http;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @des token 拦截器
 */

public class TokenInterceptor implements Interceptor {
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        Request requestBuild = request.newBuilder()
                .build();
        return chain.proceed(requestBuild);
    }
}
