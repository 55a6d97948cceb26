/*
 * Caches images on external storage under companion/AD/, naming each file by the ImageInfo2 hash
 * code. cacheImages starts one background thread that walks the list, and for each image not yet
 * on disk it queues a Volley ImageRequest whose success listener writes the bitmap as PNG through
 * writeBitmap. When storage is not mounted, images are still downloaded but nothing is written.
 */
package app.core;

import android.graphics.Bitmap;
import android.os.Environment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ImageCacheUtil {

    public static void saveBitmap(Bitmap bitmap, ImageInfo2 imageInfo) {
        writeBitmap(bitmap, imageInfo);
    }

    public static String getCachePath(ImageInfo2 imageInfo) {
        // Builds the same path that isCached checks and writeBitmap writes, without checking
        // whether storage is mounted.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "companion/AD/" + String.valueOf(imageInfo.hashCode());
    }

    public static boolean isCached(ImageInfo2 imageInfo) {
        // Returns false when storage is not mounted, so downloadImage then requests the image
        // again.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "companion/AD/" + imageInfo.hashCode();
            File file = new File(path);
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }

    public static void cacheImages(final List<ImageInfo2> images) {
        // The synchronized block covers only starting the thread, not the downloads it runs; a
        // null list starts no thread.
        synchronized ("ImageLoadUtil") {
            if (images != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (ImageInfo2 imageInfo : images) {
                            downloadImage(imageInfo);
                        }
                    }
                }).start();
            }
        }
    }

    public static void downloadImage(final ImageInfo2 imageInfo) {
        if (!isCached(imageInfo)) {
            LogUtil.d("ImageLoadUtil", "start load image: " + imageInfo.imageUrl);
            // Passing 0 for both maximum width and height makes Volley decode the image at full
            // size, in ARGB_8888.
            ImageRequest imageRequest = new ImageRequest(imageInfo.imageUrl,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            ImageCacheUtil.saveBitmap(response, imageInfo);
                        }
                    }, 0, 0, Bitmap.Config.ARGB_8888,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtil.e("ImageLoadUtil", "caching image error: " + imageInfo.title + " " + imageInfo.imageUrl, error);
                        }
                    });
            // The response arrives later through the queue, so this method returns before any file
            // is written.
            RequestQueueProvider.getInstance().addToRequestQueue(imageRequest);
        }
    }

    public static void writeBitmap(Bitmap bitmap, ImageInfo2 imageInfo) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "companion/AD/";
            File pathFile = new File(path);
            // Creates the directory when it is missing; an existing file with the same hash name
            // is overwritten by the stream below.
            if (!pathFile.exists()) {
                pathFile.mkdirs();
            }
            File file = new File(pathFile, String.valueOf(imageInfo.hashCode()));
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                }
            }
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
            } catch (IOException e) {
                LogUtil.e("ImageLoadUtil", "bitMap io error", e);
            } finally {
                IoUtils.closeQuietly(fileOutputStream);
            }
        }
    }
}
