package app.core;

import org.json.JSONObject;

/** Message type 3 on the recorder's Wi-Fi channel: the phone's answer to each heartbeat, no fields. */
public class HeartbeatPong extends BasePacket2 {
    @Override
    public int getMessageType() {
        return 3;
    }

    @Override
    public JSONObject toJsonBody() {
        return new JSONObject();
    }
}
