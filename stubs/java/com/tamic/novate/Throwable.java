/* Stand-in for Novate's com.tamic.novate.Throwable (Novate is not served by any registry): the error that
 * reaches a subscriber's or callback's onError, carrying a code and a message. Written from this project's
 * callers (HttpManager reads getCode() and getMessage()). */
package com.tamic.novate;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class Throwable extends Exception {

    /** Failures with no HTTP status: the network one (MainFragment reads 1002 as such), and any other. */
    public static final int NETWORK_ERROR = 1002;
    public static final int OTHER_ERROR = 1;

    private final int code;

    public Throwable(int code, String message) {
        super(message);
        this.code = code;
    }

    public Throwable(int code, String message, java.lang.Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** Wraps any failure of a request: an HTTP status keeps its code, I/O failures get the codes above. */
    public static Throwable from(java.lang.Throwable e) {
        if (e instanceof Throwable) {
            return (Throwable) e;
        }
        if (e instanceof HttpStatusException) {
            HttpStatusException h = (HttpStatusException) e;
            return new Throwable(h.status, h.getMessage(), e);
        }
        if (e instanceof SocketTimeoutException || e instanceof InterruptedIOException) {
            return new Throwable(OTHER_ERROR, "连接超时", e);
        }
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return new Throwable(NETWORK_ERROR, "网络连接失败", e);
        }
        if (e instanceof IOException) {
            return new Throwable(NETWORK_ERROR, "网络错误: " + e.getMessage(), e);
        }
        return new Throwable(OTHER_ERROR, String.valueOf(e.getMessage()), e);
    }

    /** A reply whose HTTP status is not 2xx. */
    static class HttpStatusException extends IOException {
        final int status;

        HttpStatusException(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
