package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Every flag that was declared, by type: Flag's factories add theirs to the typed lists.
 */
public final class FlagRegistry {
    public static final List<Flag<Long>> LONG_FLAGS = new ArrayList<>();
    public static final List<Flag<Boolean>> BOOLEAN_FLAGS = new ArrayList<>();
    public static final List<Flag<String>> STRING_FLAGS = new ArrayList<>();
    public static final List<Flag<Integer>> INT_FLAGS = new ArrayList<>();
}
