/*
 * Declares the data-layer operations the app calls, with DataRepository as its implementation.
 * Every method returns void and delivers results through the callback it is given. The boolean
 * named isShowProgress here is named isExpandJson in DataRepository, which passes it to
 * BaseRequest.request.
 */
package aldemex.com.oldage.model.repository;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import aldemex.com.corelibrary.http.ProgressCallback;
import aldemex.com.corelibrary.http.ResponseCallback;

/**
 * 数据管理接口
 */
public interface DataSource {

    /**
     * This method and the next three fix their response types in the implementation, so callers
     * pass only a callback, a URL, parameters and a Context.
     */
    void doLogin(ResponseCallback responseCallback, String url, Map<String, Object> params, Context context);

    void getOrgList(ResponseCallback responseCallback, String url, Map<String, Object> params, Context context);

    void getRuTuiZhuData(ResponseCallback responseCallback, String url, Map<String, Object> params, Context context);

    void getBookList(ResponseCallback responseCallback, String url, Map<String, Object> params, Context context);

    <T>void request(String url, int method, Map<String, Object> params, Class cls, ResponseCallback responseCallback, Type type, Context context);

    <T>void request(String url, int method, Map<String, Object> params, Class cls, ResponseCallback responseCallback, boolean isShowProgress, Context context, Type type);

    <T>void upload(String url, int method, Map<String, Object> params, Class cls, ProgressCallback progressCallback, boolean isShowProgress, Context context, Type type);

    <T> void postByBody(String url, Object obj, Class cls, ResponseCallback responseCallback, Type type, Context context);

    <T> void uploadFiles(String url, List<File> files, Class cls, ResponseCallback responseCallback, Type type);

    <T> void downloadFile(String url, Map<String, Object> params, String type
            , Class cls, ResponseCallback responseCallback, Type type1);

}
