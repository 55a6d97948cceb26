/*
 * Callbacks to post a notification and report a switch's open state.
 */
package app.core;

import android.content.Context;

public interface NotifyListener {
    void showNotification(Context context, String title, String content, String tag, int type);
    void updateSwitch(Context context,boolean isOpen);
}
