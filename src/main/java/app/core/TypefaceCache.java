/*
 * Caches typefaces loaded from assets, keyed by asset path, so each path is created once through
 * this method and then reused.
 */
package app.core;

import android.content.res.AssetManager;
import android.graphics.Typeface;

public class TypefaceCache {
    public static final SimpleCache<String, Typeface> CACHE = new SimpleCache<>();
    public static Typeface loadTypeface(AssetManager assetManager, String typefacePath) {
        // The first lookup runs without the lock, so cached typefaces are returned without
        // synchronization.
        Typeface face = CACHE.get(typefacePath);
        if (face != null) {
            return face;
        }

        synchronized (CACHE) {
            // The lookup is repeated under the lock so two threads missing at once do not both
            // create a typeface for the same path; the AssetManager is not part of the key.
            face = CACHE.get(typefacePath);
            if (face != null) {
                return face;
            }

            Typeface typeface;
            typeface = Typeface.createFromAsset(assetManager, typefacePath);
            CACHE.put(typefacePath, typeface);
            return typeface;
        }
    }
}
