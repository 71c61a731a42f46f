/* Stand-in for Novate (com.tamic.novate.Novate, not served by any registry): a small HTTP client built with
 * Novate.Builder, written from this project's callers (corelibrary HttpManager). It does the real HTTP on
 * OkHttp 3.14.9, Retrofit 2.6.4 (for create(), with a Gson body converter and an RxJava 1 call adapter of its
 * own) and RxJava 1.3.8: every request runs on Schedulers.io() and its result or error is delivered on the
 * Android main thread. The base URL, the headers (null values are left out) and the interceptors given to the
 * builder apply to every request. Relative urls resolve against the base URL. A reply with a non-2xx status
 * fails with a com.tamic.novate.Throwable carrying that status; I/O failures carry the codes in Throwable.
 *   get(url, params, subscriber)      GET, params as query string
 *   post(url, params, subscriber)     POST application/x-www-form-urlencoded
 *   delete(url, params, subscriber)   DELETE, params as query string
 *   create(service) + call(o, s)      a Retrofit service whose methods return rx.Observable (JSON @Body)
 *   rxUploadWithPart                  POST multipart with the one part given
 *   rxUploadWithPartListByFile        POST multipart, one part named "image" per file
 *   rxGet(url, params, fileCallBack)  GET saved to the callback's folder and file name, with progress */
