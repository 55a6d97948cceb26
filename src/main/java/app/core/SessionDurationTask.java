/*
 * Runnable that stores durationMs as the minimum session duration in the owner's config, then logs
 * the new value at debug level.
 */
package app.core;

public final class SessionDurationTask implements Runnable {
    public MeasurementService owner;
    public long durationMs;

    public SessionDurationTask(MeasurementService owner, long durationMs) {
        this.owner = owner;
        this.durationMs = durationMs;
    }
    @Override
    public final void run() {
        owner.getConfig().minSessionDuration.set(durationMs);
        owner.getLogger().debug().log("Minimum session duration set", durationMs);
    }
}
