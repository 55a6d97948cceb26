package app.core;

/**
 * A progress step that ProgressInterpolator lets through: the reading, what came with it, and the
 * scaled growth since the step before.
 */
public class ProgressEvent {
    public final float progress;
    public final Object payload;
    public final int delta;

    public ProgressEvent(float progress, Object payload, int delta) {
        this.progress = progress;
        this.payload = payload;
        this.delta = delta;
    }
}
