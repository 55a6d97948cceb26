package app.core;

import com.android.volley.VolleyError;

/**
 * Callbacks of the app's Volley requests.
 */
public final class RequestHelper {

    private RequestHelper() {
    }

    /**
     * Gets the parsed reply or the error of one request. The flag is handed through from the
     * sender of the request unchanged.
     */
    public interface ResponseListener<T> {
        void onResponse(T response, boolean flag);

        void onError(VolleyError error, boolean flag);
    }
}
