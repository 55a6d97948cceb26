/*
 * Gives the style resource ids for dialogs, pickers, popups and auto-complete under their resource
 * names, taken from the R class that app.core resolves without an import.
 */
package app.core;

/**
 * Style resource ids under the names the code uses.
 */
public final class StyleIds {
    public static final int OPTION_PICKER_DIALOG = R.style.OPTION_PICKER_DIALOG;
    public static final int autoCompleteDefault = R.style.autoCompleteDefault;
    public static final int bottomDialog = R.style.bottomDialog;
    public static final int bottom_dialog_animation = R.style.bottom_dialog_animation;
    public static final int inputDialog = R.style.inputDialog;
    public static final int picker_dialog = R.style.picker_dialog;
    public static final int picker_theme = R.style.picker_theme;
    public static final int popup_theme = R.style.popup_theme;

    /**
     * The private constructor stops instances being made; the class only holds static ids.
     */
    private StyleIds() {
    }
}
