/*
 * One shared instance builds a new Theme on each call from the theme resource id in the
 * application info; nothing is cached, so every call reads it again.
 */
package app.core;

/**
 * The theme the app's screens take: the one the application declares.
 */
public final class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public Theme getCurrentTheme() {
        return new Theme(AppContext.get().getApplicationInfo().theme);
    }

    public static final class Theme {
        private final int themeResId;

        public Theme(int themeResId) {
            this.themeResId = themeResId;
        }

        public int getThemeResId() {
            return themeResId;
        }
    }
}
