/*
 * Sends HTTP requests through Novate and reports each outcome to three abstract hooks that a
 * subclass supplies. Raw response bodies go to requestSuccess, failures and cancellations pass
 * through handleError to requestError, and single-file upload progress goes to requestProgress.
 * Every public method builds a fresh Novate client with getNovate, which reads the cached token
 * into a header on each call. A newly stored token therefore applies to the next request without
 * rebuilding anything. Responses are passed on unparsed, and turning them into models is left to
 * the subclass.
 */
package aldemex.com.corelibrary.manager;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.readystatesoftware.chuck.ChuckInterceptor;
import com.tamic.novate.ContentType;
import com.tamic.novate.Novate;
import com.tamic.novate.Throwable;
import com.tamic.novate.callback.ResponseCallback;
import com.tamic.novate.callback.RxFileCallBack;
import com.tamic.novate.download.UpLoadCallback;
import com.tamic.novate.request.NovateRequestBody;
import com.tamic.novate.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import rx.Observable;

import aldemex.com.corelibrary.base.BaseApplication;
import aldemex.com.corelibrary.http.HttpBaseSubscriber;
import aldemex.com.corelibrary.http.MyApiService;
import aldemex.com.corelibrary.util.CacheUtil;

/**
 * @des  网络请求管理类  抽象类 回调成功和失败
 */

public abstract class HttpManager {

    /**
     * Uses the client without cache; the raw body reaches requestSuccess without any parsing.
     */
    public void get(String url, Map<String, Object> params, Context context) {
        Novate novate = getNovate(getToken());
        novate.get(url, params, new HttpBaseSubscriber<ResponseBody>(context) {
            @Override
            public void onError(Throwable e) {
                handleError(e);
            }

            @Override
            public void onNext(ResponseBody value) {
                requestSuccess(value);
            }
        });
    }

    /**
     * Same flow as get, sending params through Novate's post.
     */
    public void post(String url, Map<String, Object> params, Context context) {
        Novate novate = getNovate(getToken());
        novate.post(url, params, new HttpBaseSubscriber<ResponseBody>(context) {
            @Override
            public void onError(Throwable e) {
                handleError(e);
            }

            @Override
            public void onNext(ResponseBody value) {
                requestSuccess(value);
            }
        });
    }

    /**
     * Same flow as get, sending params through Novate's delete.
     */
    public void delete(String url, Map<String, Object> params, Context context) {
        Novate novate = getNovate(getToken());
        novate.delete(url, params, new HttpBaseSubscriber<ResponseBody>(context) {
            @Override
            public void onError(Throwable e) {
                handleError(e);
            }

            @Override
            public void onNext(ResponseBody value) {
                requestSuccess(value);
            }
        });
    }

    /**
     * method: 1 get, 2 post, 3 delete, 4 单文件上传
     */
    public void request(String url, int method, Map<String, Object> params, boolean cacheable, Context context) {
        // Methods 1 to 3 report through this subscriber; method 4 reports through uploadFile's own
        // callback instead.
        HttpBaseSubscriber<ResponseBody> subscriber = new HttpBaseSubscriber<ResponseBody>(context) {
            @Override
            public void onError(Throwable e) {
                handleError(e);
            }

            @Override
            public void onNext(ResponseBody value) {
                requestSuccess(value);
            }
        };
        // Unlike get, post and delete, the cache setting here comes from the caller.
        Novate novate = getNovate(getToken(), cacheable);
        // A method value outside 1 to 4 sends nothing, so no hook is ever called.
        switch (method) {
            case 1:
                novate.get(url, params, subscriber);
                break;
            case 2:
                novate.post(url, params, subscriber);
                break;
            case 3:
                novate.delete(url, params, subscriber);
                break;
            case 4:
                // For method 4, params must carry the file path under "path" and may name the form
                // field under "key".
                uploadFile(novate, url, params);
                break;
        }
    }

    public void postByBody(String url, Object param, Context context) {
        HttpBaseSubscriber<ResponseBody> subscriber = new HttpBaseSubscriber<ResponseBody>(context) {
            @Override
            public void onError(Throwable e) {
                handleError(e);
            }

            @Override
            public void onNext(ResponseBody value) {
                requestSuccess(value);
            }
        };
        Novate novate = getNovate(getToken());
        // The URL is passed through @Url, so it may be a full address instead of a path under the
        // base URL, and param becomes the request body.
        Observable<ResponseBody> observable = novate.create(MyApiService.class)
                .postByBody(url, param);
        novate.call(observable, subscriber);
    }

