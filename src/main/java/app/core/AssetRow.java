/*
 * Wraps one row of a Play services DataHolder and reads the asset key and id from its "asset_key"
 * and "asset_id" string columns.
 */
package app.core;

import com.google.android.gms.common.data.DataHolder;

public final class AssetRow extends DataHolderRow implements AssetItem {
    public AssetRow(DataHolder dataHolder, int rowIndex) {
        super(dataHolder, rowIndex);
    }

    @Override // app.core.AssetItem
    public final String getDataItemKey() {
        return getString("asset_key");
    }

    @Override // app.core.AssetItem
    public final String getId() {
        return getString("asset_id");
    }
}
