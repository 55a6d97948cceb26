package app.core;

import android.content.res.Resources;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A watch apk that a phone app carries as a file inside its package (a path such as
 * "res/raw/wear.apk"), opened as a descriptor that starts at the apk's first byte.
 */
public class FileAssetSource {
    private final Resources resources;
    private final String path;

    public FileAssetSource(Resources resources, String path) {
        this.resources = resources;
        this.path = path;
    }

    public ParcelFileDescriptor openFileDescriptor() throws IOException {
        try (InputStream in = resources.getAssets().openNonAssetFd(path).createInputStream()) {
            return copyToDescriptor(in);
        }
    }

    /** Copies the stream to a private temporary file and opens it for reading. */
    static ParcelFileDescriptor copyToDescriptor(InputStream in) throws IOException {
        File file = File.createTempFile("wear", ".apk", AppContext.getContext().getCacheDir());
        try {
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } finally {
            // The open descriptor keeps the content readable after the name is gone.
            file.delete();
        }
    }
}
