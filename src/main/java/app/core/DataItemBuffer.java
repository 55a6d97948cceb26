package app.core;

import com.torsazo.android.common.api.Result;
import com.torsazo.android.common.api.Status;
import com.torsazo.android.common.data.DataBuffer;

import java.util.List;

/**
 * The data items a query returned, with the status of the query.
 */
public class DataItemBuffer extends DataBuffer<DataItem> implements Result {
    private final Status status;

    public DataItemBuffer(List<? extends DataItem> items, Status status) {
        this.list = items;
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
