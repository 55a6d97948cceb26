package app.core;

/** Text checks for translation input. */
public class TextUtil {

    /** True when the text holds no letter and no digit, e.g. "?!" or "...". */
    public static boolean isSymbolOnly(String text) {
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            if (Character.isLetterOrDigit(c)) {
                return false;
            }
            i += Character.charCount(c);
        }
        return true;
    }
}
