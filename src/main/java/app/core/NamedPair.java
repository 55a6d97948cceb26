package app.core;

import androidx.core.util.Pair;

/**
 * AndroidX's Pair (first, second) with a short factory.
 */
public class NamedPair<F, S> extends Pair<F, S> {

    public NamedPair(F first, S second) {
        super(first, second);
    }

    public static <F, S> NamedPair<F, S> of(F first, S second) {
        return new NamedPair<>(first, second);
    }
}
