package app.core;

/**
 * Message type 14 on the recorder's Wi-Fi channel: deletes the recording with this session id
 * ("session") in this scene ("scene"); the recorder replies with FileDeleteResult. Laid out as
 * message 15 (FileSyncStopRequest).
 */
public class DeviceStatusRequest extends FileSyncStopRequest {

    public DeviceStatusRequest(long sessionId, int sceneId) {
        super(sessionId, sceneId);
    }

    @Override
    public int getMessageType() {
        return 14;
    }
}
