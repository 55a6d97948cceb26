package app.core;

/**
 * One asset of a data item, as a row of a data holder: the key it has in its item and its asset id
 * (Play services' DataItemAsset under the name the code uses).
 */
public interface AssetItem {

    String getDataItemKey();

    String getId();
}
