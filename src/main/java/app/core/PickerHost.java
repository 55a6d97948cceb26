package app.core;

/**
 * The screen that opens the profile pickers (BasePickerDialog): it shows each picked value and
 * keeps the profile that a picker hands back.
 */
public interface PickerHost {
    /** A value picked: the value type of the row that shows it (see HealthDataBindView), and the value. */
    void onValueChanged(int type, int value);

    /** The profile holding the picked value, or null when the pick changed nothing. */
    void onProfilePicked(UserInfo2 info);
}
