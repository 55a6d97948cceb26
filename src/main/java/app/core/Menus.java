package app.core;

/**
 * Menu resource ids under the names the band's settings screens use.
 */
public final class Menus {
    public static final int action = R.menu.action;
    public static final int empty = R.menu.empty;
    public static final int menuSave = R.menu.menu_save;

    private Menus() {
    }
}
