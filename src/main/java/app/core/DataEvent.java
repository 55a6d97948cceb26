package app.core;

/**
 * A change of one data item: it was put (changed) or deleted.
 */
public interface DataEvent {
    int TYPE_CHANGED = 1;
    int TYPE_DELETED = 2;

    /** One of TYPE_CHANGED and TYPE_DELETED. */
    int getType();

    DataItem getDataItem();
}
