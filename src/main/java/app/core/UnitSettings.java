package app.core;

/**
 * The profile's height and weight as text in the unit system the user has chosen.
 */
public interface UnitSettings {
    String getHeightText();

    String getWeightText();
}
