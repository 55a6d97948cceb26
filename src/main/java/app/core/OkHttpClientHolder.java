/*
 * Lazily creates one shared holder whose client setup supplies a TokenInterceptor.
 */
package app.core;

/**
 * 单例，提供网络请求所用的客户端
 */
public class OkHttpClientHolder extends AccountApiClient {

    public static volatile OkHttpClientHolder instance;

    public static OkHttpClientHolder getInstance() {
        // Uses double-checked locking: volatile publishes the built instance to other threads, and
        // the inner check stops two racing callers from both constructing one.
        if (instance == null) {
            synchronized (OkHttpClientHolder.class) {
                if (instance == null) {
                    instance = new OkHttpClientHolder();
                }
            }
        }
        return instance;
    }

    @Override
    public okhttp3.Interceptor createClient() {
        return new TokenInterceptor();
    }
}
