package app.core;

import com.google.android.exoplayer2.Format;

/**
 * Supplies display text for a track from its ExoPlayer Format.
 */
public interface TrackLabelProvider {
    /**
     * @param format the format to describe.
     * @return a label for the given format.
     * */
    String getLabel(Format format);

}
