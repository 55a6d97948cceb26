package app.core;

/**
 * A sign-in provider that SocialLoginManager offers: its icon and its name ("google", "facebook").
 */
public class ProviderEntry {
    public final int iconRes;
    public final String name;

    public ProviderEntry(int iconRes, String name) {
        this.iconRes = iconRes;
        this.name = name;
    }
}
