/*
 * Reports a conference join attempt under CONFERENCE_JOIN, with its result flag, its reason code
 * and the channel id.
 */
package com.zenrimex.cloud.sample.JCWrapper.JCEvent;

public class JCJoinEvent extends JCEvent {
    public final boolean result;
    public final int reason;
    public final String channelId;

    public JCJoinEvent(boolean result, int reason, String channelId) {
        super(EventType.CONFERENCE_JOIN);
        this.result = result;
        this.reason = reason;
        this.channelId = channelId;
    }
}
