/*
 * Installs an APK when the system DownloadManager reports a finished download. onReceive takes the
 * download id from the completion broadcast and passes it to installDownloadedApk. That method
 * asks DownloadManager for the file's URI and then checks the id against a string set kept in
 * private shared preferences. Only when both steps succeed does it hand the URI to ApkInstaller.
 */
package app.core;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class DownloadReceiver extends BroadcastReceiver {

    /**
     * Returns true only after handing the URI to ApkInstaller; it returns false when no URI is
     * found or when the id is not in the stored set.
     */
    public static boolean installDownloadedApk(Context context, long downloadApkId) {
        Uri apkUri = null;
        Cursor cursor = null;
        DownloadManager downloadManager =
                (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        try {
            apkUri = downloadManager.getUriForDownloadedFile(downloadApkId);
            if (apkUri != null && apkUri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
                DownloadManager.Query query = new DownloadManager.Query()
                        .setFilterById(downloadApkId);
                cursor = downloadManager.query(query);
                if (cursor != null && cursor.moveToFirst()) {
                    cursor.getString(cursor
                            .getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                }
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed; if it happens after the URI was fetched, apkUri
            // stays set and the install path still continues.
            Logger3.error("DownloadReceiver", "error when getUriForDownloadedFile", e);
        } finally {
            IoUtils.closeQuietly(cursor);
        }

        if (apkUri == null) {
            return false;
        }
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("torsazo_aw_download",
                        Context.MODE_PRIVATE);
        // Ids are kept as decimal strings, so id 42 is matched as "42"; with nothing stored, the
        // empty default set makes the check below fail.
        Set<String> downloadId = sharedPreferences.getStringSet("download_key", new HashSet<String>());

        // Only install downloads that this app started.
        if (!downloadId.contains(downloadApkId + "")) {
            return false;
        }

        Logger3.info("DownloadReceiver",
                "install the apk, uri: " + apkUri + ", apkUri: " + apkUri);
        ApkInstaller.install(apkUri, context);
        return true;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            Bundle bundle = intent.getExtras();
            long downloadId = bundle.getLong(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            installDownloadedApk(context, downloadId);
        }
    }
}
