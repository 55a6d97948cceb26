package app.core;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Fetches data for a content or file Uri: Glide's LocalUriFetcher.
 */
public abstract class ContentDataFetcher<T> extends com.bumptech.glide.load.data.LocalUriFetcher<T> {

    public ContentDataFetcher(ContentResolver contentResolver, Uri uri) {
        super(contentResolver, uri);
    }
}
