/*
 * Opens an APK uri with ACTION_VIEW and the package-archive MIME type, from any kind of context.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a downloaded APK to the system package installer.
 */
public final class ApkInstaller {

    private ApkInstaller() {
    }

    public static void install(Uri apkUri, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start it; the read grant lets the receiving app
        // open a content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
