/*
 * Ties one HTTP request to its caller's callbacks. HttpManager drives the request and calls back
 * requestSuccess, requestError or requestProgress, and this class routes each call to the
 * registered ResponseCallback or ProgressCallback. The caller passes the class and type to the
 * constructor and sets a callback before the response arrives, because the callbacks are read only
 * when the response comes back. On success the body is parsed, and when the result is a BaseModel,
 * only its data field reaches onSuccess.
 */
package aldemex.com.corelibrary.base;

import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import aldemex.com.corelibrary.http.JsonConvert;
import aldemex.com.corelibrary.http.ProgressCallback;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.corelibrary.manager.HttpManager;

/**
 * @des 网络请求：用 HttpManager 发请求，用 JsonConvert 解析返回，再交给回调
 * <p>
 * cls 为 String.class 时回调拿到原始返回文本；否则按 type（BaseModel&lt;X&gt;）解析，
 * code 为 "00" 时回调拿到 data，否则 JsonConvert 已经调用了 onFail。
 */
public class BaseRequest extends HttpManager {

    /**
     * 返回无法解析时交给 onFail 的错误码
     */
    public static final int PARSE_ERROR = -1;

    /**
     * String.class selects the raw text path; when mType is null, mClass is also what the body is
     * parsed into.
     */
    private Class mClass;
    private Type mType;
    private ResponseCallback mCallback;
    private ProgressCallback mProgressCallback;

    public BaseRequest(Class cls, Type type) {
        mClass = cls;
        mType = type;
    }

    public void setCallback(ResponseCallback callback) {
        mCallback = callback;
    }

    public void setProgressCallback(ProgressCallback progressCallback) {
        mProgressCallback = progressCallback;
    }

    /**
     * 上传只设置了 ProgressCallback，结果也从它返回
     */
    private ResponseCallback getCallback() {
        return mCallback != null ? mCallback : mProgressCallback;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void requestSuccess(ResponseBody value) {
        ResponseCallback callback = getCallback();
        // The Class path is taken for String.class or when no Type was given; otherwise the
        // generic Type, such as a BaseModel<X>, is used.
        JsonConvert convert = (mClass == String.class || mType == null)
                ? new JsonConvert(mClass, callback) : new JsonConvert(mType, callback);
        Object result;
        try {
            result = convert.convertResponse(value);
        } catch (Throwable e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFail(PARSE_ERROR, "数据解析失败");
            }
            return;
        }
        // null: 失败码已由 JsonConvert 交给 onFail
        if (result == null || callback == null) {
            return;
        }
        // A BaseModel result is unwrapped, so the callback receives only data, which may be null;
        // other results, such as raw String text, pass through unchanged.
        if (result instanceof BaseModel) {
            callback.onSuccess(((BaseModel) result).data);
        } else {
            callback.onSuccess(result);
        }
    }

    @Override
    protected void requestError(int errorCode, String errorMsg) {
        ResponseCallback callback = getCallback();
        if (callback != null) {
            callback.onFail(errorCode, errorMsg);
        }
    }

    @Override
    protected void requestProgress(int progress) {
        // Progress goes only to the ProgressCallback; a plain ResponseCallback never receives it.
        if (mProgressCallback != null) {
            mProgressCallback.onProgress(progress);
        }
    }
}
