package app.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message type 12 on the recorder's Wi-Fi channel: asks for a recording's content ("session",
 * "scene", as in message 15) from byte "offset" on, "length" bytes. The recorder replies with
 * FileStatusResult and then the content as FileSyncContentRsp messages.
 */
public class FileContentRequest extends FileSyncStopRequest {
    public final int offset;
    public final int length;

    public FileContentRequest(long sessionId, int sceneId, int offset, int length) {
        super(sessionId, sceneId);
        this.offset = offset;
        this.length = length;
    }

    @Override
    public int getMessageType() {
        return 12;
    }

    @Override
    public JSONObject toJsonBody() {
        JSONObject root = super.toJsonBody();
        try {
            root.put("offset", offset);
            root.put("length", length);
        } catch (JSONException e) {
            Logger2.logException(tag, e, "FileContentRequest.toJsonBody");
        }
        return root;
    }
}
