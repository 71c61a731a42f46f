/*
 * Groups custom int status codes as public static constants for callers.
 */
package aldemex.com.corelibrary.http;

public class HttpResponseCode {

    /**
     * 网络未连接
     */
    public static final int NET_NOT_CONNECT = 80001;
}
