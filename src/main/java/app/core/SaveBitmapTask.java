/*
 * Writes the first bitmap passed to execute as a PNG file on a background thread, then shows a
 * toast on the main thread with the file's absolute path or a failure message. A null return from
 * doInBackground is how every failure reaches onPostExecute.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a page's picture as a PNG under the app's pictures folder, off the main thread, and tells
 * the user where it went.
 */
public class SaveBitmapTask extends AsyncTask<Bitmap, Void, File> {
    public final Context context;

    public SaveBitmapTask(Context context) {
        // The application context is kept, so the task does not hold on to the caller's screen
        // while it runs.
        this.context = context.getApplicationContext();
    }

    @Override
    protected File doInBackground(Bitmap... bitmaps) {
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when external storage is unavailable, so a pictures
        // folder under internal files is used instead.
        if (folder == null) {
            folder = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // The current time in milliseconds keeps each file name distinct between saves.
        File file = new File(folder, "share_" + System.currentTimeMillis() + ".png");
        // A folder that is missing and cannot be created gives null, as does a compress call that
        // returns false or throws.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmaps[0].compress(Bitmap.CompressFormat.PNG, 100, out) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        Toast.makeText(context, file != null ? context.getString(com.torsazo.companion.R.string.health_share_saved,
                file.getAbsolutePath()) : context.getString(com.torsazo.companion.R.string.health_share_failed),
                Toast.LENGTH_SHORT).show();
    }
}
