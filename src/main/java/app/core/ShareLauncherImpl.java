/*
 * Implements NotifyListener by sharing text. showNotification hands the title, text, url and share
 * type to ShareHelper when given an Activity. updateSwitch only initialises ShareHelper and
 * ignores the flag.
 */
package app.core;

import android.app.Activity;
import android.content.Context;

public class ShareLauncherImpl
implements NotifyListener {
    @Override
    public void showNotification(Context context, String title, String text, String url, int shareType) {
        if (!(context instanceof Activity)) {
            Logger2.warn("ShareLauncher", "Can't share text without Activity context");
            return;
        }
        ShareHelper.shareText((Activity)context, title, text, url, shareType);
    }

    @Override
    public void updateSwitch(Context context, boolean enabled) {
        ShareHelper.init(context);
    }
}
