/*
 * Callback deciding whether a file, keyed by id, is accepted under Glide options.
 */
package app.core;

import com.bumptech.glide.load.Options;

import java.io.File;

public interface FileAction<T> {
    boolean accept(T id, File file, Options options);
}
