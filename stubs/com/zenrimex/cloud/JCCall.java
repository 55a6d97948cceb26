/*
 * Stand-in for the JusTalk/Juphoon cloud call SDK (a native VoIP service that cannot be had here).
 * Plain: it keeps the client, call and media state the app asks for and tells its callbacks,
 * without any network or media.
 */
package com.zenrimex.cloud;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls between the signed-in client and a watch. There is no watch on the other end: the
 * watch's side is played through {@link #receive}, {@link #peerAnswer} and {@link #peerTerm}.
 */
public class JCCall {
    public static final int DIRECTION_IN = 0;
    public static final int DIRECTION_OUT = 1;

    public static final int STATE_INIT = 0;
    public static final int STATE_PENDING = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_TALKING = 3;
    public static final int STATE_OK = 4;
    public static final int STATE_CANCEL = 5;
    public static final int STATE_CANCELED = 6;
    public static final int STATE_MISSED = 7;

    public static final int NET_STATUS_NONE = 0;
    public static final int NET_STATUS_VERY_BAD = 1;
    public static final int NET_STATUS_BAD = 2;
    public static final int NET_STATUS_NORMAL = 3;
    public static final int NET_STATUS_GOOD = 4;
    public static final int NET_STATUS_VERY_GOOD = 5;

    public static final int REASON_NONE = 0;
    public static final int REASON_BUSY = 8;

    static JCCall instance;

    public int maxCallNum = 1;
    final JCClient client;
    final JCMediaDevice mediaDevice;
    final JCCallCallback callback;
    final List<JCCallItem> callItems = new ArrayList<>();

    JCCall(JCClient client, JCMediaDevice mediaDevice, JCCallCallback callback) {
        this.client = client;
        this.mediaDevice = mediaDevice;
        this.callback = callback;
    }

    public static JCCall create(JCClient client, JCMediaDevice mediaDevice, JCCallCallback callback) {
        instance = new JCCall(client, mediaDevice, callback);
        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    /** The call instance the app created last, for the watch's side. */
    public static JCCall get() {
        return instance;
    }

    public List<JCCallItem> getCallItems() {
        return new ArrayList<>(callItems);
    }

    /** Dials userId; refused when not signed in, when the number of calls is at its limit. */
    public boolean call(String userId, boolean video, String extraParam) {
        if (client.getState() != JCClient.STATE_LOGINED || userId == null || userId.isEmpty()
                || callItems.size() >= maxCallNum) {
            return false;
        }
        JCCallItem item = new JCCallItem(userId, DIRECTION_OUT, video, extraParam);
        item.uploadVideoStreamSelf = video;
        add(item);
        return true;
    }

    public boolean answer(JCCallItem item, boolean video) {
        if (item == null || !callItems.contains(item) || item.direction != DIRECTION_IN
                || item.state != STATE_PENDING) {
            return false;
        }
        item.uploadVideoStreamSelf = video;
        talk(item);
        return true;
    }

    public boolean term(JCCallItem item, int reason, String description) {
        if (item == null || !callItems.remove(item)) {
            return false;
        }
        item.state = item.state == STATE_TALKING ? STATE_OK : STATE_CANCEL;
        item.reason = reason;
        item.active = false;
        activateNext();
        callback.onCallItemRemove(item, reason, description);
        return true;
    }

    public boolean audioRecord(JCCallItem item, boolean enable, String filePath) {
        if (item == null || item.state != STATE_TALKING) {
            return false;
        }
        item.audioRecord = enable;
        callback.onCallItemUpdate(item);
        return true;
    }

    public boolean videoRecord(JCCallItem item, boolean enable, boolean remote, int width, int height,
                               String filePath, Object extra) {
        if (item == null || item.state != STATE_TALKING) {
            return false;
        }
        if (remote) {
            item.remoteVideoRecord = enable;
        } else {
            item.localVideoRecord = enable;
        }
        callback.onCallItemUpdate(item);
        return true;
    }

    /** The watch userId calls in. */
    public JCCallItem receive(String userId, boolean video) {
        if (client.getState() != JCClient.STATE_LOGINED || callItems.size() >= maxCallNum) {
            return null;
        }
        JCCallItem item = new JCCallItem(userId, DIRECTION_IN, video, null);
        item.uploadVideoStreamOther = video;
        add(item);
        return item;
    }

    /** The watch answers an outgoing call. */
    public boolean peerAnswer(JCCallItem item) {
        if (item == null || !callItems.contains(item) || item.direction != DIRECTION_OUT
                || item.state != STATE_PENDING) {
            return false;
        }
        item.uploadVideoStreamOther = item.video;
        talk(item);
        return true;
    }

    /** The watch hangs up. */
    public boolean peerTerm(JCCallItem item) {
        return term(item, REASON_NONE, null);
    }

    void add(JCCallItem item) {
        item.active = callItems.isEmpty();
        callItems.add(item);
        callback.onCallItemAdd(item);
    }

    void talk(JCCallItem item) {
        item.state = STATE_TALKING;
        item.talkingBeginTime = System.currentTimeMillis() / 1000;
        callback.onCallItemUpdate(item);
    }

    void activateNext() {
        if (!callItems.isEmpty()) {
            callItems.get(0).active = true;
        }
    }
}
