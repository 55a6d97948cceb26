package app.core;

import com.torsazo.tickids.proto.NezhaBindProto;

/**
 * The earlier kids (with their data kept in the cloud) that a bind code's watch was used for,
 * handed from the bind screens to the restore history screen.
 */
public class RecoveryHistoryEvent {
    public final NezhaBindProto.BindRecords bindRecords;

    public RecoveryHistoryEvent(NezhaBindProto.BindRecords bindRecords) {
        this.bindRecords = bindRecords;
    }
}
