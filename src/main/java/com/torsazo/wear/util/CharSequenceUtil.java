package com.torsazo.wear.util;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * Styled text as HTML and back, so that a notification's text keeps its styling when it crosses
 * the watch link as a string.
 */
public final class CharSequenceUtil {

    private CharSequenceUtil() {
    }

    /** The text an HTML string stands for; null stays null. */
    public static CharSequence htmlToCharSequence(String html) {
        if (html == null) {
            return null;
        }
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /** The text as HTML; null gives null. */
    public static String charSequenceToHtml(CharSequence text) {
        return charSequenceToHtml(text, null);
    }

    /** The text as HTML, or defaultValue when the text is null. */
    public static String charSequenceToHtml(CharSequence text, String defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        if (text instanceof Spanned) {
            return Html.toHtml((Spanned) text, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
        }
        return TextUtils.htmlEncode(text.toString());
    }
}
