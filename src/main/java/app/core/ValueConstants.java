/*
 * Static accessors that return values from DimensionConstants. pickValue returns flagValue when
 * its argument is true and nonFlagValue otherwise.
 */
package app.core;

public class ValueConstants {
    public static int getDefaultValue() {
        return DimensionConstants.defaultValue;
    }

    public static int getAltValue() {
        return DimensionConstants.altValue;
    }

    public static int pickValue(boolean flag) {
        int result;
        if (flag) {
            result = DimensionConstants.flagValue;
        } else {
            result = DimensionConstants.nonFlagValue;
        }
        return result;
    }
}
