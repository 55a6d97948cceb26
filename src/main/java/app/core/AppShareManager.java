package app.core;

/**
 * Whether the app still asks the user to rate it: until the user has answered the scoring dialog
 * by rating the app or by declining for good.
 */
public final class AppShareManager {
    private static final String PREFS = "app_share";
    private static final String KEY_ANSWERED = "answered";
    private static final AppShareManager INSTANCE = new AppShareManager();

    public static AppShareManager getInstance() {
        return INSTANCE;
    }

    public boolean shouldShowAppShare() {
        return !PreferenceUtil.getBoolean(AppContext.get(), PREFS, KEY_ANSWERED, false);
    }

    public void markAnswered() {
        PreferenceUtil.putBoolean(AppContext.get(), PREFS, KEY_ANSWERED, true);
    }
}
