/*
 * Runnable that, when run, passes the stored enabled flag to applyToggle on the delegate that
 * SettingsController.getDelegate returns for owner.
 */
package app.core;

public final class ToggleRunnable
        implements Runnable {
    public SettingsController owner;
    public boolean enabled;

    public ToggleRunnable(SettingsController owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        SettingsController.getDelegate(owner).applyToggle(enabled);
    }
}
