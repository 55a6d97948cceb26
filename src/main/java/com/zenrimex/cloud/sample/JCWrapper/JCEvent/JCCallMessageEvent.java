/*
 * Wraps a message received during a call under CALL_MESSAGE_RECEIVED: its type, its content and
 * the call item it arrived on.
 */
package com.zenrimex.cloud.sample.JCWrapper.JCEvent;

import com.zenrimex.cloud.JCCallItem;

public class JCCallMessageEvent extends JCEvent {
    public final String type;
    public final String content;
    public final JCCallItem callItem;

    public JCCallMessageEvent(String type, String content, JCCallItem callItem) {
        super(EventType.CALL_MESSAGE_RECEIVED);
        this.type = type;
        this.content = content;
        this.callItem = callItem;
    }
}
