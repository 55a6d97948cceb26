/*
 * Receives data events for one fixed path and saves each attached asset as a file in the
 * lazy-upload directory. A background task does the work: it opens each asset's stream and rejects
 * names that resolve outside that directory. It copies the rest and then deletes the source data
 * item.
 */
package app.core;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.torsazo.companion.TorsazoClient;
import com.torsazo.companion.logreport.lazyuploader.FileLazyUploader;
import com.torsazo.watch.DataEventTargetReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class FileLazyUploadReceiver implements DataEventTargetReceiver {
    @Override
    public boolean canHandleDataEvent(Uri uri) {
        // Matches only this exact path, so a null Uri, a null path or any subpath is rejected.
        return uri != null && uri.getPath() != null && uri.getPath().equals("/file_lazy_uploader");
    }

    @Override
    public void handleDataEvent(final DataEvent event) {
        // Events of type 2 are dropped before any logging or file work.
        if (event.getType() == 2) {
            return;
        }
        Log.d("FileLazyUploaderDER", "Handle event!");
        final DataItem dataItem = event.getDataItem();
        final File uploadDir = FileLazyUploader.getUploadDir();
        // Without an upload directory nothing is copied and the data item is not deleted.
        if (uploadDir == null) {
            return;
        }
        new AsyncTask<Void, Void, Void>() {
            public Void doInBackground(Void... voids) {
                for (Map.Entry<String, WearDataItem> entry : dataItem.getAssets().entrySet()) {
                    String fileName = entry.getKey();
                    // await() blocks, which is why the loop runs inside doInBackground rather than
                    // on the calling thread.
                    DataApi.GetFdForAssetResult result = WearApis.DATA_API.getFdForAsset(TorsazoClient.getInstance(), entry.getValue()).await();
                    try {
                        if (!uploadDir.exists()) {
                            uploadDir.mkdir();
                        }
                        File file = new File(uploadDir, fileName);
                        // A key such as "../x" canonicalizes to a path outside uploadDir and is
                        // skipped. Its stream is closed first so the descriptor is not left open.
                        if (!isInsideDir(uploadDir, file)) {
                            Log.e("FileLazyUploaderDER", "Skipped asset with invalid name: " + fileName);
                            IoUtils.closeQuietly(result.getInputStream());
                            continue;
                        }
                        // createNewFile keeps an existing file, but FileOutputStream then
                        // truncates it, so a repeated name replaces the earlier content.
                        file.createNewFile();
                        FileOutputStream outputStream = new FileOutputStream(file);
                        InputStream inputStream = result.getInputStream();
                        try {
                            IoUtils.copy(inputStream, outputStream);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            IoUtils.closeQuietly(inputStream);
                            IoUtils.closeQuietly(outputStream);
                        }
                        Log.i("FileLazyUploaderDER", String.format("Wrote to %s, size: %s", uploadDir.getAbsolutePath(), 0));
                    } catch (IOException e) {
                        Log.e("FileLazyUploaderDER", "Failed to save file, cause: " + e.getMessage());
                        IoUtils.closeQuietly(result.getInputStream());
                    }
                }
                // Runs after every asset has been tried, whether or not each was saved, so a
                // failed asset is not retried from this item.
                WearApis.DATA_API.deleteDataItems(TorsazoClient.getInstance(), event.getDataItem().getUri());
                return null;
            }
        }.execute(new Void[0]);
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
     * keeps a sibling such as dir "/d/up" and file "/d/upx/f" out, because "/d/upx/f" does not
     * start with "/d/up/". A name that resolves to the directory itself is also rejected.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.startsWith(prefix);
    }
}
