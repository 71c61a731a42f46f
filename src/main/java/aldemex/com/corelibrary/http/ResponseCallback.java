/*
 * A success delivers a typed result; a failure delivers an int code and a message.
 */
package aldemex.com.corelibrary.http;

/**
 * @des 接口请求回调
 */

public interface ResponseCallback<T> {

    void onSuccess(T result);

    void onFail(int code, String msg);
}