    /**
     * 单文件/带参数 上传
     */
    private void uploadFile(Novate novate, String url, Map<String, Object> params) {
        // A missing "path" makes new File(null) throw NullPointerException, and a non-String value
        // makes the cast throw ClassCastException.
        String path = (String) params.get("path");
        String key = (String) params.get("key");
        File file = new File(path);
        MediaType type = MediaType.parse("multipart/form-data; charset=utf-8");
        RequestBody requestBody = RequestBody.create(type, file);
        // Wraps the file body so that each progress update during the upload is passed on to
        // requestProgress.
        NovateRequestBody upLoadBody = Utils.createNovateRequestBody(requestBody, new UpLoadCallback() {
            @Override
            public void onProgress(Object tag, int progress, long total, boolean done) {
                requestProgress(progress);
            }
        });

        // A null or empty key falls back to "file", e.g. with no key and the path /sdcard/a.jpg,
        // the field is "file" and the filename is "a.jpg".
        String fileKey = TextUtils.isEmpty(key) ? "file" : key;
        MultipartBody.Part part = MultipartBody.Part.createFormData(fileKey, file.getName(), upLoadBody);

        novate.rxUploadWithPart(url, part, new ResponseCallback<ResponseBody, ResponseBody>() {
            @Override
            public ResponseBody onHandleResponse(ResponseBody o) throws Exception {
                // Returns the body unchanged, so requestSuccess gets the raw server response.
                return o;
            }

            @Override
            public void onError(Object tag, Throwable e) {
                handleError(e);
            }

            // A cancelled upload is reported as an error through the same handleError path.
            @Override
            public void onCancel(Object tag, Throwable e) {
                handleError(e);
            }

            @Override
            public void onNext(Object tag, Call call, ResponseBody response) {
                requestSuccess(response);
            }
        });
    }

    /**
     * 多文件上传 以 partMap 方式
     */
    public void uploadFiles(String url, List<File> files) {
        // The multi-file upload and the download always use a client without cache.
        Novate novate = getNovate(getToken(), false);
        novate.rxUploadWithPartListByFile("tag", url, ContentType.FORM, files, new ResponseCallback<ResponseBody, ResponseBody>() {
            @Override
            public ResponseBody onHandleResponse(ResponseBody o) throws Exception {
                return o;
            }

            @Override
            public void onError(Object tag, Throwable e) {
                handleError(e);
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                handleError(e);
            }

            @Override
            public void onNext(Object tag, Call call, ResponseBody response) {
                requestSuccess(response);
            }
        });
    }

    /**
     * 文件下载
     */
    public void downloadFile(String url, Map<String, Object> params, String fileDir) {
        Novate novate = getNovate(getToken(), false);
        // The file is always saved as test.apk inside fileDir. Results and progress are only
        // logged and never reach requestSuccess or requestProgress; errors go to requestError.
        novate.rxGet(url, params, new RxFileCallBack(fileDir, "test.apk") {
            @Override
            public void onNext(Object tag, File response) {
                LogUtils.e(response.getAbsolutePath());
            }

            @Override
            public void onProgress(Object tag, float progress, long currentBytes, long totalBytes) {
                LogUtils.e("progress=" + progress);
            }

            @Override
            public void onError(Object tag, Throwable e) {
                handleError(e);
            }

            @Override
            public void onCancel(Object tag, Throwable throwable) {
                handleError(throwable);
            }
        });
    }

    /**
     * Prints the stack trace, then passes Novate's own error code and message to requestError.
     */
    private void handleError(Throwable e) {
        e.printStackTrace();
        requestError(e.getCode(), e.getMessage());
    }

    /**
     * Builds a new client on each call with connect timeout 10, the base URL from BaseApplication
     * and the token header. It adds the Chuck interceptor and then the logging interceptor, with
     * both cache and Novate's log turned off.
     */
    private Novate getNovate(Map<String, String> token) {
        return new Novate.Builder(BaseApplication.sContext)
                .connectTimeout(10)
                .baseUrl(BaseApplication.sBaseUrl)
                .addHeader(token)
                .addInterceptor(new ChuckInterceptor(BaseApplication.sContext))
                .addInterceptor(new HttpLoggingInterceptor())
                .addCache(false)
                .addLog(false)
                .build();
    }

    /**
     * Same as the one-argument version, except the cache flag comes from cacheable.
     */
    private Novate getNovate(Map<String, String> token, boolean cacheable) {
        return new Novate.Builder(BaseApplication.sContext)
                .connectTimeout(10)
                .baseUrl(BaseApplication.sBaseUrl)
                .addHeader(token)
                .addInterceptor(new ChuckInterceptor(BaseApplication.sContext))
                .addInterceptor(new HttpLoggingInterceptor())
                .addCache(cacheable)
                .addLog(false)
                .build();
    }

    /**
     * Reads the token from CacheUtil under the key "token" and puts it in a new map under the
     * header name "token", so the header carries the value stored at request time.
     */
    private Map<String, String> getToken() {
        Map<String, String> header = new HashMap<>();
        CacheUtil cacheUtil = CacheUtil.get(BaseApplication.sContext);
        String token = cacheUtil.getAsString("token");
        header.put("token", token);
        return header;
    }

    /**
     * Called with each successful raw body, unparsed.
     */
    protected abstract void requestSuccess(ResponseBody value);

    /**
     * errorCode is the code carried by Novate's Throwable.
     */
    protected abstract void requestError(int errorCode, String errorMsg);

    /**
     * Only uploads made through request with method 4 call this; progress is the int that Novate's
     * upload callback reports.
     */
    protected abstract void requestProgress(int progress);
}
