/*
 * Two string clean-ups, each returning "" for null or empty input. One removes a leading bracketed
 * tag, and the other replaces characters outside the XML character ranges with spaces.
 */
package app.core;

import android.text.TextUtils;

public class TextSanitizer {
    public static String stripBracketPrefix(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        int length = text.length();
        int openIndex = text.indexOf("[");
        // Only text that begins with "[" and contains "]" is changed. For example, "[tag]hello"
        // becomes "hello", while "[a[b]c" is left alone because its bracket holds another "[".
        if (!(openIndex == -1 || !text.startsWith("[") || text.indexOf("]") == -1)) {
            int closeIndex = text.indexOf("]");
            if (!text.substring(openIndex + 1, closeIndex).contains("[")) {
                text = text.substring(closeIndex + 1, length);
            }
        }
        return text;
    }

    public static String replaceInvalidXmlChars(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (isValidXmlChar(ch)) {
                sb.append(ch);
            } else {
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    public static boolean isValidXmlChar(char c) {
        // This checks one char at a time, so both halves of a surrogate pair fall outside the
        // ranges and an emoji becomes two spaces.
        return c == '\t' || c == '\n' || c == '\r' || (c >= ' ' && c <= '\ud7ff') || (c >= '\ue000' && c <= '\ufffd');
    }
}
