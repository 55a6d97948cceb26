package app.core;

import java.util.Locale;

/**
 * Tells watch families apart by the model name the watch reports.
 */
public final class WearModelUtils {

    private WearModelUtils() {
    }

    /** A partner-branded watch, sold through the partner's store. */
    public static boolean isPartnerModel(String model) {
        return contains(model, "aimoke");
    }

    public static boolean isCoWatch(String model) {
        return contains(model, "cowatch");
    }

    private static boolean contains(String model, String family) {
        return model != null && model.toLowerCase(Locale.ROOT).replace(" ", "").contains(family);
    }
}
