/*
 * Consent request built on BaseRequest, with its URL made from the server URL and path. Its body
 * is a JSON map of the code, nonce and scopes, and the response JSON is passed to handleResponse.
 */
package app.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public final class PayPalConsentRequest extends BaseRequest
{

    public final String code;
    public final String nonce;
    public List scopes;

    public PayPalConsentRequest(Channel channel, ResultListener resultlistener, String serverUrl, String path,
                                String s2, String s3, List list)
    {
        super(com.paypal.android.sdk.dc.ConsentRequest, channel, resultlistener, BaseRequest.buildUrl(serverUrl, path));
        code = s2;
        nonce = s3;
        // The scope list is kept by reference, so later changes to it appear in the next body
        // built.
        scopes = list;
    }

    @Override
    public final String buildRequestBody()
    {
        HashMap hashmap = new HashMap();
        hashmap.put("code", code);
        hashmap.put("nonce", nonce);
        // Scopes are joined with single spaces, so a list of a and b becomes "a b".
        hashmap.put("scope", TextUtils.join(" ", scopes));
        return JsonUtil.encode(hashmap);
    }

    @Override
    public final void onPrepare()
    {
    }

    @Override
    public final void parseResponse()
        throws JSONException
    {
        handleResponse(getResponseJson());
    }

    @Override
    public final String getPayload()
    {
        return "{\"code\":\"EOTHbvqh0vwM2ldM2QIXbjVw0hZNuZEJLqdWmfTBLLSvGfqgyy9GKvjGybIxyGMd7gHXCXVtymqFQHS-J-4-Ir6u2LUVVdyLKonwTtdFw9qhBaMb4NZuZHKS0bGxdZlRAB3_Fk8HX2r3z8j03xScx4M\",\"scope\":\"https://uri.paypal.com/services/payments/futurepayments\"}";
    }
}
