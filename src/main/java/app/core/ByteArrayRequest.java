/*
 * Volley request that sends a string body through JsonRequest but hands the raw response bytes to
 * the listener instead of parsing JSON.
 */
package app.core;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.util.HashMap;
import java.util.Map;

public class ByteArrayRequest extends JsonRequest<byte[]> {

    /**
     * Static and mutable, so a change applies to the next getHeaders call of every instance.
     */
    public static String acceptEncoding = "gzip";

    public ByteArrayRequest(int method, String url, String requestBody, Response.Listener<byte[]> listener,
                            Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A fresh map, so these two headers are the whole set and nothing from super.getHeaders is
        // merged in.
        Map<String, String> headers = new HashMap<String, String>();

        headers.put("Accept-Encoding", acceptEncoding);
        headers.put("Accept-Language", LocaleHelper.getLanguageTag());
        return headers;
    }

    @Override
    public Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        byte[] body = response.data;
        if (body == null || body.length <= 0) {
            // A null or empty body yields null rather than an error Response.
            return null;
        }
        // Cache headers are parsed so Volley can store and reuse the bytes.
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

}
