package app.core;

/**
 * ExoPlayer's Renderer under the name the code uses.
 */
public interface Renderer extends com.google.android.exoplayer2.Renderer {
}
