/*
 * Stand-in for ExoPlayer 2.8's BandwidthMeter (ExoPlayer is not served at that version): an
 * estimate of the network bandwidth, handed to track selection and data sources. The stand-in
 * player transfers no media, so no member is called.
 */
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
