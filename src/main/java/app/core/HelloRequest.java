package app.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message type 1 on the recorder's Wi-Fi channel: the phone answers the recorder's greeting
 * (SayHello) with the token it was given for this transfer ("token"); the recorder replies with
 * HandshakeResponse.
 */
public class HelloRequest extends BasePacket2 {
    public final String token;

    public HelloRequest(String token) {
        this.token = token;
    }

    @Override
    public int getMessageType() {
        return 1;
    }

    @Override
    public JSONObject toJsonBody() {
        JSONObject root = new JSONObject();
        try {
            root.put("token", token);
        } catch (JSONException e) {
            Logger2.logException(tag, e, "HelloRequest.toJsonBody");
        }
        return root;
    }
}
