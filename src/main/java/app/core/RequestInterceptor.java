package app.core;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the phone's language to every request of the app's cloud clients, unless the request
 * names one itself.
 */
public class RequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header("Accept-Language") == null) {
            request = request.newBuilder()
                    .header("Accept-Language", Locale.getDefault().toLanguageTag())
                    .build();
        }
        return chain.proceed(request);
    }
}
