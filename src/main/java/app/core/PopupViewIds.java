/*
 * Exposes two Android view ids as constants for other code.
 */
package app.core;

public final class PopupViewIds {

    public static final int firstId =
            R.id.picker_container;
    public static final int secondId =
            R.id.popup;
}
