/*
 * Static facade over a replaceable NotifyListener. initialize and reinitialize call its
 * updateSwitch with false and true, and share forwards valid requests to showNotification.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

public class ShareHelper {

    /**
     * Every method reads this one static field, so a handler set through setHandler applies to all
     * later calls.
     */
    public static NotifyListener handler = new DefaultShareHandler();

    public static void setHandler(NotifyListener handler) {
        ShareHelper.handler = handler;
    }

    public static void initialize(Context ctx) {
        handler.updateSwitch(ctx, false);
    }

    public static void reinitialize(Context ctx) {
        handler.updateSwitch(ctx, true);
    }

    public static void share(
            Context ctx, String url, String title, String description, int icon) {
        // A null or empty url or title is logged and the share is dropped; description may be
        // empty.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(title)) {
            Logger2.logFormat(
                    "ShareChooser",
                    "Can't share with empty url(%s) or title(%s)", url, title);
            return;
        }

        handler.showNotification(ctx, url, title, description, icon);
    }
}
