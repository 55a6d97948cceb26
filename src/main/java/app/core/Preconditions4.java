/*
 * Forwards null and emptiness checks to Glide's Preconditions; each method returns its argument,
 * so a check can wrap a value inline.
 */
package app.core;

import com.bumptech.glide.util.Preconditions;

import java.util.Collection;

/**
 * Glide's argument checks (com.bumptech.glide.util.Preconditions) under the name the code uses.
 */
public final class Preconditions4 {
    private Preconditions4() {
    }

    public static <T> T checkNotNull(T arg) {
        return Preconditions.checkNotNull(arg);
    }

    public static String checkNotEmpty(String string) {
        return Preconditions.checkNotEmpty(string);
    }

    /**
     * The generic T hands back the caller's own collection type.
     */
    public static <T extends Collection<Y>, Y> T checkNotEmpty(T collection) {
        return Preconditions.checkNotEmpty(collection);
    }
}
