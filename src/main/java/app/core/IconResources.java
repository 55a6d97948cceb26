/*
 * Two public int constants named iconOff and iconOn.
 */
package app.core;

public final class IconResources {
    public static final int iconOff = 2131233247;

    public static final int iconOn = 2131233243;
}
