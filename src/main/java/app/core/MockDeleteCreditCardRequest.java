/*
 * Request whose response body is given at construction, with a fixed mock response name; parsing
 * hands getResponseData() to handleResponse, and preparation does nothing.
 */
package app.core;

import org.json.JSONException;

public final class MockDeleteCreditCardRequest extends ApiRequest {
    public String responseBody;

    public MockDeleteCreditCardRequest(Channel2 channel, ResultListener resultListener, String deletedCardNumber, String responseBody) {
        // The deleted card number goes to the base request together with the request type, channel
        // and listener.
        super(com.paypal.android.sdk.dc.DeleteCreditCardRequest, channel, resultListener, deletedCardNumber);
        this.responseBody = responseBody;
    }

    @Override
    public final String getMockResponseName() {
        return "mockDeleteCreditCardResponse";
    }

    @Override
    public final String getResponseBody() {
        return this.responseBody;
    }

    @Override
    public final void parseResponse() throws JSONException {
        this.handleResponse(this.getResponseData());
    }

    @Override
    public final void prepareRequest() {
    }
}
