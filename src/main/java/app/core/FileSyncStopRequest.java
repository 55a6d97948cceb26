/*
 * Builds the stop request for a file sync. The constructor stores the session and scene ids,
 * getMessageType returns 15, and toJsonBody writes both ids under "session" and "scene".
 */
package app.core;

import org.json.JSONException;
import org.json.JSONObject;

public class FileSyncStopRequest extends BasePacket2 {

    public long sessionId;
    public int sceneId;

    public FileSyncStopRequest(long session, int scene) {
        sessionId = session;
        sceneId = scene;
    }

    @Override
    public int getMessageType() {
        return 15;
    }

    @Override
    public JSONObject toJsonBody() {

        JSONObject root = new JSONObject();
        try {
            root.put("session", sessionId);
            root.put("scene", sceneId);
        } catch (JSONException e) {
            Logger2.logException(tag, e, "FileSyncStopReq.getPkgJson");
        }

        return root;
    }
}
