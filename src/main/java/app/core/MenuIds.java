/*
 * Constants that point at menu resources so callers can use these names instead of R.menu; each
 * field only copies an id, and the class holds no state.
 */
package app.core;

/**
 * Menu resource ids under the names the code uses.
 */
public final class MenuIds {
    public static final int classForbid = R.menu.class_forbid;
    public static final int gallery = R.menu.gallery;
    public static final int member_msg = R.menu.member_msg;
    public static final int menu_choose = R.menu.menu_choose;
    public static final int menu_friend_detail = R.menu.menu_friend_detail;
    public static final int menu_map_view = R.menu.menu_map_view;
    public static final int menu_message_list = R.menu.menu_message_list;
    public static final int menu_next = R.menu.menu_next;
    public static final int menu_safe_area = R.menu.menu_safe_area;
    /**
     * This is the same resource as Menus.menuSave, so editing R.menu.menu_save changes both.
     */
    public static final int menu_save = R.menu.menu_save;
    public static final int menu_system_update = R.menu.menu_system_update;
    /**
     * This is a separate resource from menu_save, despite the similar name.
     */
    public static final int save_menu = R.menu.save_menu;
    public static final int track_detail_menu = R.menu.track_detail_menu;

    /**
     * The private constructor means the class is never instantiated and is used only through its
     * static fields.
     */
    private MenuIds() {
    }
}
