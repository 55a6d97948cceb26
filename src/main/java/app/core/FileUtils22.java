/*
 * Two static file helpers. One deserializes a single Java object from a file; the other builds a
 * storage directory path and creates the directory, under external storage when it is mounted or
 * under the app's files directory otherwise.
 */
package app.core;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public class FileUtils22 {

    /**
     * Returns null when the file is null, is not a regular file, or cannot be read. I/O and
     * class-lookup errors are printed, not thrown. The finally block closes the input stream on
     * every path.
     */
    public static Object readObjectFromFile(File file) {
        Object cache=null;
        if (file != null && file.isFile() && file.exists()){
            FileInputStream  fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
                cache = objectInputStream.readObject();
                objectInputStream.close();
                fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return cache;
    }


    /**
     * Returns the directory path ending in a separator: name "logs" gives the root path followed
     * by "/logs/". Any exception yields an empty string.
     */
    public static String createStorageDirectory(Context context, String name) {
        String path = "";

        try {
            boolean isSDcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            StringBuffer pathItems = new StringBuffer();
            if (isSDcardExist) {// first try to use SDCard
                pathItems.append(Environment.getExternalStorageDirectory().getPath() + File.separator);
            } else {// or else use Application file folder
                pathItems.append(context.getFilesDir().getAbsolutePath() + File.separator);
            }
            pathItems.append(name + File.separator);
            path = pathItems.toString();
            File directory = new File(path);
            // The directory and any missing parents are created only when absent, and the new path
            // is then logged to standard error.
            if (!directory.exists()) {
                directory.mkdirs();
                System.err.println("sky-test,create file path >>" + path);
            }

            return path;
        } catch (Exception e) {
            return "";
        }
    }
}
