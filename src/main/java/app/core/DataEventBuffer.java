/*
 * Carries the events delivered to a data listener together with the Status a Result reports.
 */
package app.core;

import com.torsazo.android.common.api.Result;
import com.torsazo.android.common.api.Status;
import com.torsazo.android.common.data.DataBuffer;

import java.util.List;

/**
 * The data events delivered together to a data listener.
 */
public class DataEventBuffer extends DataBuffer<DataEvent> implements Result {
    private final Status status;

    public DataEventBuffer(List<? extends DataEvent> events, Status status) {
        // Keeps the given list itself, so later changes to it show through this buffer.
        this.list = events;
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
