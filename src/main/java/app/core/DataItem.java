package app.core;

import android.net.Uri;

import com.torsazo.android.common.data.Freezable;

import java.util.Map;

/**
 * An item of the data layer shared by the phone and the watch: its URI, its bytes and its assets
 * by name.
 */
public interface DataItem extends Freezable<DataItem> {
    Uri getUri();

    byte[] getData();

    Map<String, WearDataItem> getAssets();
}
