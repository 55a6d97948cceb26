package app.core;

/**
 * The rule for a relation name in the kids family list: one to ten characters, each a letter
 * (of any script) or a digit.
 */
public final class NameValidator {
    public static final int MAX_LENGTH = 10;

    private NameValidator() {
    }

    public static boolean isValid(String name) {
        if (name == null || name.isEmpty() || name.codePointCount(0, name.length()) > MAX_LENGTH) {
            return false;
        }
        for (int i = 0; i < name.length(); ) {
            int cp = name.codePointAt(i);
            if (!Character.isLetterOrDigit(cp)) {
                return false;
            }
            i += Character.charCount(cp);
        }
        return true;
    }
}
