package app.core;

import android.os.Environment;

import java.io.File;

/**
 * The shared storage folders.
 */
public class StorageUtil {

    /**
     * The public folder of the given type (e.g. Environment.DIRECTORY_DOWNLOADS), made if missing.
     */
    public static File getPublicDirectory(String type) {
        File dir = Environment.getExternalStoragePublicDirectory(type);
        dir.mkdirs();
        return dir;
    }
}
