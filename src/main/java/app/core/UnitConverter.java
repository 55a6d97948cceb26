package app.core;

/**
 * Converts the profile's height (stored in centimetres) and weight (stored in kilograms) to and
 * from the values the pickers show in one unit system.
 */
public interface UnitConverter {
    /** The smallest height and weight the pickers offer. */
    int[] getMinValues();

    /** The stored height in the picker's unit, as its first value. */
    int[] toValues(String storedHeight);

    /** The height to store for feet and inches. */
    String toHeightString(int feet, int inches);

    /** A stored height as feet and inches. */
    int[] splitHeight(String storedHeight);

    /** A stored weight in the picker's unit. */
    int toPickerValue(String storedWeight);

    /** The weight to store for a weight shown in the picker's unit. */
    String toStoredValue(String shownWeight);
}
