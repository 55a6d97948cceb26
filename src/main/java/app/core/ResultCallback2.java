/*
 * Listener whose implementer receives a bitmap with debug text, a UserInfo2, a reset signal, and
 * new title, subtitle, URL and text values.
 */
package app.core;

import android.graphics.Bitmap;

public interface ResultCallback2 {
    void onBitmapLoaded(Bitmap bitmap, String debugInfo);
    void onInfoLoaded(UserInfo2 userInfo);
    void onReset();
    void onTitleChanged(String title);
    void onSubtitleChanged(String subtitle);
    void onUrlChanged(String url);
    void onTextChanged(String text);
}
