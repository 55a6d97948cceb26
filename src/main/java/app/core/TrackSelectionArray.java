package app.core;

/**
 * ExoPlayer's TrackSelectionArray under the name the code uses.
 */
public class TrackSelectionArray extends com.google.android.exoplayer2.trackselection.TrackSelectionArray {
}
