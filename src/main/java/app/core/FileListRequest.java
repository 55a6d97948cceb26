package app.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message type 11 on the recorder's Wi-Fi channel: asks for a page of the recorder's recordings:
 * the page ("page"), the list's session id ("session") and whether only finished files are wanted
 * ("file_only", 1). The recorder replies with FileListResult pages.
 */
public class FileListRequest extends BasePacket2 {
    public final int page;
    public final long sessionId;
    public final boolean fileOnly;

    public FileListRequest(int page, long sessionId, boolean fileOnly) {
        this.page = page;
        this.sessionId = sessionId;
        this.fileOnly = fileOnly;
    }

    @Override
    public int getMessageType() {
        return 11;
    }

    @Override
    public JSONObject toJsonBody() {
        JSONObject root = new JSONObject();
        try {
            root.put("page", page);
            root.put("session", sessionId);
            root.put("file_only", fileOnly ? 1 : 0);
        } catch (JSONException e) {
            Logger2.logException(tag, e, "FileListRequest.toJsonBody");
        }
        return root;
    }
}
