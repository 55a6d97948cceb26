/*
 * Stand-in for the Tencent IM UI kit's session list (a chat service that cannot be had here):
 * it keeps which kid's chat session is loaded, and has no messages.
 */
package com.tencent.qcloud.uikit.business.session.model;

public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    private String kidsId;
    private String peer;

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void loadSession(Object callback, String groupId, String kidsId, String peer) {
        this.kidsId = kidsId;
        this.peer = peer;
    }
}
