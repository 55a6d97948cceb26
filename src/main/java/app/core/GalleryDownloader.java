/*
 * A singleton that must get init() before save or share, because download and the save toast use
 * its context. Both methods copy the selection, run download on the io scheduler and continue on
 * SchedulerHolder's scheduler. download puts each item in the gallery folder as id_filename and
 * returns the files in selection order. share wraps them in FileProvider URIs for a chooser, while
 * save only shows a toast. If any item fails, the error is logged and the remaining items are
 * skipped. Files already written stay on disk.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.torsazo.tickids.proto.McloudContactProto;
import com.torsazo.tickids.ui.GalleryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the gallery's chosen photos and videos from the cloud: save() keeps them in the
 * gallery folder, share() hands them to another app. Files already fetched are not fetched again.
 */
public class GalleryDownloader {
    private static final GalleryDownloader INSTANCE = new GalleryDownloader();

    public Context context;
    public final OkHttpClient client = new OkHttpClient();

    public static GalleryDownloader getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void save(List<McloudContactProto.UploadData> items, Activity activity) {
        // Copied so that changes the caller makes to its list during the background download do
        // not affect the batch.
        final List<McloudContactProto.UploadData> chosen = new ArrayList<>(items);
        rx.Observable.fromCallable(() -> download(chosen))
                .subscribeOn(ThreadSchedulers.io())
                .observeOn(SchedulerHolder.getScheduler())
                .subscribe(files -> Toast.makeText(context, StringIds2.save_success, Toast.LENGTH_SHORT).show(),
                        throwable -> Logger2.e("GalleryDownloader", "save failed", throwable));
    }

    public void share(List<McloudContactProto.UploadData> items, Activity activity) {
        final List<McloudContactProto.UploadData> chosen = new ArrayList<>(items);
        rx.Observable.fromCallable(() -> download(chosen))
                .subscribeOn(ThreadSchedulers.io())
                .observeOn(SchedulerHolder.getScheduler())
                .subscribe(files -> sendFiles(activity, files),
                        throwable -> Logger2.e("GalleryDownloader", "share failed", throwable));
    }

    private void sendFiles(Activity activity, List<File> files) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            // The authority is the package name plus this suffix, and the file must lie under a
            // path that provider exposes, or getUriForFile throws.
            uris.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".tickids.fileprovider", file));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Without this flag the receiving app could not read the content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    private List<File> download(List<McloudContactProto.UploadData> items) throws IOException {
        File dir = new File(GalleryActivity.getGalleryDir(context));
        dir.mkdirs();
        List<File> files = new ArrayList<>();
        for (McloudContactProto.UploadData item : items) {
            // getName strips any directories from the server's file name so the file stays in dir,
            // and the id keeps same-named items apart. For example, id 42 with "a/b/c.jpg" becomes
            // "42_c.jpg".
            File file = new File(dir, item.getId() + "_" + new File(item.getFileName()).getName());
            // A file that already exists is returned without any network call.
            if (!file.exists()) {
                try (Response response = client.newCall(new Request.Builder().url(item.getUrl()).build()).execute()) {
                    if (!response.isSuccessful()) {
                        // Throwing here makes fromCallable route the batch to the error handler.
                        throw new IOException("download " + item.getUrl() + ": " + response.code());
                    }
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } catch (IOException e) {
                        // The partial file is deleted so a later run's exists check does not
                        // mistake it for a finished download.
                        file.delete();
                        throw e;
                    }
                }
            }
            files.add(file);
        }
        return files;
    }
}
