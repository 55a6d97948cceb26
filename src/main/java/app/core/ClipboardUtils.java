/*
 * Puts plain text on the Android system clipboard as a labelled clip. copyToClipboard delegates to
 * copyToClipboardNamed with the default label.
 */
package app.core;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public class ClipboardUtils {

    /**
     * 将文字复制到剪贴板
     */
    public static boolean copyToClipboard(Context context, String text) {
        return copyToClipboardNamed(context, "AppClipboard", text);
    }

    public static boolean copyToClipboardNamed(Context context, String clipLabel, String text) {
        // Null or empty text returns false before the clipboard service is used, so the current
        // clip is left in place.
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        // A null or empty label also falls back to the default.
        clipLabel = TextUtils.isEmpty(clipLabel) ? "AppClipboard" : clipLabel;

        ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(clipLabel, text));

        return true;
    }

}
