package app.core;

import com.google.common.base.MoreObjects;

/**
 * Guava's toString helper under the name the beans use.
 */
public final class ToStringHelper {
    private ToStringHelper() {
    }

    public static MoreObjects.ToStringHelper of(Object self) {
        return MoreObjects.toStringHelper(self);
    }
}
