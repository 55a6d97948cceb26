package app.core;

/**
 * Hooks for a host as support action modes start and finish, with a chance to supply its own mode.
 */
public interface SupportActionModeCallback {
    void onSupportActionModeFinished(SupportActionMode mode);

    void onSupportActionModeStarted(SupportActionMode mode);

    SupportActionMode onWindowStartingSupportActionMode(SupportActionMode.Callback callback);
}
