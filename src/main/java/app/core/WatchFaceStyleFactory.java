package app.core;

/**
 * Picks the style description of a customisable watch face from the face's name ("package/class").
 * The dial faces of the "mosha" family have their own description; every other face uses the
 * default photo-face configuration.
 */
public final class WatchFaceStyleFactory {
    public static final String TAG = "WatchFaceStyle";

    private WatchFaceStyleFactory() {
    }

    public static WatchFaceStyleBase create(String faceName) {
        if (faceName != null && faceName.toLowerCase().contains("mosha")) {
            return new WatchFaceStyle(faceName);
        }
        return new WatchFaceStyles(faceName);
    }
}
