package app.core;

import com.torsazo.android.wearable.PutDataRequest;
import com.torsazo.companion.TorsazoClient;

/**
 * Tells the watch of changes made to its recordings on the phone, through the data layer.
 */
public final class RecordingSyncUtils {
    private RecordingSyncUtils() {
    }

    /** Deletes the recording's item, so the watch drops it too. */
    public static void removeRecording(DataItem item) {
        if (item != null) {
            WearApis.DATA_API.deleteDataItems(TorsazoClient.getInstance(), item.getUri());
        }
    }

    /** Puts a recording's changed item (a rename). */
    public static void syncRecording(PutDataRequest request) {
        WearApis.DATA_API.putDataItem(TorsazoClient.getInstance(), request);
    }

    /** Puts the recording list item back. */
    public static void syncRequest(PutDataRequest request) {
        WearApis.DATA_API.putDataItem(TorsazoClient.getInstance(), request);
    }
}
