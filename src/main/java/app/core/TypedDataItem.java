/*
 * Pairs an integer type code with a WearDataItem.
 */
package app.core;

public interface TypedDataItem {
    int getType();

    WearDataItem getDataItem();
}
