package app.core;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Calls builder.a with the token only when TokenProvider returns a non-empty one; otherwise the
 * request proceeds unchanged.
 */
public class AuthInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        String token = TokenProvider.getToken();
        if (!TextUtils.isEmpty(token)) {
            builder.a("token", token);
        }
        // Continue with the modified request
        return chain.proceed(builder.build());
    }
}
