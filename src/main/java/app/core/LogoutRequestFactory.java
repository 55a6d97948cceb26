package app.core;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.torsazo.companion.account.network.api.RequestBean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * Sends the account server's requests: a RequestBean's fields go as the JSON body to its url(),
 * the reply is parsed into the answer type the bean names (RequestBean&lt;T&gt;) and handed to the
 * listener on the main thread. The listener's flag is true for a reply that came from the server
 * for a request still in the queue. The context may be null: requests go to the app's queue.
 */
public final class LogoutRequestFactory {
    private static final Gson GSON = new Gson();

    private LogoutRequestFactory() {
    }

    /** Queues the request and returns it, so the caller can cancel it. */
    public static <T> Request<T> create(Context context, RequestBean<T> bean,
                                        RequestHelper.ResponseListener<T> listener) {
        return RequestQueueProvider.getInstance().addToRequestQueue(new BeanRequest<>(bean, listener));
    }

    public static <T> void send(Context context, RequestBean<T> bean,
                                RequestHelper.ResponseListener<T> listener) {
        create(context, bean, listener);
    }

    public static <T> void request(Context context, RequestBean<T> bean,
                                   RequestHelper.ResponseListener<T> listener) {
        create(context, bean, listener);
    }

    public static <T> void getAccountInfo(Context context, RequestBean<T> bean,
                                          RequestHelper.ResponseListener<T> listener) {
        create(context, bean, listener);
    }

    public static <T> void sendCaptchaRequest(Context context, RequestBean<T> bean,
                                              RequestHelper.ResponseListener<T> listener) {
        create(context, bean, listener);
    }

    public static <T> void sendBindRequest(Context context, RequestBean<T> bean,
                                           RequestHelper.ResponseListener<T> listener) {
        create(context, bean, listener);
    }

    /** The answer type a bean names as RequestBean&lt;T&gt;; String for a raw RequestBean. */
    private static Type answerType(RequestBean<?> bean) {
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == RequestBean.class) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        return String.class;
    }

    private static final class BeanRequest<T> extends Request<T> {
        private final RequestBean<T> mBean;
        private final RequestHelper.ResponseListener<T> mListener;

        BeanRequest(RequestBean<T> bean, RequestHelper.ResponseListener<T> listener) {
            super(bean.method(), bean.url(), error -> {
                if (listener != null) {
                    listener.onError(error, true);
                }
            });
            mBean = bean;
            mListener = listener;
            // Sent once: Volley's default policy sends the same request again after an auth
            // failure or a timeout, so the server got the change (the health profile) twice.
            setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }

        @Override
        public String getBodyContentType() {
            return "application/json; charset=utf-8";
        }

        @Override
        public byte[] getBody() {
            return GSON.toJson(mBean).getBytes(StandardCharsets.UTF_8);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            String json = new String(response.data, StandardCharsets.UTF_8);
            Type type = answerType(mBean);
            try {
                T answer = type == String.class ? (T) json : GSON.fromJson(json, type);
                return Response.success(answer, HttpHeaderParser.parseCacheHeaders(response));
            } catch (JsonSyntaxException e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(T response) {
            if (mListener != null) {
                mListener.onResponse(response, true);
            }
        }
    }
}
