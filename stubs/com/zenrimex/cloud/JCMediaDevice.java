/*
 * Stand-in for the JusTalk/Juphoon cloud call SDK (a native VoIP service that cannot be had here).
 * Plain: it keeps the client, call and media state the app asks for and tells its callbacks,
 * without any network or media.
 */
package com.zenrimex.cloud;

import android.content.Context;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class JCMediaDevice {
    public boolean autoRotate;
    final JCMediaDeviceCallback callback;
    final Context context;
    final List<JCMediaDeviceVideoCanvas> canvases = new ArrayList<>();
    int videoMode;
    int cameraWidth;
    int cameraHeight;
    int cameraFrameRate;
    boolean speaker;

    JCMediaDevice(Context context, JCMediaDeviceCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public static JCMediaDevice create(JCClient client, JCMediaDeviceCallback callback) {
        return new JCMediaDevice(client.context, callback);
    }

    public static void destroy() {
    }

    public void setVideoMode(int mode, Object params) {
        videoMode = mode;
    }

    public void setCameraProperty(int width, int height, int frameRate) {
        cameraWidth = width;
        cameraHeight = height;
        cameraFrameRate = frameRate;
    }

    public boolean enableSpeaker(boolean enable) {
        speaker = enable;
        return true;
    }

    public boolean isSpeakerOn() {
        return speaker;
    }

    public JCMediaDeviceVideoCanvas startCameraVideo(int renderType) {
        return startVideo("camera", renderType);
    }

    public JCMediaDeviceVideoCanvas startVideo(String renderId, int renderType) {
        JCMediaDeviceVideoCanvas canvas = new JCMediaDeviceVideoCanvas(new SurfaceView(context), renderId);
        canvases.add(canvas);
        callback.onRenderStart(canvas);
        return canvas;
    }

    public void stopVideo(JCMediaDeviceVideoCanvas canvas) {
        canvases.remove(canvas);
    }
}
