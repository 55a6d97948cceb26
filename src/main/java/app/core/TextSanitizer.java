package app.core;

import android.text.TextUtils;

public class TextSanitizer {
    public static String stripBracketPrefix(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        int length = str.length();
        int indexOf = str.indexOf("[");
        if (!(indexOf == -1 || !str.startsWith("[") || str.indexOf("]") == -1)) {
            int indexOf2 = str.indexOf("]");
            if (!str.substring(indexOf + 1, indexOf2).contains("[")) {
                str = str.substring(indexOf2 + 1, length);
            }
        }
        return str;
    }

    public static String replaceInvalidXmlChars(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char charAt = str.charAt(i);
            if (isValidXmlChar(charAt)) {
                sb.append(charAt);
            } else {
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    public static boolean isValidXmlChar(char c) {
        return c == '\t' || c == '\n' || c == '\r' || (c >= ' ' && c <= '\ud7ff') || (c >= '\ue000' && c <= '\ufffd');
    }
}
