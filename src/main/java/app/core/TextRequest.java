package app.core;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;

/**
 * A Volley request whose answer is the body as text, with an optional text body to send (null
 * sends none).
 */
public class TextRequest extends StringRequest {
    private final String mRequestBody;

    public TextRequest(int method, String url, String requestBody, Response.Listener<String> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        mRequestBody = requestBody;
    }

    @Override
    public byte[] getBody() {
        return mRequestBody == null ? null : mRequestBody.getBytes(StandardCharsets.UTF_8);
    }
}
