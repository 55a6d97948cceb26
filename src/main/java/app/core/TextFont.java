package app.core;

/**
 * The account widgets' name for FontUtils: it sets a typeface from the app's assets on text views.
 */
public class TextFont extends FontUtils {
}
