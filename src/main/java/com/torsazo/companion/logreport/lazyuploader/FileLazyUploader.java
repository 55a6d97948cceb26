package com.torsazo.companion.logreport.lazyuploader;

import android.content.Context;

import java.io.File;

import app.core.AppContext;

/**
 * Keeps the files that the watch hands over for a later upload, in one directory of the app's
 * private files.
 */
public final class FileLazyUploader {
    public static final String UPLOAD_DIR_NAME = "lazy_upload";

    private FileLazyUploader() {
    }

    /**
     * The directory the files wait in, or null while the app context is not known yet.
     */
    public static File getUploadDir() {
        Context context = AppContext.getContext();
        return context == null ? null : new File(context.getFilesDir(), UPLOAD_DIR_NAME);
    }
}
