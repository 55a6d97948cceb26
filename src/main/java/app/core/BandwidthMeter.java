package app.core;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/**
 * ExoPlayer's DefaultBandwidthMeter under the name the code uses.
 */
public class BandwidthMeter extends DefaultBandwidthMeter {
}
