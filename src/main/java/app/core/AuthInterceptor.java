/*
 * Attaches the account token as a "token" header when UserManager returns a non-empty one, sends
 * the request on down the chain, and swaps the response body for a ProgressBody. That wrapper
 * passes content type and length through unchanged and routes every read of the body past the
 * listener, which receives the running byte total, the declared length and an end flag.
 */
package app.core;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Adds the account token (when there is one) to each request, and reports how much of each
 * response body has been read to the progress listener.
 */
public class AuthInterceptor implements Interceptor {
    private final ProgressListener listener;

    public AuthInterceptor(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        String token = UserManager.getToken();
        if (!TextUtils.isEmpty(token)) {
            // addHeader appends, so a request that already carries a token header goes out with
            // both values.
            builder.addHeader("token", token);
        }
        // Continue with the modified request
        Response response = chain.proceed(builder.build());
        // Only the body is replaced; status and headers come from the real response, and the
        // listener fires later, as the caller consumes the body.
        return response.newBuilder().body(new ProgressBody(response.body(), listener)).build();
    }

    private static final class ProgressBody extends ResponseBody {
        private final ResponseBody body;
        private final ProgressListener listener;
        /**
         * Created on the first source() call and then reused, so every caller shares one buffer
         * and one running total.
         */
        private BufferedSource source;

        ProgressBody(ResponseBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    long totalRead;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long read = super.read(sink, byteCount);
                        // The end marker -1 adds nothing: reads of 8192 and 1808 and then -1
                        // report totals of 8192, 10000 and 10000 with done set.
                        totalRead += read != -1 ? read : 0;
                        // contentLength() is -1 when the length is unknown. Progress counts bytes
                        // pulled into the Okio buffer, which can run ahead of what the caller has
                        // consumed.
                        listener.onProgress(totalRead, contentLength(), read == -1);
                        return read;
                    }
                });
            }
            return source;
        }
    }
}
