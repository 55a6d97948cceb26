/*
 * Opens a content URI for reading as a ParcelFileDescriptor and closes it when done, filling in
 * the hooks of ContentDataFetcher, which holds the resolver and URI. loadResource asks the
 * ContentResolver for an asset file descriptor in read mode and returns the descriptor inside it.
 * close closes that descriptor.
 */
package app.core;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 根据content uri获取{@link ParcelFileDescriptor}的文件文件描述符。
 */
public class ContentUriFetcher extends ContentDataFetcher<ParcelFileDescriptor> {
    public ContentUriFetcher(ContentResolver contentResolver, Uri uri) {
        super(contentResolver, uri);
    }

    @Override
    public Class<ParcelFileDescriptor> getDataClass() {
        return ParcelFileDescriptor.class;
    }

    @Override
    public ParcelFileDescriptor loadResource(Uri uri,
            ContentResolver contentResolver) throws FileNotFoundException {
        AssetFileDescriptor assetFileDescriptor =
                contentResolver.openAssetFileDescriptor(uri, "r");
        // A null from the resolver is turned into a FileNotFoundException, so callers see the same
        // failure type as for a missing file.
        if (assetFileDescriptor == null) {
            throw new FileNotFoundException("FileDescriptor is null for: " + uri);
        }
        return assetFileDescriptor.getParcelFileDescriptor();
    }

    @Override
    public void close(ParcelFileDescriptor data) throws IOException {
        data.close();
    }
}
