/*
 * Stand-in for the JusTalk/Juphoon cloud call SDK (a native VoIP service that cannot be had here).
 * Plain: it keeps the client, call and media state the app asks for and tells its callbacks,
 * without any network or media.
 */
package com.zenrimex.cloud;

import android.view.SurfaceView;

/** A video view that is drawn into by nothing: the stand-in renders no media. */
public class JCMediaDeviceVideoCanvas {
    final SurfaceView videoView;
    final String renderId;

    JCMediaDeviceVideoCanvas(SurfaceView videoView, String renderId) {
        this.videoView = videoView;
        this.renderId = renderId;
    }

    public SurfaceView getVideoView() {
        return videoView;
    }
}
