/*
 * Stand-in for ExoPlayer 2.8's DefaultBandwidthMeter (ExoPlayer is not served at that version).
 */
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter implements BandwidthMeter {
}
