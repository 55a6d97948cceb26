package app.core;

/**
 * Remembers the kid whose watch the parent looked at last, across starts of the app.
 */
public class DeviceSelectionTracker {
    private static final DeviceSelectionTracker INSTANCE = new DeviceSelectionTracker();

    public static DeviceSelectionTracker getInstance() {
        return INSTANCE;
    }

    public void select(String kidsId) {
        PreferenceUtil.putString(AppContext.get(), "tickids", "selected_kids_id", kidsId);
    }
}
