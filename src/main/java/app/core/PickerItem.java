package app.core;

/**
 * An entry of a picker wheel, shown by the text it gives.
 */
public interface PickerItem {
    String getPickerViewText();
}
