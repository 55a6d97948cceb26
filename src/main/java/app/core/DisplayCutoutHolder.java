/*
 * Wraps any object so that equality, hash code and string form follow the wrapped value.
 */
package app.core;

/**
 * Holds an opaque display cutout object.
 */
public final class DisplayCutoutHolder {

    public final Object value;

    public DisplayCutoutHolder(Object displayCutout) {
        this.value = displayCutout;
    }

    /**
     * A null input gives null rather than a holder, so callers must check the result.
     */
    public static DisplayCutoutHolder wrap(Object displayCutout) {
        return (displayCutout == null) ? null : new DisplayCutoutHolder(displayCutout);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another holder of exactly this class can be equal; the comparison then delegates to
        // the wrapped values.
        if (o == null || DisplayCutoutHolder.class != o.getClass()) return false;

        DisplayCutoutHolder that = (DisplayCutoutHolder) o;

        return (value == null) ? (that.value == null) : value.equals(that.value);
    }

    @Override
    public int hashCode() {
        return (value == null) ? 0 : value.hashCode();
    }

    @Override
    public String toString() {
        return "DisplayCutoutCompat{" + value + "}";
    }
}
