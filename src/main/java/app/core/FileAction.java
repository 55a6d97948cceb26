package app.core;

import java.io.File;

/**
 * Decides for one id and file whether it is accepted, using the given decode options.
 */
public interface FileAction<T> {
    boolean accept(T id, File file, DecodeOptions options);
}
