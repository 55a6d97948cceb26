/*
 * Freezable item type that exposes a data item key and an id.
 */
package app.core;

import com.torsazo.android.common.data.Freezable;

public interface WearDataItem extends Freezable<WearDataItem> {
    String getDataItemKey();

    String getId();
}
