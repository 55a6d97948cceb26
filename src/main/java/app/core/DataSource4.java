/*
 * Declares a Uri-based source that takes request headers, exposes a byte body and accepts byte
 * writes.
 */
package app.core;

import android.net.Uri;

import java.io.IOException;
import java.util.Map;

public interface DataSource4 {
    void setSource(Uri uri);

    void setRequestHeaders(final Map map);

    byte[] getBody();

    int write(final byte[] data) throws IOException;
}
