/*
 * Stand-in for ExoPlayer 2.8's DrmInitData (ExoPlayer is not served at that version): the DRM
 * scheme data of a stream. DRM is a device service that is not rebuilt; the code only passes it on.
 */
package com.google.android.exoplayer2.drm;

public final class DrmInitData {
}
