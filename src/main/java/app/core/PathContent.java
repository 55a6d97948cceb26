/*
 * Content that can supply its outline as an android.graphics.Path.
 */
package app.core;

import android.graphics.Path;

public interface PathContent extends Content {
    Path getPath();
}
