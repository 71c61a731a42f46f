/*
 * Implements DataSource by turning each call into a new BaseRequest. Each method builds the
 * request with a result class and a Gson Type, attaches the callback, and sends it as a GET, POST,
 * DELETE, upload or download. The four named methods fix the response type for their endpoint,
 * while the generic ones take class and Type from the caller. Nothing is kept between calls, and
 * results reach the caller only through the callback.
 */
package aldemex.com.oldage.model.repository;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.base.BaseRequest;
import aldemex.com.corelibrary.http.ProgressCallback;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.oldage.model.entity.LoginResult;
import aldemex.com.oldage.model.entity.OrganizationResult;
import aldemex.com.oldage.model.entity.RuTuiZhuBean;

/**
 * 数据管理
 */
public class DataRepository implements DataSource {

    @Override
    public void doLogin(ResponseCallback responseCallback, String url,
                        Map<String, Object> params, Context context) {
        // The anonymous TypeToken subclass keeps the full generic type BaseModel<LoginResult>,
        // which erasure would lose, so the wrapped response can be parsed.
        Type type = new TypeToken<BaseModel<LoginResult>>() {

        }.getType();
        BaseRequest baseRequest = new BaseRequest(LoginResult.class, type);
        baseRequest.setCallback(responseCallback);
        // Login is sent as POST; the other three named methods use GET.
        baseRequest.post(url, params, context);
    }

    @Override
    public void getOrgList(ResponseCallback responseCallback, String url,
                           Map<String, Object> params, Context context) {
        // The Type wraps a List while the class argument is the element class, so the class alone
        // does not describe the response shape.
        Type type = new TypeToken<BaseModel<List<OrganizationResult>>>() {

        }.getType();
        BaseRequest baseRequest = new BaseRequest(OrganizationResult.class, type);
        baseRequest.setCallback(responseCallback);
        baseRequest.get(url, params, context);
    }

    @Override
    public void getRuTuiZhuData(ResponseCallback responseCallback, String url,
                                Map<String, Object> params, Context context) {
        Type type = new TypeToken<BaseModel<RuTuiZhuBean>>() {

        }.getType();
        BaseRequest baseRequest = new BaseRequest(RuTuiZhuBean.class, type);
        baseRequest.setCallback(responseCallback);
        baseRequest.get(url, params, context);
    }

    @Override
    public void getBookList(ResponseCallback responseCallback, String url,
                            Map<String, Object> params, Context context) {
        // The nested ReservationBean is both the class and the wrapped type here, so this reply is
        // a single object, not a list.
        Type type = new TypeToken<BaseModel<RuTuiZhuBean.ReservationBean>>() {

        }.getType();
        BaseRequest baseRequest = new BaseRequest(RuTuiZhuBean.ReservationBean.class, type);
        baseRequest.setCallback(responseCallback);
        baseRequest.get(url, params, context);
    }

    @Override
    public <T> void request(String url, int method, Map<String, Object> params,
                        Class cls, ResponseCallback responseCallback, Type type,
                        Context context) {
        BaseRequest baseRequest = new BaseRequest(cls, type);
        baseRequest.setCallback(responseCallback);
        // 1: GET, 2: POST, 3: DELETE
        switch (method) {
            case 1:
                baseRequest.get(url, params, context);
                break;
            case 2:
                baseRequest.post(url, params, context);
                break;
            case 3:
                baseRequest.delete(url, params, context);
                break;
            // Any other method code sends nothing, and the callback is never called.
            default:
                break;
        }
    }

    @Override
    public <T> void request(String url, int method, Map<String, Object> params,
                            Class cls, ResponseCallback responseCallback,
                            boolean isExpandJson, Context context,
                            Type type) {
        // Unlike the overload above, the method code is handed straight to BaseRequest.request
        // along with isExpandJson.
        BaseRequest baseRequest = new BaseRequest(cls, type);
        baseRequest.setCallback(responseCallback);
        baseRequest.request(url, method, params, isExpandJson, context);
    }

    @Override
    public <T> void upload(String url, int method, Map<String, Object> params,
                           Class cls, ProgressCallback progressCallback,
                           boolean isExpandJson, Context context, Type type) {
        // Only a ProgressCallback is attached, so no ResponseCallback is set on this request.
        BaseRequest baseRequest = new BaseRequest(cls, type);
        baseRequest.setProgressCallback(progressCallback);
        baseRequest.request(url, method, params, isExpandJson, context);
    }

    @Override
    public <T> void postByBody(String url, Object obj, Class cls,
                               ResponseCallback responseCallback, Type type, Context context) {
        BaseRequest baseRequest = new BaseRequest(cls, type);
        baseRequest.setCallback(responseCallback);
        // Sends obj as the request body instead of a parameter map.
        baseRequest.postByBody(url, obj, context);
    }

    @Override
    public <T> void uploadFiles(String url, List<File> files, Class cls,
                                ResponseCallback responseCallback, Type type) {
        BaseRequest baseRequest = new BaseRequest(cls, type);
        baseRequest.setCallback(responseCallback);
        // Unlike the other methods, this one takes no Context.
        baseRequest.uploadFiles(url, files);

    }

    @Override
    public <T> void downloadFile(String url, Map<String, Object> params,
                                 String type, Class cls,
                                 ResponseCallback responseCallback, Type type1) {
        // Note the two names: the Type for parsing is type1, while the String type is passed to
        // downloadFile.
        BaseRequest baseRequest = new BaseRequest(cls, type1);
        baseRequest.setCallback(responseCallback);
        baseRequest.downloadFile(url, params, type);
    }
}
