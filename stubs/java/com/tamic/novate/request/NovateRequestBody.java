/* Stand-in for Novate's com.tamic.novate.request.NovateRequestBody (Novate is not served by any registry):
 * an OkHttp RequestBody that reports how much of the wrapped body has been written. Written from this
 * project's callers (HttpManager.uploadFile). Progress is reported on the main thread, once per percent. */
package com.tamic.novate.request;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import com.tamic.novate.download.UpLoadCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class NovateRequestBody extends RequestBody {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final RequestBody delegate;
    private final UpLoadCallback callback;

    public NovateRequestBody(RequestBody delegate, UpLoadCallback callback) {
        this.delegate = delegate;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        ForwardingSink counting = new ForwardingSink(sink) {
            long written;
            int lastPercent = -1;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                int percent = total > 0 ? (int) (written * 100 / total) : 0;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    report(percent, total, total > 0 && written >= total);
                }
            }
        };
        BufferedSink buffered = Okio.buffer(counting);
        delegate.writeTo(buffered);
        buffered.flush();
    }

    private void report(final int percent, final long total, final boolean done) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(null, percent, total, done);
            }
        });
    }
}
