/*
 * Stand-in for the JusTalk/Juphoon cloud call SDK (a native VoIP service that cannot be had here).
 * Plain: it keeps the client, call and media state the app asks for and tells its callbacks,
 * without any network or media.
 */
package com.zenrimex.cloud;

/** One call: its peer, direction, state and media flags. */
public class JCCallItem {
    final String userId;
    final int direction;
    final boolean video;
    final String extraParam;
    final String renderId;
    final long beginTime = System.currentTimeMillis() / 1000;
    int state = JCCall.STATE_PENDING;
    boolean active;
    boolean hold;
    boolean held;
    boolean audioRecord;
    boolean localVideoRecord;
    boolean remoteVideoRecord;
    boolean uploadVideoStreamSelf;
    boolean uploadVideoStreamOther;
    long talkingBeginTime;
    int reason;
    int netReceiveStatus = JCCall.NET_STATUS_NONE;

    JCCallItem(String userId, int direction, boolean video, String extraParam) {
        this.userId = userId;
        this.direction = direction;
        this.video = video;
        this.extraParam = extraParam;
        this.renderId = userId + "@" + beginTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return userId;
    }

    public int getDirection() {
        return direction;
    }

    public boolean getVideo() {
        return video;
    }

    public String getExtraParam() {
        return extraParam;
    }

    public int getState() {
        return state;
    }

    public int getReason() {
        return reason;
    }

    public boolean getActive() {
        return active;
    }

    public boolean getHold() {
        return hold;
    }

    public boolean getHeld() {
        return held;
    }

    public boolean getAudioRecord() {
        return audioRecord;
    }

    public boolean getLocalVideoRecord() {
        return localVideoRecord;
    }

    public boolean getRemoteVideoRecord() {
        return remoteVideoRecord;
    }

    public boolean getUploadVideoStreamSelf() {
        return uploadVideoStreamSelf;
    }

    public boolean getUploadVideoStreamOther() {
        return uploadVideoStreamOther;
    }

    public String getRenderId() {
        return renderId;
    }

    public long getBeginTime() {
        return beginTime;
    }

    /** Nothing is received over a network here, so nothing is measured. */
    public int getNetReceiveStatus() {
        return netReceiveStatus;
    }

    public long getTalkingBeginTime() {
        return talkingBeginTime;
    }
}