package com.tamic.novate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.tamic.novate.callback.ResponseCallback;
import com.tamic.novate.callback.RxFileCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class Novate {

    /** One connection pool and dispatcher for every Novate; each build derives its own client from it. */
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();
    private static Cache sCache;
    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

    private final OkHttpClient client;
    private final HttpUrl baseUrl;
    private final String baseUrlText;

    private Novate(OkHttpClient client, String baseUrlText) {
        this.client = client;
        this.baseUrlText = baseUrlText;
        this.baseUrl = baseUrlText == null ? null : HttpUrl.parse(baseUrlText);
    }

    public void get(String url, Map<String, Object> params, BaseSubscriber<ResponseBody> subscriber) {
        call(send(url, params, "GET", null), subscriber);
    }

    public void post(String url, Map<String, Object> params, BaseSubscriber<ResponseBody> subscriber) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> e : new HashMap<>(params).entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    form.add(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        call(send(url, null, "POST", form.build()), subscriber);
    }

    public void delete(String url, Map<String, Object> params, BaseSubscriber<ResponseBody> subscriber) {
        call(send(url, params, "DELETE", null), subscriber);
    }

    /** A Retrofit service on this Novate's base URL and client; its methods return rx.Observable. */
    public <T> T create(Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(baseUrlText)
                .client(client)
                .addConverterFactory(new GsonBodyConverterFactory())
                .addCallAdapterFactory(new RxCallAdapterFactory())
                .build()
                .create(service);
    }

    /** Runs the observable on the I/O scheduler and delivers to the subscriber on the main thread. */
    public <T> void call(Observable<T> observable, BaseSubscriber<T> subscriber) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public <T> void rxUploadWithPart(String url, MultipartBody.Part part, ResponseCallback<T, ResponseBody> callback) {
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addPart(part)
                .build();
        callBack(url, url, body, callback);
    }

    public <T> void rxUploadWithPartListByFile(Object tag, String url, ContentType type, List<File> files,
                                               ResponseCallback<T, ResponseBody> callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        MediaType mediaType = type == null ? null : type.mediaType();
        for (File file : files) {
            builder.addFormDataPart("image", file.getName(), RequestBody.create(mediaType, file));
        }
        if (files.isEmpty()) {
            builder.addFormDataPart("image", "");
        }
        callBack(tag, url, builder.build(), callback);
    }

    public void rxGet(final String url, final Map<String, Object> params, final RxFileCallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        Observable.fromCallable(() -> {
            Response response = client.newCall(request(url, params, "GET", null)).execute();
            try (ResponseBody body = response.body()) {
                if (!response.isSuccessful() || body == null) {
                    throw new Throwable.HttpStatusException(response.code(), response.message());
                }
                File dir = new File(callBack.getDestFileDir());
                if (!dir.exists() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                File file = new File(dir, callBack.getDestFileName());
                final long total = body.contentLength();
                long current = 0;
                byte[] buf = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        current += n;
                        final long c = current;
                        final float progress = total > 0 ? c * 100f / total : 0f;
                        main.post(() -> callBack.onProgress(url, progress, c, total));
                    }
                }
                return file;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(java.lang.Throwable e) {
                        callBack.onError(url, Throwable.from(e));
                    }

                    @Override
                    public void onNext(File file) {
                        callBack.onNext(url, file);
                    }
                });
    }

    // ---------------------------------------------------------------------------------------------

    private Request request(String url, Map<String, Object> query, String method, RequestBody body) throws Throwable {
        if (baseUrl == null) {
            throw new Throwable(Throwable.OTHER_ERROR, "baseUrl 无效: " + baseUrlText);
        }
        HttpUrl resolved = baseUrl.resolve(url);
        if (resolved == null) {
            throw new Throwable(Throwable.OTHER_ERROR, "url 无效: " + url);
        }
        if (query != null && !query.isEmpty()) {
            HttpUrl.Builder b = resolved.newBuilder();
            for (Map.Entry<String, Object> e : new HashMap<>(query).entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    b.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            resolved = b.build();
        }
        return new Request.Builder().url(resolved).method(method, body).build();
    }

    /** A request whose reply is read whole on the I/O thread and failed when its status is not 2xx. */
    private Observable<ResponseBody> send(String url, Map<String, Object> query, String method, RequestBody body) {
        return Observable.fromCallable(() -> readWhole(client.newCall(request(url, query, method, body)).execute()));
    }

    private static ResponseBody readWhole(Response response) throws IOException {
        try (Response r = response) {
            if (!r.isSuccessful()) {
                throw new Throwable.HttpStatusException(r.code(), r.message());
            }
            ResponseBody body = r.body();
            MediaType type = body == null ? null : body.contentType();
            byte[] bytes = body == null ? new byte[0] : body.bytes();
            return ResponseBody.create(type, bytes);
        }
    }

    private <T> void callBack(final Object tag, String url, RequestBody body, final ResponseCallback<T, ResponseBody> callback) {
        final Call[] call = new Call[1];
        Observable.fromCallable(() -> {
            call[0] = client.newCall(request(url, null, "POST", body));
            return callback.onHandleResponse(readWhole(call[0].execute()));
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<T>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(java.lang.Throwable e) {
                        callback.onError(tag, Throwable.from(e));
                    }

                    @Override
                    public void onNext(T t) {
                        callback.onNext(tag, call[0], t);
                    }
                });
    }

    /** @Body objects are sent as JSON written by Gson. */
    private static final class GsonBodyConverterFactory extends Converter.Factory {
        private final Gson gson = new Gson();

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            return (Converter<Object, RequestBody>) value -> RequestBody.create(JSON, gson.toJson(value));
        }
    }

    /** rx.Observable&lt;R&gt; return types: the call runs when subscribed; a non-2xx status is an error. */
    private static final class RxCallAdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            if (getRawType(returnType) != Observable.class || !(returnType instanceof ParameterizedType)) {
                return null;
            }
            final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, Observable<Object>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public Observable<Object> adapt(final retrofit2.Call<Object> call) {
                    return Observable.fromCallable(new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            retrofit2.Response<Object> response = call.clone().execute();
                            if (!response.isSuccessful()) {
                                throw new Throwable.HttpStatusException(response.code(), response.message());
                            }
                            return response.body();
                        }
                    });
                }
            };
        }
    }

    public static final class Builder {
        private final Context context;
        private String baseUrl;
        private int connectTimeout = 10;
        private final Map<String, String> headers = new HashMap<>();
        private final List<Interceptor> interceptors = new ArrayList<>();
        private boolean cache;
        private boolean log;

        public Builder(Context context) {
            this.context = context;
        }

        /** seconds */
        public Builder connectTimeout(int timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder addHeader(Map<String, String> headers) {
            if (headers != null) {
                this.headers.putAll(headers);
            }
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            if (interceptor != null) {
                interceptors.add(interceptor);
            }
            return this;
        }

        /** true: replies are kept in an OkHttp disk cache in the app's cache folder, as their headers allow. */
        public Builder addCache(boolean cache) {
            this.cache = cache;
            return this;
        }

        /** true: requests and replies are logged in full. */
        public Builder addLog(boolean log) {
            this.log = log;
            return this;
        }

        public Novate build() {
            OkHttpClient.Builder b = BASE_CLIENT.newBuilder()
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS);
            final Map<String, String> h = new HashMap<>(headers);
            b.addInterceptor(chain -> {
                Request.Builder rb = chain.request().newBuilder();
                for (Map.Entry<String, String> e : h.entrySet()) {
                    if (e.getKey() != null && e.getValue() != null) {
                        rb.header(e.getKey(), e.getValue());
                    }
                }
                return chain.proceed(rb.build());
            });
            for (Interceptor i : interceptors) {
                b.addInterceptor(i);
            }
            if (log) {
                b.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
            }
            if (cache && context != null) {
                b.cache(cache(context));
            }
            return new Novate(b.build(), baseUrl);
        }

        private static synchronized Cache cache(Context context) {
            if (sCache == null) {
                sCache = new Cache(new File(context.getCacheDir(), "novate_cache"), 10 * 1024 * 1024);
            }
            return sCache;
        }
    }
}
