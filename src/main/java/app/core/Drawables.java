package app.core;

/**
 * Drawable resource ids under the names the band's service and settings screens use.
 */
public final class Drawables {
    public static final int ic_notification = R.drawable.ic_notification;
    public static final int update_badge = R.drawable.update_badge;

    private Drawables() {
    }
}
