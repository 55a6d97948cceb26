package app.core;

import android.content.res.Resources;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;

/**
 * A watch apk that a phone app carries as a raw resource, named by the resource's name; the name
 * is looked up in the original package when the app declares one, else in the app's own.
 */
public class AssetAssetSource {
    private final Resources resources;
    private final String packageName;
    private final String originalPackageName;
    private final String rawName;

    public AssetAssetSource(Resources resources, String packageName, String originalPackageName,
                            String rawName) {
        this.resources = resources;
        this.packageName = packageName;
        this.originalPackageName = originalPackageName;
        this.rawName = rawName;
    }

    public ParcelFileDescriptor openFileDescriptor() throws IOException {
        String owner = originalPackageName != null ? originalPackageName : packageName;
        int id = resources.getIdentifier(rawName, "raw", owner);
        if (id == 0) {
            throw new Resources.NotFoundException(owner + ":raw/" + rawName);
        }
        try (InputStream in = resources.openRawResource(id)) {
            return FileAssetSource.copyToDescriptor(in);
        }
    }
}
