package app.core;

/**
 * The row chosen in the kids-watch choice lists (family relation, new manager); -1 when none is.
 */
public class ListState {
    public static int selectedIndex = -1;
}
