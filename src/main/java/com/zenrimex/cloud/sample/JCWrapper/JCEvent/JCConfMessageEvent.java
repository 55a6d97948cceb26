/*
 * Carries a conference message as an immutable CONFERENCE_MESSAGE_RECEIVED event: its type, its
 * content and the sender's user id.
 */
package com.zenrimex.cloud.sample.JCWrapper.JCEvent;

public class JCConfMessageEvent extends JCEvent {
    public final String type;
    public final String content;
    public final String fromUserId;

    public JCConfMessageEvent(String type, String content, String fromUserId) {
        super(EventType.CONFERENCE_MESSAGE_RECEIVED);
        this.type = type;
        this.content = content;
        this.fromUserId = fromUserId;
    }
}
