package aldemex.com.corelibrary.http;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

/**
 * @des 某些特定的请求需要自己使用
 */

public interface MyApiService {
    /**
     * post 请求,参数以body传递
     *
     * @param host url地址
     * @param body body
     */
    @POST()
    Observable<ResponseBody> postByBody(@Url String host, @Body Object body);
}
