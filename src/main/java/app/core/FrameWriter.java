/*
 * Declares the calls used to write outgoing protocol frames, such as control, stream, data and
 * shutdown frames. Stream ids, flags and payloads are passed as ints, byte arrays or header
 * objects. Only the signatures are fixed here; frame layout and call order come from the
 * implementers.
 */
package app.core;

public interface FrameWriter {

    void  sendPing(boolean reply, int payload1, int payload2, int flags);

    void sendHeaders(boolean outFinished, int streamId, int associatedStreamId, int flags, SortableItem2 headers);

    void sendWindowUpdate(boolean push, int id);

    void sendSynStream(boolean outFinished, int streamId, int associatedId, int flags, FrameHeader header);

    void sendAltSvc(boolean push, String string, int id, int cacheSeconds);

    void sendPriority(boolean push, int streamId, PriorityLevel priorityLevel);

    void sendRstStream(int streamId);

    void sendGoAway(boolean push, int streamId, int i, String string);

    void sendData(boolean push, int streamId, byte[] data);

    void sendSettingsAck(boolean push, int length, int progressive);
}
