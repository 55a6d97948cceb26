package app.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message type 14 on the recorder's Wi-Fi channel: deletes the recording with this session id
 * ("session") in this scene ("scene"); the recorder replies with FileDeleteResult.
 */
public class DeviceStatusRequest extends BasePacket2 {
    public final long sessionId;
    public final int sceneId;

    public DeviceStatusRequest(long sessionId, int sceneId) {
        this.sessionId = sessionId;
        this.sceneId = sceneId;
    }

    @Override
    public int getMessageType() {
        return 14;
    }

    @Override
    public JSONObject toJsonBody() {
        JSONObject root = new JSONObject();
        try {
            root.put("session", sessionId);
            root.put("scene", sceneId);
        } catch (JSONException e) {
            Logger2.logException(tag, e, "DeviceStatusRequest.toJsonBody");
        }
        return root;
    }
}
